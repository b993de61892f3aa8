/*
 * Hosts a volunteer's profile. On first creation it adds FragVolProfile to the cambridge_layout
 * container. Hosted fragments can call replaceFragment to open another fragment with arguments,
 * which is recorded on the back stack. They can call GotoPreviousFragment to pop it synchronously.
 */
package com.brireren.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.brireren.Fragment.FragVolProfile;
import com.brireren.R;


public class VolunterProfile extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This uses the same layout as MyProfile, and both rely on it holding the cambridge_layout
        // container.
        setContentView(R.layout.activity_rti);
        // A re-created activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            FragVolProfile frag_vol_profile = new FragVolProfile();
            ft.add(R.id.cambridge_layout, frag_vol_profile);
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
        getSupportFragmentManager().popBackStackImmediate();
    }

}
