/*
 * Hosts the volunteer notification screen. On first creation it places FragVolNotification in the
 * cambridge_layout container. Hosted fragments call replaceFragment to show another fragment with
 * the given arguments, pushing the change onto the back stack. They call GotoPreviousFragment to
 * pop that change at once.
 */
package com.brireren.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.brireren.Fragment.FragVolNotification;
import com.brireren.R;


public class VolNotification extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collector__rate);
        // A re-created activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            FragVolNotification frag_vol_notification = new FragVolNotification();
            ft.add(R.id.cambridge_layout, frag_vol_notification);
            ft.commit();
        }

    }


    public void replaceFragment(Fragment frag, Bundle b) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        frag.setArguments(b);
        ft.replace(R.id.cambridge_layout, frag);
        // The entry is unnamed, so it can only be popped in order and not by name.
        ft.addToBackStack(null);
        ft.commit();
    }

    public void GotoPreviousFragment() {
        getSupportFragmentManager().popBackStackImmediate();
    }

}
