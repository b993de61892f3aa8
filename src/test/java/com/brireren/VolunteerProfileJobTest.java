/*
 * Exercises the volunteer's profile screen. The seeded profile must appear in FragVolProfile and
 * in its static avail field, and the edit fragment must be prefilled with the same values. Saving
 * new hours must then bring back the view fragment showing them. Because this edit changes server
 * data, a finally block posts the seeded profile back. Other tests cover leaving before the
 * profile reply arrives, and logout, for which the static MyTabscreen.context is swapped for a
 * plain activity and then restored.
 */
package com.brireren;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.brireren.Activity.Login;
import com.brireren.Activity.VolunterProfile;
import com.brireren.CommonUtil.UserSession;
import com.brireren.Fragment.FragEditVolunteerProfile;
import com.brireren.Fragment.FragVolProfile;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The volunteer's profile: view it, edit it, log out; left before it comes, and rotated. */
public class VolunteerProfileJobTest extends AppTestBase {

    @Test
    public void volunteerSeesAndEditsTheirProfile() throws Exception {
        signInVolunteer();
        final VolunterProfile activity = Robolectric.buildActivity(VolunterProfile.class).setup().get();
        // Only the name is waited on; the other fields are then read without further waiting.
        waitUntil(() -> "Ravi Volunteer".equals(text(current(activity).getView(), R.id.txt_name)));
        View profile = current(activity).getView();
        assertEquals("volunteer@brireren.test", text(profile, R.id.txt_email));
        assertEquals("9123456780", text(profile, R.id.txt_number));
        assertEquals("Andheri, Mumbai", text(profile, R.id.txt_address));
        assertEquals("Food Bridge", text(profile, R.id.txt_ngo));
        assertEquals("9 AM - 6 PM", text(profile, R.id.txt_time));
        // avail is a static field on FragVolProfile, so it is checked on the class and must equal
        // the shown hours.
        assertEquals("9 AM - 6 PM", FragVolProfile.avail);

        // Appending System.nanoTime() makes the hours unique to this run, so the later wait cannot
        // pass on a value left behind by an earlier run.
        final String hours = "10 AM - 4 PM " + System.nanoTime();
        try {
            profile.findViewById(R.id.linear_edit).performClick();
            // The wait requires the prefilled name as well as the fragment type before the other
            // edit fields are read.
            waitUntil(() -> current(activity) instanceof FragEditVolunteerProfile
                    && "Ravi Volunteer".equals(text(current(activity).getView(), R.id.edttxt_name)));
            View edit = current(activity).getView();
            assertEquals("volunteer@brireren.test", text(edit, R.id.edttxt_email));
            assertEquals("9123456780", text(edit, R.id.edttxt_number));
            assertEquals("Andheri, Mumbai", text(edit, R.id.edttxt_address));
            assertEquals("Food Bridge", text(edit, R.id.edttxt_ngo));
            assertEquals("9 AM - 6 PM", text(edit, R.id.edttxt_time));

            ((TextView) edit.findViewById(R.id.edttxt_time)).setText(hours);
            edit.findViewById(R.id.linear_save).performClick();
            // Checking the shown hours, and not only the fragment type, keeps a view still showing
            // the old value from passing.
            waitUntil(() -> current(activity) instanceof FragVolProfile
                    && hours.equals(text(current(activity).getView(), R.id.txt_time)));
            assertEquals(hours, FragVolProfile.avail);
        } finally {
            // Runs whether or not the edit passed, putting back "9 AM - 6 PM" and the other seeded
            // values for later tests.
            post(Appconfig.URL_EDIT_VOLUNTEER, "userId", VOLUNTEER_ID, "name", "Ravi Volunteer",
                    "email", "volunteer@brireren.test", "number", "9123456780", "address", "Andheri, Mumbai",
                    "ngoName", "Food Bridge", "availability", "9 AM - 6 PM");
        }
    }

    @Test
    public void leavingBeforeTheProfileComesShowsNothingAndRotationKeepsOneScreen() throws Exception {
        signInUnknown("v");
        leaveBeforeTheReply(() -> Robolectric.buildActivity(VolunterProfile.class).setup());
        assertOneScreenAfterRecreation(VolunterProfile.class);
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        signInVolunteer();
        // MyTabscreen.context is static and shared, so its old value is kept and restored in
        // finally.
        Activity before = MyTabscreen.context;
        Activity tabs = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare activity stands in as the tabs screen so the test can check that logout finishes
        // it.
        MyTabscreen.context = tabs;
        try {
            VolunterProfile activity = Robolectric.buildActivity(VolunterProfile.class).setup().get();
            current(activity).getView().findViewById(R.id.linear_logout).performClick();
            // One click must open Login, clear the session as seen through a fresh UserSession,
            // and finish the tabs activity.
            assertEquals(Login.class.getName(), nextStartedActivity().getComponent().getClassName());
            assertFalse(new UserSession(app).isUserLoggedIn());
            assertTrue(tabs.isFinishing());
        } finally {
            MyTabscreen.context = before;
        }
    }

    private static String text(View view, int id) {
        // Returns null rather than throwing when the fragment has no view yet, which lets wait
        // conditions call it early.
        return view == null ? null : ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Fragment current(VolunterProfile activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.cambridge_layout);
    }
}
