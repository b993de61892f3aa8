/*
 * Hosts FragDonateFood in its container and relays camera results to whichever listener was
 * registered through setListener. replaceFragment swaps the shown fragment and keeps the old one
 * on the back stack.
 */
package com.brireren.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.brireren.Fragment.FragDonateFood;
import com.brireren.R;
import com.brireren.listeners.ImagePickedListener;

public class DonateFood extends FragmentActivity {


    /**
     * Set by setListener; while it is null, a successful camera result is dropped.
     */
    private ImagePickedListener imagePickedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamp__duty);

        // A re-created activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            FragDonateFood frag_donate_food = new FragDonateFood();
            ft.add(R.id.cambridge_layout,frag_donate_food);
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

    public void setListener(ImagePickedListener listener)
    {
        this.imagePickedListener = listener;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only FragDonateFood.CAMERA_RQ is handled here; every other request code goes to the
        // superclass alone.
        if (requestCode == FragDonateFood.CAMERA_RQ)
        {
            if (resultCode == RESULT_OK)
            {
                if (imagePickedListener != null)
                {
                    imagePickedListener.onImagePicked(data);
                }
            }
            else
            {
                // A failed or cancelled capture may carry an Exception under the mcam_error extra.
                // It is logged and a generic error toast is shown; with no data, nothing happens.
                if (data != null)
                {
                    Exception e = (Exception) data.getSerializableExtra("mcam_error");
                    if (e != null)
                    {
                        e.printStackTrace();
                        Toast.makeText(this, "Error: ", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }
    }

}
