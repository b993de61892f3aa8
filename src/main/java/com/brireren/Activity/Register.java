/*
 * Tapping register runs the checks in order: name, email, number and password must be non-blank,
 * then the number must pass CommonUtilFunctions.isValidMobile. The first failing check is toasted.
 * Only after all checks pass is the network tested, and then Register_Asyn starts or the Wi-Fi
 * settings open. The task hands data through the activity's fields. onPreExecute snapshots the
 * trimmed inputs, the radio choice and a GPSTracker position, doInBackground posts them as form
 * fields and stores the reply in json, and onPostExecute parses it. The login link and a reply
 * whose error field contains "Yes" both open Login and finish this screen.
 */
package com.brireren.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.brireren.Appconfig;
import com.brireren.CommonUtil.CommonUtilFunctions;
import com.brireren.CommonUtil.ConnectionDetector;
import com.brireren.CommonUtil.GPSTracker;
import com.brireren.CommonUtil.Keyboard;
import com.brireren.CommonUtil.MyParsingClass;
import com.brireren.R;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up screen: checks the fields, posts them with the user type and the current position, and
 * on success returns to Login.
 */
public class Register extends AppCompatActivity implements View.OnClickListener {

    EditText edttxt_name, edttxt_email, edttxt_number, edttxt_pass;
    RadioButton radio_donor;
    Button btn_register;
    LinearLayout linear_login;
    ConnectionDetector detector;
    /**
     * Raw reply body, written on the background thread and read in onPostExecute; it is null when
     * the request fails.
     */
    String json = "";
    String merror = "";
    String mresult = "";
    /**
     * Request values copied from the views on the UI thread. lat and lng hold the text form of
     * doubles, so they read "0.0" when the tracker has no fix.
     */
    String name = "", email = "", number = "", password = "", type = "", lat = "", lng = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        detector = new ConnectionDetector(this);
        edttxt_name = (EditText) findViewById(R.id.edttxt_name);
        edttxt_email = (EditText) findViewById(R.id.edttxt_email);
        edttxt_number = (EditText) findViewById(R.id.edttxt_number);
        edttxt_pass = (EditText) findViewById(R.id.edttxt_pass);
        radio_donor = (RadioButton) findViewById(R.id.radio_donor);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        linear_login = (LinearLayout) findViewById(R.id.linear_login);
        linear_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                Keyboard.hideKeyboardFrom(Register.this);
                if (edttxt_name.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please provide Name", Toast.LENGTH_SHORT).show();
                } else if (edttxt_email.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please provide Email", Toast.LENGTH_SHORT).show();
                } else if (edttxt_number.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please provide Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (edttxt_pass.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please provide Password", Toast.LENGTH_SHORT).show();
                } else if (!CommonUtilFunctions.isValidMobile(edttxt_number.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "Please provide a valid Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (detector.isConnectingToInternet()) {
                    new Register_Asyn().execute();
                } else {
                    CommonUtilFunctions.openWifiSettings(Register.this);
                }
                break;
            case R.id.linear_login:
                startActivity(new Intent(this, Login.class));
                finish();
                break;
        }
    }

    /**
     * Fields and position are read on the UI thread in onPreExecute; the reply is kept in json.
     */
    private class Register_Asyn extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Register.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            name = edttxt_name.getText().toString().trim();
            email = edttxt_email.getText().toString().trim();
            number = edttxt_number.getText().toString().trim();
            password = edttxt_pass.getText().toString().trim();
            // Only radio_donor is read, so if neither button is checked the type still becomes
            // "v".
            type = radio_donor.isChecked() ? "u" : "v";
            // A new tracker reads the last known fix at once. If there is none, or location access
            // is refused, both coordinates stay 0.
            GPSTracker gpsTracker = new GPSTracker(Register.this);
            lat = String.valueOf(gpsTracker.getLatitude());
            lng = String.valueOf(gpsTracker.getLongitude());
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            MyParsingClass myParsingClass = new MyParsingClass();
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("name", name);
            map.put("email", email);
            map.put("number", number);
            map.put("password", password);
            map.put("type", type);
            map.put("lat", lat);
            // The map is a LinkedHashMap, so keys are sent in insertion order. The longitude goes
            // under the key "long".
            map.put("long", lng);
            json = myParsingClass.makeHttpRequest(Appconfig.URL_SIGN_UP, "POST", map);
            // The return value is unused; onPostExecute reads the json field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // A null reply (failed request) and an empty body both end in the generic server error
            // toast in the else branch.
            if (json != null && !json.equals("")) {
                // A body with HTML markup is treated as a server error page rather than JSON, so
                // it is never parsed.
                if (json.contains("<br />") || json.contains("<!DOCTYPE")) {
                    Toast.makeText(Register.this, "Server Error, Please Try Again Later", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // getString throws JSONException when either key is missing, which skips
                        // every toast and any navigation.
                        merror = jsonObject.getString("error");
                        mresult = jsonObject.getString("result");
                        // On "Yes" the result text is toasted and the app returns to Login. Any
                        // other value shows the result text and keeps the filled form open so the
                        // user can correct it.
                        if (merror.contains("Yes")) {
                            Toast.makeText(Register.this, mresult, Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(Register.this, Login.class));
                            finish();
                        } else {
                            Toast.makeText(Register.this, " " + mresult, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged; the user sees no message and the form
                        // stays as it was.
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(Register.this, "Server Error, Please Try Again Later", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
