/*
 * Drives the volunteer's History screen under Robolectric against the backend reached through
 * post() and donate(). In the first test a donation is accepted for the volunteer and its row is
 * found in the list. The detail fragment is then opened and the Picked box submitted, after which
 * the food's server status and the donor's notifications are read back. Other tests build a
 * HistoryListAdapter straight from made-up volunter_notification rows, either to check the status
 * texts or to open the detail for food the volunteer does not hold. The fragment in
 * R.id.cambridge_layout is how every test tells the list from the detail.
 */
package com.brireren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brireren.Activity.History;
import com.brireren.Adapter.HistoryListAdapter;
import com.brireren.Fragment.FragHistory;
import com.brireren.Fragment.FragHistoryList;
import com.brireren.Gettersetter.volunter_notification;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A volunteer's history of accepted food; marking one picked (or rejected); the history and a
 * status change left before their reply comes, and the history rotated.
 */
public class VolunteerHistoryJobTest extends AppTestBase {

    @Test
    public void volunteerMarksAcceptedFoodPickedAndTheDonorSeesIt() throws Exception {
        // donate returns the new donation's id as a String; that id is later matched against each
        // list item's f_id and used in both server lookups.
        String id = donate("Dinner", "6", "Andheri, Mumbai", "9876543210");
        // The receive date posted here is the date the row text asserted below must carry.
        post(Appconfig.URL_FOOD_ACTION, "f_id", id, "userId", VOLUNTEER_ID, "comment", "",
                "status", "0", "recieveDate", "05-Mar-2025");
        signInVolunteer();
        final History activity = Robolectric.buildActivity(History.class).setup().get();
        final ListView list = activity.findViewById(R.id.History_list);
        // Rows can only be read once the list has an adapter, so the test waits for one before
        // touching items.
        waitUntil(() -> list.getAdapter() != null);

        View row = null;
        // The loop has no count bound and stops only at the first item whose f_id equals id; the
        // view is built with a null convertView, so it is fresh for that position.
        for (int i = 0; row == null; i++) {
            if (((volunter_notification) list.getAdapter().getItem(i)).getF_id().equals(id)) {
                row = list.getAdapter().getView(i, null, list);
            }
        }
        // The text joins the donor's name, the verb for status "0" and the receive date posted
        // above.
        assertEquals("Asha Donor request has been accepted on 05-Mar-2025", text(row, R.id.txtvw_his_status));
        // The click must replace the list with FragHistory in the container, and the next wait
        // depends on that swap.
        row.performClick();
        waitUntil(() -> current(activity) instanceof FragHistory);

        View detail = current(activity).getView();
        // With Picked checked, submit must first show the toast "Request has been Picked" and then
        // bring back FragHistoryList, and the waits follow that order.
        detail.findViewById(R.id.chk_picked).performClick();
        detail.findViewById(R.id.linear_submit).performClick();
        waitUntil(() -> "Request has been Picked".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> current(activity) instanceof FragHistoryList);

        // Status "3" is the code that the row-text test below shows as "picked".
        assertEquals("3", new JSONArray(post(Appconfig.URL_FOOD_DETAIL, "f_id", id)).getJSONObject(0).getString("status"));
        // The method returns on the first notification for this donation, so reaching the throw
        // means the id never appeared.
        JSONArray requests = new JSONArray(post(Appconfig.URL_USER_NOTIFICATION, "userId", DONOR_ID));
        for (int i = 0; i < requests.length(); i++) {
            JSONObject request = requests.getJSONObject(i);
            if (request.getString("f_id").equals(id)) {
                assertEquals("Ravi Volunteer", request.getString("volunteerName"));
                assertEquals("3", request.getString("status"));
                return;
            }
        }
        throw new AssertionError("donation " + id + " missing from the donor's requests");
    }

