/*
 * Drives the donor's profile and contact screens against the test server. MyProfile loads the
 * profile into FragMyProfile; Edit swaps in FragEditProfile, and Save returns with the new name.
 * Logout ends the session and starts Login. ContactUs shows the contact details, and FragFeedback
 * sends feedback and returns. Each screen swaps fragments inside cambridge_layout, so each step
 * waits for both the expected fragment and its text.
 */
package com.brireren;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.brireren.Activity.ContactUs;
import com.brireren.Activity.Login;
import com.brireren.Activity.MyProfile;
import com.brireren.CommonUtil.UserSession;
import com.brireren.Fragment.FragContactUs;
import com.brireren.Fragment.FragEditProfile;
import com.brireren.Fragment.FragFeedback;
import com.brireren.Fragment.FragMyProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The donor's profile from the server, edited and saved, then log out. The contact
 * details and sending feedback.
 */
public class DonorProfileJobTest extends AppTestBase {

    /**
     * Set by each test before shown, text or waitFor use it.
     */
    private FragmentActivity activity;

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.cambridge_layout);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the screen shows the fragment and the view holds the text. */
    private void waitFor(final Class<?> fragment, final int id, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both checks are needed: the old fragment can still be showing, or the new one
                // can be showing before its reply has filled the text.
                return fragment.isInstance(shown()) && text.equals(text(id));
            }
        });
    }

    @Test
    public void profileIsShownEditedAndSavedThenLogoutOpensLogin() throws Exception {
        signInDonor();
        // MyTabscreen.context is static, so its earlier value is kept and put back in finally; for
        // this test it points at the profile activity.
        Activity tabs = MyTabscreen.context;
        // A unique name, so the wait after Save can only pass once the saved value comes back.
        String name = "Asha " + System.nanoTime();
        try {
            activity = Robolectric.buildActivity(MyProfile.class).setup().get();
            MyTabscreen.context = activity;
            waitFor(FragMyProfile.class, R.id.txt_name, "Asha Donor");
            assertEquals("donor@brireren.test", text(R.id.txt_email));
            assertEquals("9876543210", text(R.id.txt_number));

            activity.findViewById(R.id.linear_edit).performClick();
            waitFor(FragEditProfile.class, R.id.edttxt_name, "Asha Donor");
            assertEquals("donor@brireren.test", text(R.id.edttxt_email));
            assertEquals("9876543210", text(R.id.edttxt_number));
            ((TextView) activity.findViewById(R.id.edttxt_name)).setText(name);
            activity.findViewById(R.id.linear_save).performClick();
            waitFor(FragMyProfile.class, R.id.txt_name, name);
            assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());

            activity.findViewById(R.id.linear_edit_logout).performClick();
            assertFalse(new UserSession(app).isUserLoggedIn());
            assertEquals(Login.class.getName(), nextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        } finally {
            MyTabscreen.context = tabs;
            // Resets the seeded donor on the server, even after a failure, because other tests
            // expect "Asha Donor" and this email and number.
            post(Appconfig.URL_PROFILE_UPDATE, "userId", DONOR_ID, "name", "Asha Donor",
                    "email", "donor@brireren.test", "number", "9876543210");
        }
    }

    @Test
    public void leavingBeforeTheProfileComesShowsNothingAndRotationKeepsOneScreen() throws Exception {
        // The server does not know this user, and leaveBeforeTheReply holds its "No" reply until
        // the activity is destroyed.
        signInUnknown("u");
        leaveBeforeTheReply(() -> Robolectric.buildActivity(MyProfile.class).setup());
        assertOneScreenAfterRecreation(MyProfile.class);
        assertOneScreenAfterRecreation(ContactUs.class);
    }

    @Test
    public void contactDetailsShownAndFeedbackSent() throws Exception {
        signInDonor();
        activity = Robolectric.buildActivity(ContactUs.class).setup().get();
        waitFor(FragContactUs.class, R.id.txt_email, "help@brireren.test");
        assertEquals("1800123456", text(R.id.txt_number));
        assertEquals("12 Harbour Road, Mumbai", text(R.id.txt_address));

        activity.findViewById(R.id.linear_feedback).performClick();
        waitFor(FragFeedback.class, R.id.edttxt_feedback, "");
        activity.findViewById(R.id.linear_send).performClick();
        // An empty feedback is rejected at once with a toast, and the screen stays on
        // FragFeedback.
        assertEquals("Please write your feedback", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.edttxt_feedback)).setText("Quick pick-up, thanks");
        activity.findViewById(R.id.linear_send).performClick();
        // Once the feedback is sent, the screen returns to the contact details.
        waitFor(FragContactUs.class, R.id.txt_email, "help@brireren.test");
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
    }
}
