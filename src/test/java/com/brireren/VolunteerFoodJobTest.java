/*
 * Creates donations through donate and then works the volunteer's VolNotification screen.
 * openFoodList places the device at the volunteer's location and waits for the list adapter. rowOf
 * finds a donation's row by food id, and openRow taps it and waits for FragFoodDetail in the
 * cambridge_layout container. An acceptance is checked on screen through the toast and the current
 * fragment, then on the server by posting to the food-detail and history links. In the refusal
 * test the other volunteer accepts by a direct post before the screen submits, so the screen's own
 * submit meets food that is already taken.
 */
package com.brireren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brireren.Activity.VolNotification;
import com.brireren.CommonUtil.CommUtilLink;
import com.brireren.CommonUtil.UserSession;
import com.brireren.Fragment.FragFoodDetail;
import com.brireren.Fragment.FragVolNotification;
import com.brireren.Gettersetter.volunter_notification;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A volunteer sees food donated near them, opens it and accepts it; the list and the
 * acceptance left before their reply comes, and the list rotated.
 */
public class VolunteerFoodJobTest extends AppTestBase {

    @Test
    public void volunteerAcceptsFoodDonatedNearby() throws Exception {
        String id = donate("Lunch", "10", "Andheri, Mumbai", "9876543210");
        signInVolunteer();
        final VolNotification activity = openFoodList().get();

        View row = rowOf(activity, id);
        assertEquals("Asha Donor", ((TextView) row.findViewById(R.id.txtvw_name)).getText().toString());
        // The row text combines the donation's type and serves: "Lunch" and "10" give "Lunch is
        // available for 10 people".
        assertEquals("Lunch is available for 10 people",
                ((TextView) row.findViewById(R.id.txtvw_type_serve)).getText().toString());
        View detail = openRow(activity, row);
        assertEquals("9876543210", ((TextView) detail.findViewById(R.id.txtvw_number)).getText().toString());

        detail.findViewById(R.id.chk_accept).performClick();
        detail.findViewById(R.id.tvSubmit).performClick();
        // Both waits are needed: the toast arrives with the reply, and then the screen switches
        // back to the list fragment.
        waitUntil(() -> "Request has been Accepted".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> current(activity) instanceof FragVolNotification);

        // "0" is the status this test expects after the acceptance, the same value the refusal
        // test posts when it accepts directly.
        assertEquals("0", new JSONArray(post(Appconfig.URL_FOOD_DETAIL, "f_id", id)).getJSONObject(0).getString("status"));
        // History is checked as raw JSON text, with f_id matched as a quoted string.
        assertTrue(post(Appconfig.URL_VOL_HISTORY, "userId", VOLUNTEER_ID).contains("\"f_id\":\"" + id + "\""));
    }

    @Test
    public void volunteerIsRefusedFoodAnotherVolunteerTookMeanwhile() throws Exception {
        String id = donate("Lunch", "10", "Andheri, Mumbai", "9876543210");
        // A fresh email on each run lets this second volunteer sign up every time.
        String email = "vol" + System.nanoTime() + "@brireren.test";
        post(Appconfig.URL_SIGN_UP, "name", "Second Volunteer", "email", email, "number", "9000000012",
                "password", "pass12", "type", "v", "lat", "19.0760", "long", "72.8777");
        JSONObject user = new JSONObject(post(CommUtilLink.login, "username", email, "password", "pass12",
                "token", "", "deviceType", "android"));
        // The session is written directly from the log-in reply, so the screens act as the second
        // volunteer without going through Login.
        new UserSession(app).createUserSession(user.getString("userId"), "9000000012", "Second Volunteer", email, "v");
        VolNotification activity = openFoodList().get();
        View detail = openRow(activity, rowOf(activity, id));

        // Accepting as VOLUNTEER_ID here makes the food taken after the detail opened but before
        // the second volunteer submits.
        post(Appconfig.URL_FOOD_ACTION, "f_id", id, "userId", VOLUNTEER_ID, "comment", "",
                "status", "0", "recieveDate", "01-Jan-2025");
        CheckBox accept = detail.findViewById(R.id.chk_accept);
        accept.performClick();
        detail.findViewById(R.id.tvSubmit).performClick();
        // The wait ends once the latest dialog is no longer the progress dialog, that is, once the
        // reply has been handled.
        waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alert!", shadowOf(alert).getTitle().toString());
        assertEquals("This food has already been accepted by another volunteer", shadowOf(alert).getMessage().toString());
        // After the refusal the checkbox is unticked again.
        assertFalse(accept.isChecked());
    }

    @Test
    public void leavingBeforeTheFoodListOrTheAcceptanceIsAnsweredShowsNothingAndRotationKeepsOneList() throws Exception {
        String id = donate("Lunch", "10", "Andheri, Mumbai", "9876543210");
        signInVolunteer();
        placeDevice(VOLUNTEER_LAT, VOLUNTEER_LONG);
        // The first leave happens while the list request is still out; the second, below, happens
        // while the acceptance is still out.
        leaveBeforeTheReply(() -> Robolectric.buildActivity(VolNotification.class).setup());
        final ActivityController<VolNotification> screen = openFoodList();
        final View detail = openRow(screen.get(), rowOf(screen.get(), id));
        detail.findViewById(R.id.chk_accept).performClick();
        leaveBeforeTheReply(() -> {
            detail.findViewById(R.id.tvSubmit).performClick();
            return screen;
        });
        // After both leaves, recreating the screen must still leave a single list.
        assertOneScreenAfterRecreation(VolNotification.class);
    }

    private ActivityController<VolNotification> openFoodList() throws Exception {
        placeDevice(VOLUNTEER_LAT, VOLUNTEER_LONG);
        ActivityController<VolNotification> screen = Robolectric.buildActivity(VolNotification.class).setup();
        final ListView list = screen.get().findViewById(R.id.volunteers_list);
        waitUntil(() -> list.getAdapter() != null);
        return screen;
    }

    /** The list row of donation id. */
    private View rowOf(VolNotification activity, String id) {
        ListView list = activity.findViewById(R.id.volunteers_list);
        // The row is matched on the adapter item's f_id, and getView builds the row fresh, so it
        // does not need to be on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((volunter_notification) list.getAdapter().getItem(i)).getF_id().equals(id)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("donation " + id + " not listed");
    }

    /** Taps a row and returns the FragFoodDetail view it opens. */
    private View openRow(final VolNotification activity, View row) throws Exception {
        row.performClick();
        waitUntil(() -> current(activity) instanceof FragFoodDetail);
        return current(activity).getView();
    }

    private static android.support.v4.app.Fragment current(VolNotification activity) {
        // cambridge_layout holds whichever fragment is showing, the list or the detail.
        return activity.getSupportFragmentManager().findFragmentById(R.id.cambridge_layout);
    }
}
