/*
 * Runs SplashScreen and checks the screen it starts next, once with no session and once after
 * signInVolunteer.
 */
package com.brireren;

import android.content.Intent;

import com.brireren.Activity.Login;
import com.brireren.Activity.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** The splash fetches the base link, then opens Login or, for a signed-in user, the tabs. */
public class StartJobTest extends AppTestBase {

    @Test
    public void newUserGoesFromSplashToLogin() throws Exception {
        // The static link is emptied first, so the last assertion shows the splash fetched and
        // stored the server's base URL during this run.
        SplashScreen.linkappend = "";
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = nextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertEquals(server.baseUrl(), SplashScreen.linkappend);
    }

    @Test
    public void signedInVolunteerGoesStraightToTheTabs() throws Exception {
        signInVolunteer();
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = nextStartedActivity();
        assertEquals(MyTabscreen.class.getName(), next.getComponent().getClassName());
        // A stored session skips Login, and the tabs get from=login with the session's type v.
        assertEquals("login", next.getStringExtra("from"));
        assertEquals("v", next.getStringExtra("type"));
    }
}
