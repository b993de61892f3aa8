package com.brireren.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.brireren.Fragment.FragNotificationList;
import com.brireren.MyTabscreen;
import com.brireren.R;


/**
 * Hosts the notification list in cambridge_layout; screens are tagged so that onBackPressed can
 * find the detail view.
 */
public class NotificationList extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collector__rate);
        // A re-created activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            FragNotificationList frag_notification_list = new FragNotificationList();
            ft.add(R.id.cambridge_layout, frag_notification_list);
            ft.commit();
        }

    }


    /**
     * fragName is used both as the fragment tag and as the back-stack entry name.
     */
    public void replaceFragment(Fragment frag, Bundle b, String fragName) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        frag.setArguments(b);
        ft.replace(R.id.cambridge_layout, frag, fragName);
        ft.addToBackStack(fragName);
        ft.commit();
    }

    /**
     * If the "NotFoodDetail" fragment is showing, Back clears the shared food selection and pops
     * it off the stack, back to the list it was opened from, which loads afresh on resume. Otherwise
     * Back goes back as usual.
     */
    @Override
    public void onBackPressed() {
        Fragment notFoodDetail = getSupportFragmentManager().findFragmentByTag("NotFoodDetail");
        if (notFoodDetail != null) {
            if (notFoodDetail.isVisible()) {

                MyTabscreen.food_id = "";
                MyTabscreen.from = "";
                getSupportFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

}
