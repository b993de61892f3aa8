/*
 * Hosts the volunteer list. On first creation it adds FragVolunteerList to the cambridge_layout
 * container. Fragments shown here call replaceFragment to open another fragment with arguments as
 * a back-stack entry. They call GotoPreviousFragment to return to the previous fragment
 * immediately.
 */
package com.brireren.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.brireren.Fragment.FragVolunteerList;
import com.brireren.R;


public class VolunteerList extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_tab);
        // A re-created activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            FragVolunteerList frag_volunteer_list = new FragVolunteerList();
            ft.add(R.id.cambridge_layout, frag_volunteer_list);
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

    /**
     * popBackStackImmediate applies the pop at once and does nothing if no entry is on the stack.
     */
    public void GotoPreviousFragment() {
        getSupportFragmentManager().popBackStackImmediate();
    }

}
