/*
 * Hosts a single fragment container that opens on FragHistoryList. replaceFragment shows another
 * fragment with the given arguments and records a back stack entry, and GotoPreviousFragment pops
 * that entry to return.
 */
package com.brireren.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.brireren.Fragment.FragHistoryList;
import com.brireren.R;

public class History extends FragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_m__fard);


        // A re-created activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            FragHistoryList frag_history_list = new FragHistoryList();
            ft.add(R.id.cambridge_layout,frag_history_list);
            ft.commit();
        }


    }

    public void replaceFragment(Fragment frag, Bundle b) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        frag.setArguments(b);
        ft.replace(R.id.cambridge_layout, frag);
        // Without this entry, neither the back key nor GotoPreviousFragment could bring back the
        // replaced fragment.
        ft.addToBackStack(null);
        ft.commit();
    }

    public void GotoPreviousFragment()
    {
        // Runs the pop at once rather than queueing it; an empty back stack leaves the screen
        // unchanged.
        getSupportFragmentManager().popBackStackImmediate();
    }
}
