package com.brireren.CommonUtil;

import com.brireren.Activity.SplashScreen;

/**
 * Addresses used by the AsyncTask screens, built like Appconfig from SplashScreen.linkappend when
 * this class is first loaded.
 */
public class CommUtilLink {

    /**
     * These are built once, when the class loads; a later change to SplashScreen.linkappend does
     * not change them.
     */
    public static String login = SplashScreen.linkappend + "/getData.php?db_table=login";

    public static String volunteerProfile = SplashScreen.linkappend + "/getData.php?db_table=volunteerProfile";

    public static String volunteerList = SplashScreen.linkappend + "/getData.php?db_table=volunteerList";

    /**
     * Screen marker cleared by MyTabscreen on tab changes.
     */
    public static String form_collector_detail_Screen = "";
}
