package com.brireren;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.brireren.Activity.SplashScreen;
import com.brireren.CommonUtil.MyParsingClass;
import com.brireren.CommonUtil.UserSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.shadows.ShadowTabHost;

import java.io.IOException;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import stubserver.FoodServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the app's tests: one server stand-in per test JVM on 127.0.0.1, the app pointed
 * at it through the brireren.prefix.url setting, and the base link that Appconfig and CommUtilLink
 * fix when they load, the same for every test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestBase.LaidOutTabActivity.class, AppTestBase.BoundedTabHost.class})
public abstract class AppTestBase {

    /** Robolectric's TabActivity hands out a TabHost of its own; as on a device, this one hands out the layout's. */
    @Implements(TabActivity.class)
    public static class LaidOutTabActivity extends ShadowTabActivity {
        @RealObject
        TabActivity activity;

        @Implementation
        @Override
        protected TabHost getTabHost() {
            // Needs the activity's layout to hold a TabHost with id android.R.id.tabhost; without
            // one this returns null.
            return (TabHost) activity.findViewById(android.R.id.tabhost);
        }
    }

    /** Robolectric's TabHost tells its listener of any index; as on a device, one with no tab behind it changes nothing. */
    @Implements(TabHost.class)
    public static class BoundedTabHost extends ShadowTabHost {
        /**
         * Counts the tabs added to this host only, since each TabHost gets its own shadow.
         */
        private int tabs;

        @Implementation
        @Override
        protected void addTab(TabHost.TabSpec spec) {
            super.addTab(spec);
            tabs++;
        }

        @Implementation
        @Override
        protected void setCurrentTab(int index) {
            // Indexes out of range, -1 included, are dropped without reaching the listener.
            if (index >= 0 && index < tabs) {
                super.setCurrentTab(index);
            }
        }
    }

    /** Seeded accounts of stubs/stubserver/seed.txt. */
    public static final String DONOR_ID = "1", VOLUNTEER_ID = "2";
    // donate() places every donation at these coordinates, so each one lies beside the seeded
    // volunteer.
    public static final double VOLUNTEER_LAT = 19.0760, VOLUNTEER_LONG = 72.8777;

    protected static FoodServer server;
    protected Application app;

    @Before
    public void pointAppAtServer() throws IOException {
        // Static, so one server serves every test in the JVM. It starts on the first test and is
        // never stopped. Port 0 lets the system pick a free port.
        if (server == null) {
            server = FoodServer.start(0);
        }
        // Set before every test and before any screen is built, so every request goes to this
        // server.
        System.setProperty("brireren.prefix.url", server.prefixUrl());
        // Static field, so it keeps its value across tests; it is set here before any screen
        // builds a link from it.
        SplashScreen.linkappend = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
    }

    protected void signInDonor() {
        new UserSession(app).createUserSession(DONOR_ID, "9876543210", "Asha Donor", "donor@brireren.test", "u");
    }

    protected void signInVolunteer() {
        new UserSession(app).createUserSession(VOLUNTEER_ID, "9123456780", "Ravi Volunteer", "volunteer@brireren.test", "v");
    }

    /** A session for a user the server doesn't know, so that its replies are "No". */
    protected void signInUnknown(String type) {
        new UserSession(app).createUserSession("999999", "9000000000", "Nobody", "nobody@brireren.test", type);
    }

    /** Re-creates the screen, as a rotation does: it still shows one screen, not two on top of each other. */
    protected void assertOneScreenAfterRecreation(Class<? extends Activity> screen) {
        // recreate() destroys and rebuilds the activity as a configuration change does. A screen
        // that adds its fragment on every onCreate would show two children.
        Activity again = Robolectric.buildActivity(screen).setup().recreate().get();
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.cambridge_layout)).getChildCount());
    }

    /** Plays the device's location fix. */
    protected void placeDevice(double lat, double lng) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The fix carries the current time, as a fresh fix from the provider would.
        location.setTime(System.currentTimeMillis());
        // Enabled before the fix is simulated, so code that checks isProviderEnabled finds GPS on.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** Runs the main looper (and its clock) until the condition holds, 10 s at most. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        // The real bound is 500 × 20 ms = 10 s of sleep, while the looper clock moves 500 × 50 ms
        // = 25 s, so delayed posts within that fire. The sleep gives the server's thread time to
        // answer.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // A last check after the loop, so the message shows only if the condition still fails.
        assertTrue("condition not met in time", condition.call());
    }

    /**
     * Sends a screen's request and leaves the screen, as a rotation or quitting it does, before the
     * reply comes; then handles the reply with the screen gone. The stand-in answers under its own
     * lock, so holding that lock holds the reply back.
     */
    protected void leaveBeforeTheReply(Callable<ActivityController<?>> request) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // While this lock is held the server cannot answer. The reply can only arrive after the
        // activity is destroyed and the looper has idled.
        synchronized (server) {
            request.call().pause().stop().destroy();
            main.idle();
        }
        // Waits in real time, at most 1000 × 10 ms = 10 s, for the reply to post work to the main
        // looper.
        for (int i = 0; i < 1000 && main.isIdle(); i++) {
            Thread.sleep(10);
        }
        // Without this the test would pass even if the reply never reached the destroyed screen.
        assertFalse("no reply in time", main.isIdle());
        // Handles the reply with the activity already destroyed.
        main.idle();
    }

    /** The next activity the app starts, waiting for it. */
    protected Intent nextStartedActivity() throws Exception {
        // A one-element array lets the anonymous Callable hand the intent out.
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so it is kept at once.
                next[0] = shadowOf(app).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Brings up the activity an intent names, as the system would. */
    protected Activity launch(Intent intent) throws ClassNotFoundException {
        // getComponent() is null for an implicit intent, so only explicit intents can be launched
        // here.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Starts a tab's activity from the intent MyTabscreen gave the tab (Robolectric's TabHost starts none). */
    protected Activity openTab(TabHost tabHost, String tag) throws ClassNotFoundException {
        return launch(shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent());
    }

    /** A donation of the seeded donor's beside the seeded volunteer, made through the server; returns its f_id. */
    protected String donate(String foodType, String quantity, String address, String number) throws Exception {
        // The description carries nanoTime, so each donation is unique among earlier ones on the
        // shared server.
        return new JSONObject(post(Appconfig.URL_DONATE_FOOD, "foodType", foodType, "userId", DONOR_ID,
                "desc", foodType + " " + System.nanoTime(), "long", String.valueOf(VOLUNTEER_LONG),
                "lat", String.valueOf(VOLUNTEER_LAT), "number", number, "address", address,
                "cookedTime", "08:00 PM", "cookedDate", "3/5/2025", "quantity", quantity)).getString("data_id");
    }

    /** A request to the server through the app's own client, for a test's set-up; returns "result". */
    protected String post(String url, String... keysAndValues) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Arguments alternate key, value. An odd count throws ArrayIndexOutOfBoundsException on
        // the last key. The map keeps the given order.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(new MyParsingClass().makeHttpRequest(url, "POST", params)).getString("result");
    }
}
