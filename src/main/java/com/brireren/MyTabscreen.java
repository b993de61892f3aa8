/*
 * Builds the main tabbed screen, whose tabs depend on the user type. setUpTabs takes the food id,
 * user type and origin either from notification data saved in preferences, which it clears once
 * read, or from the launching intent's extras. A logged-in user coming from a notification of the
 * same user type, or from any origin containing "login", gets the tab set for that type and a
 * chosen starting tab. A type mismatch logs the user out, and any logged-out user is sent to
 * Login. The static fields expose the host, this activity and the notification values to other
 * screens.
 */
package com.brireren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brireren.Activity.ContactUs;
import com.brireren.Activity.DonateFood;
import com.brireren.Activity.History;
import com.brireren.Activity.Login;
import com.brireren.Activity.MyProfile;
import com.brireren.Activity.NotificationList;
import com.brireren.Activity.VolNotification;
import com.brireren.Activity.VolunteerList;
import com.brireren.Activity.VolunterProfile;
import com.brireren.CommonUtil.CommUtilLink;
import com.brireren.CommonUtil.UserSession;
import com.brireren.prefs.PrefsKeys;
import com.brireren.prefs.PrefsManager;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MyTabscreen extends TabActivity {
    Intent intent;
    public static TabHost tabHost;
    public static Activity context;
    public  static Context con;

    public static TabWidget tabs;
    /**
     * Tab index opened on the login path. It is public and static, so it lasts for the process and
     * other code can set it before this screen starts.
     */
    public static int pos_tab = 0;

   public static String food_id="";
   public static String from="";

    /**
     * Each label also forms its tab's tag as "tab" plus the label. TAB_2_TAG and TAB_7_TAG share a
     * label but belong to different tab sets, so no host gets both.
     */
    String TAB_1_TAG           = "Volunteers";
    String TAB_2_TAG           = "Notifications";
    String TAB_3_TAG           = "Donate Food";
    String TAB_4_TAG           = "Profile";
    String TAB_5_TAG           = "Contact Us";
    String TAB_6_TAG           = "Food List";
    String TAB_7_TAG           = "Notifications";

    String NAME ;
    UserSession userSession;
    String usertype="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_tabscreen);

        userSession = new UserSession(this);

        setUpTabs();


    }

    private void setUpTabs()
    {

        tabHost = getTabHost();
        tabHost.setup();
        tabHost.clearFocus();
        NAME = MyTabscreen.class.getSimpleName();
        context = this;
        con=this;

        // push notification handling on app's background
        String bkgData=new PrefsManager(this).getString(PrefsKeys.BACKGROUND_NOTIFICATION_DATA,"");

        // An empty string is the stored default and means the intent extras are used instead.
        if (!bkgData.equals(""))
        {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(bkgData);
                from="notification";
                food_id=jsonObject.getString("f_id");
                usertype=jsonObject.getString("userType");
                // Cleared only after both keys are read. If parsing or a lookup throws, the saved
                // data stays, and from, food_id and usertype keep their earlier values.
                new PrefsManager(context).saveString(PrefsKeys.BACKGROUND_NOTIFICATION_DATA,"");

            } catch (JSONException e) {
            }

        }
        else {
            intent = getIntent();
            from=intent.getStringExtra("from");
            food_id=intent.getStringExtra("fid");
            usertype=intent.getStringExtra("type");
        }
        if(userSession.isUserLoggedIn())
        {
            if(from.equals("notification"))
            {
                // The notification's type must equal the logged-in session's type before its tabs
                // are shown.
                if(userSession.getUserType().equals(usertype))
                {
                    // "u" is tested before "v", so a type holding both letters gets the five-tab
                    // set. Index 1 in that set is the Notifications tab, and index 0 of the other
                    // set is Food List.
                    if(usertype.contains("u"))
                    {
                        addAllTabs(usertype);
                        tabHost.setCurrentTab(1);
                    }
                    else if(usertype.contains("v"))
                    {
                        addAllTabs(usertype);
                        tabHost.setCurrentTab(0);
                    }

                }
                else
                {
                    // login with same id
                    userSession.logoutUser();
                    Intent intent = new Intent( MyTabscreen.this, Login.class);
                    startActivity(intent);
                    finish();
                }
            }

            else if(from.contains("login"))
            {

                addAllTabs(usertype);
                tabHost.setCurrentTab(pos_tab);
            }


        }
        else
        {
            Intent intent = new Intent( MyTabscreen.this, Login.class);
            startActivity(intent);
            finish();
        }


        // Sets each indicator's background to transparent. On the paths that start Login no tabs
        // were added, so the loop does nothing.
        int totalTabs = tabHost.getTabWidget().getChildCount();
        for (int i = 0; i < totalTabs; i++)
        {
            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        tabs = (TabWidget) findViewById(android.R.id.tabs);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
        {
            @Override
            public void onTabChanged(String tabId) {
                tabHost.clearFocus();
                CommUtilLink.form_collector_detail_Screen = "";

                int totalTabs = tabHost.getTabWidget().getChildCount();
                for (int i = 0; i < totalTabs; i++)
                {
                    tabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                // The current tab also gets a transparent background, so selection is not marked
                // by background color.
                tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(getResources().getColor(android.R.color.transparent));

            }
        });
    }

    public void addAllTabs(String usertype)
    {
        // Tab order fixes the indices that setCurrentTab uses: five tabs for a type containing
        // "u", otherwise three.
        if(usertype.contains("u"))
        {
            addTab(TAB_1_TAG, R.drawable.tab_text_color, R.drawable.home_tab, VolunteerList.class, tabHost);

            addTab(TAB_2_TAG, R.drawable.tab_text_color, R.drawable.collector_tab1, NotificationList.class, tabHost);

            addTab(TAB_3_TAG, R.drawable.tab_text_color, R.drawable.stamp_tab1, DonateFood.class, tabHost);

            addTab(TAB_4_TAG,R.drawable.tab_text_color,R.drawable.rts_tab,MyProfile.class,tabHost);

            addTab(TAB_5_TAG,R.drawable.tab_text_color,R.drawable.mfard_tab,ContactUs.class,tabHost);
        }
        else
        {
            addTab(TAB_6_TAG,R.drawable.tab_text_color, R.drawable.collector_tab, VolNotification.class, tabHost);

            addTab(TAB_7_TAG, R.drawable.tab_text_color, R.drawable.stamp_tab, History.class, tabHost);

            addTab(TAB_4_TAG,R.drawable.tab_text_color,R.drawable.rts_tab, VolunterProfile.class,tabHost);
        }


    }
    @SuppressLint("InflateParams")
    private void addTab(String labelId, int drawableId,int logoId, Class<?> c, TabHost tabHost)
    {
        // Each tab's content is this intent, so the tab hosts activity c embedded inside this
        // screen.
        Intent intent = new Intent(this, c);
        TabHost.TabSpec spec = tabHost.newTabSpec("tab" + labelId);

        View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator,null);

        TextView title = (TextView) tabIndicator.findViewById(R.id.title);
        title.setText(labelId);
        // The second argument is loaded as a color state list for the title text, so it must name
        // a color-state resource.
        title.setTextColor(getResources().getColorStateList(drawableId));


        ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
        icon.setImageResource(logoId);

        spec.setIndicator(tabIndicator);
        spec.setContent(intent);
        tabHost.addTab(spec);
    }



}