    @Test
    public void historyRowsTellAcceptedRejectedAndPicked() throws Exception {
        signInVolunteer();
        History activity = Robolectric.buildActivity(History.class).setup().get();
        ListView list = activity.findViewById(R.id.History_list);
        // The adapter is built here, not taken from the list, so the rows are fixed and no reply
        // is involved; the activity only supplies a context and a parent.
        HistoryListAdapter adapter = new HistoryListAdapter(activity,
                new ArrayList<>(Arrays.asList(row("1", "0"), row("2", "2"), row("3", "3"))));

        // Status "0" reads accepted, "2" rejected and "3" picked; the date shown is row()'s last
        // argument "01-Mar-2025", not "01-03-2025".
        assertEquals("Asha Donor request has been accepted on 01-Mar-2025", text(adapter.getView(0, null, list), R.id.txtvw_his_status));
        assertEquals("Asha Donor request has been rejected on 01-Mar-2025", text(adapter.getView(1, null, list), R.id.txtvw_his_status));
        assertEquals("Asha Donor request has been picked on 01-Mar-2025", text(adapter.getView(2, null, list), R.id.txtvw_his_status));
    }

    @Test
    public void statusChangeForFoodNotHeldIsRefusedAndClearsBothBoxes() throws Exception {
        // This food is freshly donated and no action is posted for it, so the volunteer does not
        // hold it even though the hand-built row claims status "0".
        String id = donate("Dinner", "6", "Andheri, Mumbai", "9876543210");
        signInVolunteer();
        final History activity = Robolectric.buildActivity(History.class).setup().get();
        ListView list = activity.findViewById(R.id.History_list);
        HistoryListAdapter adapter = new HistoryListAdapter(activity, new ArrayList<>(Arrays.asList(row(id, "0"))));
        adapter.getView(0, null, list).performClick();
        waitUntil(() -> current(activity) instanceof FragHistory);

        View detail = current(activity).getView();
        CheckBox reject = detail.findViewById(R.id.chk_reject);
        CheckBox picked = detail.findViewById(R.id.chk_picked);
        reject.performClick();
        detail.findViewById(R.id.linear_submit).performClick();
        // A ProgressDialog is itself an AlertDialog, so the wait lasts until the latest dialog is
        // something other than the progress dialog.
        waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alert!", shadowOf(alert).getTitle().toString());
        assertEquals("This food is not held by you", shadowOf(alert).getMessage().toString());
        // Both boxes must end unchecked, including Picked, even though only Reject was clicked.
        assertFalse(reject.isChecked());
        assertFalse(picked.isChecked());
    }

    @Test
    public void leavingBeforeTheHistoryOrAStatusChangeIsAnsweredShowsNothingAndRotationKeepsOneList() throws Exception {
        String id = donate("Dinner", "6", "Andheri, Mumbai", "9876543210");
        signInVolunteer();
        // The lambda returns the controller whose screen is left; this first call covers the
        // history request made during setup().
        leaveBeforeTheReply(() -> Robolectric.buildActivity(History.class).setup());
        final ActivityController<History> screen = Robolectric.buildActivity(History.class).setup();
        ListView list = screen.get().findViewById(R.id.History_list);
        // Opening the detail from a hand-built row avoids waiting on this screen's own history
        // list.
        new HistoryListAdapter(screen.get(), new ArrayList<>(Arrays.asList(row(id, "0")))).getView(0, null, list).performClick();
        waitUntil(() -> current(screen.get()) instanceof FragHistory);
        final View detail = current(screen.get()).getView();
        detail.findViewById(R.id.chk_picked).performClick();
        // Submit is clicked inside the lambda and the same controller is returned, so this screen
        // is left after the status change is sent.
        leaveBeforeTheReply(() -> {
            detail.findViewById(R.id.linear_submit).performClick();
            return screen;
        });
        assertOneScreenAfterRecreation(History.class);
    }

    /**
     * Every field except f_id and status is fixed; "Asha Donor" and "01-Mar-2025" are the parts
     * the row texts are expected to contain.
     */
    private static volunter_notification row(String id, String status) {
        return new volunter_notification(id, status, "72.8777", "19.0760", "Rice", "Andheri", "20:00", "6",
                "01-03-2025", "9876543210", "Dinner", "Asha Donor", new ArrayList<String>(), "01-Mar-2025");
    }

    /**
     * The cast requires id to name a TextView inside view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Fragment current(History activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.cambridge_layout);
    }
}
