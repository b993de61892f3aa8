/*
 * A tap on submit checks that the email box is not blank and that a network is up, then starts
 * Forgot_Asyn; with no network it opens the Wi-Fi settings instead. The task passes data through
 * the activity's fields. onPreExecute copies the trimmed email into email, doInBackground posts it
 * and stores the raw reply in json, and onPostExecute parses json and toasts the result text. The
 * back link and a reply whose error field contains "Yes" both start Login and finish this
 * activity, so it does not stay on the back stack.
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
import android.widget.Toast;

import com.brireren.Appconfig;
import com.brireren.CommonUtil.CommonUtilFunctions;
import com.brireren.CommonUtil.ConnectionDetector;
import com.brireren.CommonUtil.Keyboard;
import com.brireren.CommonUtil.MyParsingClass;
import com.brireren.R;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgot-password screen: posts the email and shows the server's message; on success returns to
 * Login.
 */
public class ForgotPassword extends AppCompatActivity implements View.OnClickListener {

    EditText edttxt_email;
    Button btn_submit;
    LinearLayout linear_back_login;
    ConnectionDetector detector;
    /**
     * Raw reply body, written on the background thread and read in onPostExecute; it is null when
     * MyParsingClass reports a failed request.
     */
    String json = "";
    String merror = "";
    String mresult = "";
    /**
     * Trimmed email captured on the UI thread before the request, so the background thread never
     * reads the EditText.
     */
    String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        detector = new ConnectionDetector(this);
        edttxt_email = (EditText) findViewById(R.id.edttxt_email);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        linear_back_login = (LinearLayout) findViewById(R.id.linear_back_login);
        linear_back_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                Keyboard.hideKeyboardFrom(ForgotPassword.this);
                // Only blank input is rejected here, and whitespace-only text counts as blank
                // because of trim(); no format check is made on the email.
                if (edttxt_email.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please provide Email", Toast.LENGTH_SHORT).show();
                } else if (detector.isConnectingToInternet()) {
                    new Forgot_Asyn().execute();
                } else {
                    CommonUtilFunctions.openWifiSettings(ForgotPassword.this);
                }
                break;
            case R.id.linear_back_login:
                startActivity(new Intent(this, Login.class));
                finish();
                break;
        }
    }

    /**
     * The email is read in onPreExecute; the reply is kept in json.
     */
    private class Forgot_Asyn extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ForgotPassword.this);
            progressDialog.setMessage("Loading...");
            // The dialog cannot be dismissed with back, so it stays up until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            email = edttxt_email.getText().toString().trim();
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            MyParsingClass myParsingClass = new MyParsingClass();
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("email", email);
            json = myParsingClass.makeHttpRequest(Appconfig.URL_FORGOT_PASSWORD, "POST", map);
            // The return value is unused; onPostExecute reads the json field instead of its
            // parameter.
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
                    Toast.makeText(ForgotPassword.this, "Server Error, Please Try Again Later", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // getString throws JSONException when either key is missing, which skips
                        // the toast and any navigation.
                        merror = jsonObject.getString("error");
                        mresult = jsonObject.getString("result");
                        Toast.makeText(ForgotPassword.this, mresult, Toast.LENGTH_SHORT).show();
                        // This uses contains, not equals, so any error text that holds "Yes" leads
                        // back to Login.
                        if (merror.contains("Yes")) {
                            startActivity(new Intent(ForgotPassword.this, Login.class));
                            finish();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged; the user sees no message and stays on
                        // this screen.
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(ForgotPassword.this, "Server Error, Please Try Again Later", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
