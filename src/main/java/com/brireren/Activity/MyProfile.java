/*
 * Hosts the profile screen. On first creation it puts FragMyProfile into the cambridge_layout
 * container. Hosted fragments call replaceFragment to swap in another fragment with arguments as a
 * back-stack entry, and call GotoPreviousFragment to undo that swap.
 */
package com.brireren.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.brireren.Fragment.FragMyProfile;
import com.brireren.R;


public class MyProfile extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rti);
        // A re-created activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            FragMyProfile frag_my_profile = new FragMyProfile();
            ft.add(R.id.cambridge_layout, frag_my_profile);
            ft.commit();
        }

    }


    public void replaceFragment(Fragment frag, Bundle b) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        frag.setArguments(b);
        ft.replace(R.id.cambridge_layout, frag);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void GotoPreviousFragment() {
        // The pop runs at once rather than being queued. When the back stack is empty, it does
        // nothing and returns false.
        getSupportFragmentManager().popBackStackImmediate();
    }

}
