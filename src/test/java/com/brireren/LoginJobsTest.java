/*
 * Drives the Login, Register, ForgotPassword and AllowPermission screens under Robolectric by
 * typing into their EditText fields and clicking their views, then checks the intents they start,
 * the toasts they show and the dialogs they open. The helpers login, submit and fill build a fresh
 * Login screen and set its fields by resource id. waitForToast hands a toast-text check to
 * waitUntil, for replies that arrive after the click returns. One test points the shared static
 * CommUtilLink.login at a local HttpServer and restores it in a finally block, so later tests keep
 * the original link.
 */
package com.brireren;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.RadioButton;

import com.brireren.Activity.AllowPermission;
import com.brireren.Activity.ForgotPassword;
import com.brireren.Activity.Login;
import com.brireren.Activity.Register;
import com.brireren.CommonUtil.CommUtilLink;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in through Login and AllowPermission to the tabs, also past a permission refused for
 * good; sign up from Login; forgot password from Login. Then Login's and Register's checks
 * and Login's handling of error replies.
 */
public class LoginJobsTest extends AppTestBase {

    @Test
    public void donorLogsInGrantsPermissionsAndReachesTheDonorTabs() throws Exception {
        // A successful log-in goes first to AllowPermission, not straight to the tabs, and carries
        // the user type u in the Usertype extra.
        submit(login(), "donor@brireren.test", "donor123");
        Intent allow = nextStartedActivity();
        assertEquals(AllowPermission.class.getName(), allow.getComponent().getClassName());
        assertEquals("u", allow.getStringExtra("Usertype"));

        Activity screen = launch(allow);
        // The names come from the screen's shadow, and their order is asserted too, so reordering
        // the request breaks this check.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked));
        // Robolectric records a permission request as a started activity with this action. Reading
        // it consumes it, and the null check below shows nothing else was started before the
        // answer.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
        // 103 is passed as the request code. new int[asked.length] holds only zeros, the value of
        // PackageManager.PERMISSION_GRANTED, so each of the four permissions is reported as
        // granted.
        screen.onRequestPermissionsResult(103, asked, new int[asked.length]);

        // Once all are granted, the tabs open with from=login and the same type u that
        // AllowPermission received.
        Intent tabs = nextStartedActivity();
        assertEquals(MyTabscreen.class.getName(), tabs.getComponent().getClassName());
        assertEquals("login", tabs.getStringExtra("from"));
        assertEquals("u", tabs.getStringExtra("type"));
    }

