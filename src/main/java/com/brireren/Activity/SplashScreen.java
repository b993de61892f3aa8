/*
 * Shows a full-screen splash while fetching a link prefix from the server into the static
 * linkappend field. It hands over to UserSession.checkLogin only once the reply has arrived and
 * three seconds have passed. The request and a delayed handler race, and whichever completes
 * second calls checkLogin and closes the splash. With no connection, no request is made and Wi-Fi
 * settings are opened instead. A missing, unparsable or empty result closes the splash without
 * calling checkLogin.
 */
package com.brireren.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.brireren.CommonUtil.CommonUtilFunctions;
import com.brireren.CommonUtil.ConnectionDetector;
import com.brireren.CommonUtil.MyParsingClass;
import com.brireren.CommonUtil.UserSession;
import com.brireren.R;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    /**
     * This is in milliseconds. The splash stays up at least this long even when the reply arrives
     * sooner.
     */
    private final int SPLASH_DISPLAY_LENGTH = 3000;
    private ConnectionDetector connectionDetector;
    /**
     * Both flags are read and written only on the main thread, by the handler runnable and by
     * onPostExecute, so neither side needs locking.
     */
    private boolean isResponseCame = false, ishandler = false;
    // Link prefix returned by the server at startup
    public static String linkappend = "";
    UserSession session;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.splash);

        connectionDetector = new ConnectionDetector(this);
        session = new UserSession(SplashScreen.this);


        if (connectionDetector.isConnectingToInternet()) {
            new HomeScreen_Asyn().execute();
            // Pairs with onPostExecute: each side sets its own flag and checks the other's, so
            // checkLogin runs exactly once, after both have happened, unless the user has left.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ishandler = true;
                    if (isResponseCame && !isFinishing()) {
                        session.checkLogin();
                        finish();
                    }
                }
            }, SPLASH_DISPLAY_LENGTH);

        } else {
            CommonUtilFunctions.openWifiSettings(this);
        }
    }


    public class HomeScreen_Asyn extends AsyncTask<Void, Void, Void> {

        String merror;
        String mresult;
        String json = "";
        JSONObject object;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Starting from "" lets onPostExecute call equals on mresult safely. A failed request
            // or failed parse then reads as an empty result.
            mresult = "";


        }

        @Override
        protected Void doInBackground(Void... params) {

            MyParsingClass myParsingClass = new MyParsingClass();

            LinkedHashMap<String, String> map = new LinkedHashMap<>();

            // The system property "brireren.prefix.url" points the app at another server (for example the
            // stand-in on this machine); the fixed address stays the default.
            json = myParsingClass.makeHttpRequest(System.getProperty("brireren.prefix.url",
                    "https://dev.appserver.example/api/food2shareprefix.php"), "POST", map);


            if (json != null) {
                try {
                    object = new JSONObject(json);
                    merror = object.getString("error");
                    mresult = object.getString("result");
                    // This is set in the background before onPostExecute runs, so linkappend is
                    // already filled by the time checkLogin is called.
                    linkappend = mresult;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (json != null) {
                if (mresult.equals("")) {
                    finish();
                } else {
                    isResponseCame = true;
                    // If the handler has already fired, this side is second and carries on.
                    // Otherwise the handler will do it when its delay ends.
                    if (ishandler && !isFinishing()) {
                        session.checkLogin();
                        finish();
                    }
                }
            } else {
                finish();
            }
        }
    }
}
