package com.brireren;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brireren.Activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;

/**
 * Starts the server stand-in and runs the app from SplashScreen under Robolectric, its host here,
 * printing each screen it reaches with the texts on it.
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=com.brireren.Start -Dexec.classpathScope=test
 */
public class Start {

    public static void main(String[] args) {
        // Set before JUnitCore starts the Robolectric runner, which reads it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The app is run as a JUnit test so AppTestBase sets everything up.
        Result result = JUnitCore.runClasses(App.class);
        if (!result.wasSuccessful()) {
            System.out.println(result.getFailures());
        }
        // Exits with 0 only when every test passed, so a script can check the result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The app as Robolectric hosts it: the splash, then the screen it opens. */
    public static class App extends AppTestBase {

        @Test
        public void run() throws Exception {
            System.out.println("Server stand-in at " + server.baseUrl());
            print(Robolectric.buildActivity(SplashScreen.class).setup().get());
            // Opens the one screen the splash started.
            print(launch(nextStartedActivity()));
        }

        private void print(Activity activity) {
            System.out.println("== " + activity.getClass().getSimpleName());
            printTexts(activity.getWindow().getDecorView());
        }

        private void printTexts(View view) {
            // Hidden views and everything under them are skipped.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof EditText) {
                // Fields are empty at start, so their hint is printed instead.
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