    @Test
    public void permissionRefusedForGoodOpensTheSettingsAndIsCheckedAgainOnReturn() throws Exception {
        signInDonor();
        ActivityController<AllowPermission> controller = Robolectric.buildActivity(AllowPermission.class).setup();
        AllowPermission screen = controller.get();
        // -1 is PackageManager.PERMISSION_DENIED, one for each of the four permissions asked for.
        int[] denied = {-1, -1, -1, -1};
        // The first refusal is answered while the rationale flag is true and the second while it
        // is false. A refusal with no rationale to show is how Android reports a permission denied
        // for good, and that is what makes the screen offer the settings instead of asking again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        answerPermissionRequest(screen, denied);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        answerPermissionRequest(screen, denied);
        // No settings screen starts on its own; it starts only when the user chooses it in the
        // dialog.
        assertNull(shadowOf(app).getNextStartedActivity());
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("BrireRen needs these permissions. Please enable them from settings.",
                shadowOf(settings).getMessage().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStartedActivity().getAction());

        // Pausing, stopping and restarting the activity stands for the user coming back from
        // settings. The screen asks again, and the all-zero answer then grants everything, so the
        // tabs open.
        controller.pause().stop().restart().start().resume();
        answerPermissionRequest(screen, new int[4]);
        assertEquals(MyTabscreen.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    /** Answers the permission request the screen has just made, as the system does. */
    private void answerPermissionRequest(Activity screen, int[] results) {
        // Each call takes one request off the started-activity queue, so the screen must have made
        // a fresh request before every call.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        // The names and results go back under the platform's request-permission extras, in the
        // shape a system permission dialog returns them.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void newVolunteerSignsUpFromLoginThenLogsIn() throws Exception {
        login().findViewById(R.id.linear_register).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Register.class.getName(), next.getComponent().getClassName());

        Activity register = launch(next);
        // System.nanoTime gives each run a different address, so repeated runs against the same
        // server never sign up one email twice.
        String email = "meera" + System.nanoTime() + "@brireren.test";
        fill(register, "Meera", email, "9000000001", "meera123");
        ((RadioButton) register.findViewById(R.id.radio_volunteer)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();
        // After sign-up, Register goes back to Login with a toast rather than signing the user in.
        assertEquals(Login.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals("Registration successful, please log in", ShadowToast.getTextOfLatestToast());

        // Logging in with the new account shows the sign-up was stored. The Usertype v comes from
        // the volunteer radio button chosen above.
        submit(login(), email, "meera123");
        Intent allow = nextStartedActivity();
        assertEquals(AllowPermission.class.getName(), allow.getComponent().getClassName());
        assertEquals("v", allow.getStringExtra("Usertype"));
    }

    @Test
    public void forgotPasswordShowsTheServersAnswerAndReturnsToLogin() throws Exception {
        login().findViewById(R.id.linear_forgotpassword).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ForgotPassword.class.getName(), next.getComponent().getClassName());

        Activity forgot = launch(next);
        ((EditText) forgot.findViewById(R.id.edttxt_email)).setText("donor@brireren.test");
        forgot.findViewById(R.id.btn_submit).performClick();
        assertEquals(Login.class.getName(), nextStartedActivity().getComponent().getClassName());
        // The toast repeats the email that was typed, which shows the screen passes the server's
        // answer on to the user.
        assertEquals("Password reset instructions have been sent to donor@brireren.test",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginChecksBothFieldsThenUsernameThenPassword() {
        Login login = login();
        // The expected toasts show that a lone space counts as empty, just like an empty string.
        submit(login, "", " ");
        assertEquals("Please provide Username and Password", ShadowToast.getTextOfLatestToast());
        submit(login, " ", "donor123");
        assertEquals("Please provide Username", ShadowToast.getTextOfLatestToast());
        submit(login, "donor@brireren.test", " ");
        assertEquals("Please provide Password", ShadowToast.getTextOfLatestToast());
        // None of the three rejected submits starts another screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnLogin() throws Exception {
        submit(login(), "donor@brireren.test", "wrong");
        // The expected text, leading space included, is the server's message, and waitForToast
        // needs an exact match.
        waitForToast(" Invalid username or password");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void htmlOrEmptyReplyIsShownAsAServerError() throws Exception {
        // The body sits in a one-element array so the anonymous handler can read it while the test
        // changes it between requests.
        final String[] body = {"<!DOCTYPE html><html><body>Fatal error</body></html>"};
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = body[0].getBytes("UTF-8");
                // For HttpServer, a length of -1 means no body and 0 would mean chunked, so an
                // empty string becomes a reply with no content.
                exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        html.start();
        // The shared static link is saved first so the finally block can restore it even when an
        // assertion fails.
        String login = CommUtilLink.login;
        try {
            CommUtilLink.login = "http://127.0.0.1:" + html.getAddress().getPort() + "/login";
            Login screen = login();
            submit(screen, "donor@brireren.test", "donor123");
            waitForToast("Server Error, Please Try Again Later");

            // Clearing the toast history means the second wait can only pass on a toast from the
            // empty reply, not one left over from the HTML reply.
            ShadowToast.reset();
            body[0] = "";
            submit(screen, "donor@brireren.test", "donor123");
            waitForToast("Server Error, Please Try Again Later");
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            CommUtilLink.login = login;
            html.stop(0);
        }
    }

    @Test
    public void registerChecksFieldsInOrderThenTheNumber() {
        Activity register = Robolectric.buildActivity(Register.class).setup().get();
        // Each row holds name, email, number, password and the expected toast. Each row fills one
        // more field, which shows the fields are checked in this order. The number's validity is
        // checked only after all four are present, so "12345" passes the empty check but fails the
        // last step.
        String[][] steps = {
                {"", "", "", "", "Please provide Name"},
                {"Meera", "", "", "", "Please provide Email"},
                {"Meera", "m@brireren.test", "", "", "Please provide Mobile Number"},
                {"Meera", "m@brireren.test", "12345", "", "Please provide Password"},
                {"Meera", "m@brireren.test", "12345", "meera123", "Please provide a valid Mobile Number"}};
        for (String[] step : steps) {
            fill(register, step[0], step[1], step[2], step[3]);
            register.findViewById(R.id.btn_register).performClick();
            assertEquals(step[4], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private Login login() {
        // setup runs the activity through create, start and resume, so its views can be found and
        // clicked straight away.
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    private void submit(Login login, String user, String password) {
        ((EditText) login.findViewById(R.id.edttxt_user)).setText(user);
        ((EditText) login.findViewById(R.id.edttxt_pass)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    private void fill(Activity register, String name, String email, String number, String password) {
        ((EditText) register.findViewById(R.id.edttxt_name)).setText(name);
        ((EditText) register.findViewById(R.id.edttxt_email)).setText(email);
        ((EditText) register.findViewById(R.id.edttxt_number)).setText(number);
        ((EditText) register.findViewById(R.id.edttxt_pass)).setText(password);
    }

    /**
     * Network replies can show their toast after the click returns, so the comparison goes to
     * waitUntil instead of being asserted once.
     */
    private void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
