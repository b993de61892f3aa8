/*
 * Collects the server endpoints as static strings. Each one joins the base address in
 * SplashScreen.linkappend with either getData.php or putData.php and a db_table query parameter.
 */
package com.brireren;

import com.brireren.Activity.SplashScreen;

public class Appconfig {

    /**
     * Each field is joined once, when Appconfig is first initialized, so SplashScreen.linkappend
     * must hold its final value before any of these fields is first read. A later change to it
     * does not reach them, and because the fields are not final they can also be reassigned.
     */
    public static String URL_PROFILE_UPDATE= SplashScreen.linkappend+"/putData.php?db_table=editProfile";

    public static String URL_PROFILE= SplashScreen.linkappend+"/getData.php?db_table=profile";

    public static String URL_FEEDBACK= SplashScreen.linkappend+"/putData.php?db_table=feedback";

    public static String URL_SIGN_UP= SplashScreen.linkappend+"/putData.php?db_table=signup";

    public static String URL_FORGOT_PASSWORD= SplashScreen.linkappend+"/putData.php?db_table=forgetpassword";

    public static String URL_USER_NOTIFICATION= SplashScreen.linkappend+"/getData.php?db_table=requestHistory";

    public static String URL_CONTACT_US= SplashScreen.linkappend+"/getData.php?db_table=contactUs";

    public static String URL_DONATE_FOOD= SplashScreen.linkappend+"/putData.php?db_table=foodDonate";

    public static String URL_STATUS_CHANGE= SplashScreen.linkappend+"/putData.php?db_table=statusChange";

    public static String URL_FOOD_DETAIL= SplashScreen.linkappend+"/getData.php?db_table=foodDetail";

    public static String URL_VOLUNTEER_NOTIFICATION= SplashScreen.linkappend+"/getData.php?db_table=volunteerNotification";

    public static String URL_FOOD_ACTION= SplashScreen.linkappend+"/putData.php?db_table=requestActtion";

    public static String URL_EDIT_VOLUNTEER= SplashScreen.linkappend+"/putData.php?db_table=editvolunteer";

    public static String URL_VOL_HISTORY= SplashScreen.linkappend+"/getData.php?db_table=volunteerHistory";

    public static String URL_UPLOAD_IMAGE= SplashScreen.linkappend+"/putData.php?db_table=uploadImage";
}
