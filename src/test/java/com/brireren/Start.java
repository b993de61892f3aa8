package com.brireren;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brireren.Activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.FoodServer;

/**
 * Starts the server stand-in and runs the app from SplashScreen under Robolectric, its host here,
 * printing each screen it reaches with the texts on it.
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=com.brireren.Start -Dexec.classpathScope=test
 */
public class Start {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        FoodServer server = FoodServer.start(0);
        System.setProperty("brireren.prefix.url", server.prefixUrl());
        System.out.println("Server stand-in at " + server.baseUrl());
        Result result = JUnitCore.runClasses(App.class);
        server.stop();
        if (!result.wasSuccessful()) {
            System.out.println(result.getFailures());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The app as Robolectric hosts it: each started activity is brought up and printed. */
    @RunWith(RobolectricTestRunner.class)
    public static class App {

        @Test
        public void run() throws Exception {
            print(Robolectric.buildActivity(SplashScreen.class).setup().get());
            Intent next = waitForNextActivity();
            if (next == null) {
                throw new AssertionError("the splash screen opened no other screen");
            }
            print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get());
        }

        private Intent waitForNextActivity() throws InterruptedException {
            for (int i = 0; i < 200; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Intent next = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    return next;
                }
                Thread.sleep(20);
            }
            return null;
        }

        private void print(Activity activity) {
            System.out.println("== " + activity.getClass().getSimpleName());
            printTexts(activity.getWindow().getDecorView());
        }

        private void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof EditText) {
                System.out.println("   [" + ((EditText) view).getHint() + "]");
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("   " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
