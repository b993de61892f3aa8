/*
 * Feeds push messages into MyFirebaseMessagingService through Robolectric's service controller,
 * then follows the posted notification's intent into MyTabscreen and its Notifications tab. The
 * push helper sends a body and a tag made of food id, comma, user type, and returns the saved
 * intent of the first notification in the manager's list. MyTabscreen keeps from, food_id and
 * tabHost in static fields, so the tests read them directly, and the After method clears from and
 * food_id so one test's push cannot steer the next test's tabs.
 */
package com.brireren;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brireren.Activity.Login;
import com.brireren.Activity.NotificationList;
import com.brireren.CommonUtil.UserSession;
import com.brireren.Fragment.NotFoodDetail;
import com.brireren.prefs.PrefsKeys;
import com.brireren.prefs.PrefsManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push about a donation opens the donor's Notifications tab on that food's detail, also when
 * an earlier push is still untapped; a push of data alone shows nothing, and a detail left before
 * its reply comes is dropped.
 * Push data received in the background sends the next start of the tabs the same way.
 */
public class PushJobTest extends AppTestBase {

    @After
    public void resetTabscreen() {
        MyTabscreen.from = "";
        MyTabscreen.food_id = "";
    }

    @Test
    public void donorTapsLatestOfTwoPushesAndSeesThatFoodInNotifications() throws Exception {
        signInDonor();
        // The number is 9000000000 plus a value below one billion, so it keeps ten digits, and
        // floorMod keeps that value non-negative. For example, nanoTime 123456789012 gives
        // 9000000000 + 456789012 = 9456789012. Because the number is unique, the final check
        // proves the detail shows this donation.
        String number = String.valueOf(9000000000L + Math.floorMod(System.nanoTime(), 1000000000L));
        // The first push is left untapped; the second push's intent must still carry its own food
        // id.
        push(donate("Dal Rice", "6", "Bandra West, Mumbai", "9876543210") + ",u");
        String fid = donate("Dinner", "4", "Bandra West, Mumbai", number);
        Intent tap = push(fid + ",u");
        assertEquals(MyTabscreen.class.getName(), tap.getComponent().getClassName());
        assertEquals(fid, tap.getStringExtra("fid"));
        assertEquals("u", tap.getStringExtra("type"));
        // from=notification, not login, is what sends the tabs to the Notifications tab with
        // food_id set.
        assertEquals("notification", tap.getStringExtra("from"));

        launch(tap);
        assertEquals(1, MyTabscreen.tabHost.getCurrentTab());
        assertEquals(fid, MyTabscreen.food_id);
        final NotificationList notifications = (NotificationList) openTab(MyTabscreen.tabHost, "tabNotifications");
        // The detail fills in only after its reply, so the wait checks both that the fragment
        // exists and that it shows this donation's food type.
        waitUntil(() -> detail(notifications) != null && "Dinner".equals(text(detail(notifications), R.id.txtvw_food_type)));
        // The detail is on the back stack under the name NotFoodDetail, so Back returns to the
        // list.
        assertEquals("NotFoodDetail", notifications.getSupportFragmentManager().getBackStackEntryAt(0).getName());
        assertEquals(number, text(detail(notifications), R.id.txtvw_number));
    }

    @Test
    public void pushForTheOtherUserTypeLogsOut() throws Exception {
        signInDonor();
        // The tag's type v does not match the signed-in donor's u. The assertions show the tabs
        // then go to Login, end the session and finish.
        Activity tabs = launch(push(donate("Dinner", "4", "Bandra West, Mumbai", "9876543210") + ",v"));
        assertEquals(Login.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertFalse(new UserSession(app).isUserLoggedIn());
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void backgroundPushDataSendsTheNextStartToNotifications() throws Exception {
        signInDonor();
        String fid = donate("Dinner", "4", "Bandra West, Mumbai", "9876543210");
        // The broadcast carries the data keys directly, with no notification body. Idling the main
        // looper lets the receiver run before the stored data is read.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("userType", "u").putExtra("f_id", fid));
        shadowOf(Looper.getMainLooper()).idle();
        PrefsManager prefs = new PrefsManager(app);
        // The "{}" default means a missing entry makes optString return "", so the assertions fail
        // on the values rather than on parsing.
        JSONObject stored = new JSONObject(prefs.getString(PrefsKeys.BACKGROUND_NOTIFICATION_DATA, "{}"));
        assertEquals(fid, stored.optString("f_id"));
        assertEquals("u", stored.optString("userType"));

        // A plain start with no extras still opens Notifications with the stored food id.
        // Afterwards the entry is emptied, so the next start is an ordinary one.
        Robolectric.buildActivity(MyTabscreen.class).setup();
        assertEquals(1, MyTabscreen.tabHost.getCurrentTab());
        assertEquals(fid, MyTabscreen.food_id);
        assertEquals("", prefs.getString(PrefsKeys.BACKGROUND_NOTIFICATION_DATA, null));
    }

    @Test
    public void pushWithOnlyDataPostsNoNotification() {
        signInDonor();
        // Only data keys are sent, with no gcm.notification.body.
        Intent message = new Intent().putExtra("userType", "u").putExtra("f_id", "1");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void leavingBeforeTheFoodDetailComesShowsNothing() throws Exception {
        signInDonor();
        final ActivityController<NotificationList> screen = Robolectric.buildActivity(NotificationList.class).setup();
        waitUntil(() -> ((ListView) screen.get().findViewById(R.id.Notification_list)).getAdapter() != null);
        // The detail is opened while this food id is set. The supplier returns the controller of a
        // screen whose detail request is still out.
        MyTabscreen.food_id = "999999";
        leaveBeforeTheReply(() -> {
            screen.get().replaceFragment(new NotFoodDetail(), null, "NotFoodDetail");
            shadowOf(Looper.getMainLooper()).idle();
            return screen;
        });
    }

    /** Plays a push with that tag; returns the intent the posted notification opens. */
    private Intent push(String tag) {
        // The body ends with a comma and the posted text does not, so the service drops that
        // trailing comma before showing it.
        Intent message = new Intent().putExtra("gcm.notification.body", "Your food was accepted,")
                .putExtra("gcm.notification.tag", tag);
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your food was accepted", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent gives the intent the PendingIntent was built from, which the tests launch
        // as a tap would.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * Returns null until the fragment is added and has a view, so callers check for null before
     * reading its texts.
     */
    private static View detail(NotificationList activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("NotFoodDetail");
        return fragment == null ? null : fragment.getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
