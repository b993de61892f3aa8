/*
 * Checks the donor's request list against the test server. Donations and volunteer actions are
 * created through the server first; then NotificationList loads them into FragNotificationList in
 * cambridge_layout. Tapping a row opens FragNotificationDetail, and its Back builds a fresh list.
 * A pushed food id opens NotFoodDetail first. The tests also map status codes to list texts, show
 * an unknown user's "No" reply as an alert, and leave or rotate the screen mid-load.
 */
package com.brireren;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brireren.Activity.NotificationList;
import com.brireren.Adapter.NotificationListAdapter;
import com.brireren.Fragment.FragNotificationDetail;
import com.brireren.Fragment.FragNotificationList;
import com.brireren.Fragment.NotFoodDetail;
import com.brireren.Gettersetter.NotificationUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The donor's requests with their status, one request's detail and back to the list, Back
 * from a pushed food's detail and then out; the status texts of the list; a "No" reply shown in
 * an alert; and the list left or rotated while loading.
 */
public class DonorRequestsJobTest extends AppTestBase {

    private NotificationList activity;

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.cambridge_layout);
    }

    /**
     * The list's adapter stays null until the reply arrives, so a non-null adapter means loaded;
     * the list fragment must already be showing.
     */
    private ListView listWhenLoaded() throws Exception {
        final ListView list = (ListView) shown().getView().findViewById(R.id.Notification_list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return list;
    }

    @Test
    public void acceptedRequestShowsInListAndDetailThenBackReloadsList() throws Exception {
        String address = "Hill Road " + System.nanoTime();
        // A unique address lets the scan below find this donation's row among older ones.
        String foodId = donate("Dinner", "20", address, "9876543210");
        // The seeded volunteer accepts the food with status "0", which the list shows as accepted.
        post(Appconfig.URL_FOOD_ACTION, "f_id", foodId, "userId", VOLUNTEER_ID, "comment", "on my way",
                "status", "0", "recieveDate", "01-Jan-2027");
        signInDonor();
        activity = Robolectric.buildActivity(NotificationList.class).setup().get();
        ListView list = listWhenLoaded();
        View row = null;
        // Every row is checked and the last match is kept; row stays null when none matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((NotificationUser) list.getAdapter().getItem(i)).getAddress().equals(address)) {
                row = list.getAdapter().getView(i, null, list);
            }
        }
        assertNotNull("no row for " + address, row);
        assertEquals("Your food donation request has been accepted", status(row));

        // Kept so the test can prove that Back builds a new list fragment instead of reshowing
        // this one.
        Fragment first = shown();
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof FragNotificationDetail);
        View detail = shown().getView();
        // The detail shows the short word "Accepted" where the list row shows the full sentence.
        assertEquals("Accepted", status(detail));
        assertEquals("Dinner", ((TextView) detail.findViewById(R.id.txtvw_food_type)).getText().toString());
        assertEquals("20", ((TextView) detail.findViewById(R.id.txtvw_quantity)).getText().toString());
        assertEquals(address, ((TextView) detail.findViewById(R.id.txtvw_address)).getText().toString());
        assertEquals("on my way", ((TextView) detail.findViewById(R.id.txtvw_comment)).getText().toString());

        detail.findViewById(R.id.linear_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof FragNotificationList);
        assertNotSame(first, shown());
        assertTrue(listWhenLoaded().getAdapter().getCount() > 0);
    }

    @Test
    public void backFromAPushedFoodDetailGoesToTheListThenLeaves() throws Exception {
        signInDonor();
        // The static food_id and from = "notification" make NotificationList open that food's
        // detail first.
        MyTabscreen.food_id = donate("Dinner", "4", "Bandra West, Mumbai", "9876543210");
        MyTabscreen.from = "notification";
        activity = Robolectric.buildActivity(NotificationList.class).setup().get();
        waitUntil(() -> shown() instanceof NotFoodDetail);
        // The first Back returns to the list without finishing; only a second Back finishes the
        // activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof FragNotificationList);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingBeforeTheRequestsComeShowsNothingAndRotationKeepsOneList() throws Exception {
        signInDonor();
        leaveBeforeTheReply(() -> Robolectric.buildActivity(NotificationList.class).setup());
        assertOneScreenAfterRecreation(NotificationList.class);
    }

    @Test
    public void statusTextsOfTheList() {
        signInDonor();
        activity = Robolectric.buildActivity(NotificationList.class).setup().get();
        ArrayList<NotificationUser> rows = new ArrayList<>();
        // Only the status differs between rows: "1" means no action, "0" accepted, "3" picked and
        // "2" rejected, as the assertions below check in that order.
        for (String status : new String[]{"1", "0", "3", "2"}) {
            rows.add(new NotificationUser("", "", "1", "Lunch", "4", "", status, "", "", "", "", "", "",
                    new ArrayList<String>()));
        }
        NotificationListAdapter adapter = new NotificationListAdapter(activity, rows);
        String[] texts = new String[4];
        for (int i = 0; i < 4; i++) {
            // Each row is built with no parent view, straight from the adapter.
            texts[i] = status(adapter.getView(i, null, null));
        }
        assertEquals("No Action On Your Request", texts[0]);
        assertEquals("Your food donation request has been accepted", texts[1]);
        assertEquals("Your food donation request has been picked", texts[2]);
        assertEquals("Your food donation request has been rejected", texts[3]);
    }

    @Test
    public void noReplyIsShownInAnAlert() throws Exception {
        // An unknown user gets a "No" reply, which the screen must show as an "Alert!" dialog
        // saying "User not found".
        signInUnknown("u");
        activity = Robolectric.buildActivity(NotificationList.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
                // String.valueOf keeps the check from failing on a dialog that has no title.
                return alert != null && "Alert!".equals(String.valueOf(shadowOf(alert).getTitle()));
            }
        });
        assertEquals("User not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static String status(View view) {
        return ((TextView) view.findViewById(R.id.txtvw_status)).getText().toString();
    }
}
