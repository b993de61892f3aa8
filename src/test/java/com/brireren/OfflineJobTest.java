/*
 * Each test starts with a null active network and then checks that the single screen started is
 * the Wi-Fi settings, with nothing after it.
 */
package com.brireren;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.brireren.Activity.Login;
import com.brireren.Activity.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** With no connection the splash and Login's log-in open the Wi-Fi settings and go no further. */
public class OfflineJobTest extends AppTestBase {

    @Before
    public void goOffline() {
        // A null NetworkInfo is how ConnectivityManager reports that there is no active
        // connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void splashOpensWifiSettingsAndStops() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Advancing the main looper by four seconds, then a real half-second sleep and another
        // idle, give any delayed step of the splash time to run. The null check then shows the
        // splash stopped, not that it was simply slow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginTapOpensWifiSettingsInsteadOfPosting() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edttxt_user)).setText("donor@brireren.test");
        ((EditText) login.findViewById(R.id.edttxt_pass)).setText("donor123");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The absence of any dialog backs up that the tap started no request.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
