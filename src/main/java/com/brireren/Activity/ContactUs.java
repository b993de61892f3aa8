/*
 * Hosts a single fragment container that starts with FragContactUs. replaceFragment swaps in
 * another fragment with its arguments and adds a back stack entry, and GotoPreviousFragment pops
 * that entry to show the previous fragment again.
 */
package com.brireren.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.brireren.Fragment.FragContactUs;
import com.brireren.R;

public class ContactUs extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_m__fard);


        // A re-created activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            FragContactUs frag_contact_us = new FragContactUs();
            ft.add(R.id.cambridge_layout,frag_contact_us);
            ft.commit();
        }
    }

    public void replaceFragment(Fragment frag, Bundle b) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        frag.setArguments(b);
        ft.replace(R.id.cambridge_layout, frag);
        // The back stack entry lets the back key or GotoPreviousFragment restore the replaced
        // fragment.
        ft.addToBackStack(null);
        ft.commit();
    }

    public void GotoPreviousFragment()
    {
        // Pops synchronously; with an empty back stack it does nothing and returns false.
        getSupportFragmentManager().popBackStackImmediate();
    }


}
