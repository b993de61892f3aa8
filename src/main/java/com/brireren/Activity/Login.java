/*
 * Signs a user in: checks that both fields are filled, then, if a connection is available, posts
 * the username, password, a push-messaging token and a device type to the login endpoint on a
 * background task. The JSON reply either stores the user's details in UserSession and opens
 * AllowPermission with a user type, or shows the server's message as a toast. The token starts as
 * Firebase's current value and is overwritten by each local broadcast named "tokenReceiver", so
 * the request sends whatever value was last received before it runs. Opening Register or
 * ForgotPassword closes this screen.
 */
package com.brireren.Activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brireren.CommonUtil.CommUtilLink;
import com.brireren.CommonUtil.CommonUtilFunctions;
import com.brireren.CommonUtil.ConnectionDetector;
import com.brireren.CommonUtil.Keyboard;
import com.brireren.CommonUtil.MyParsingClass;
import com.brireren.CommonUtil.UserSession;
import com.brireren.R;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity implements View.OnClickListener {

    EditText edttxt_user, edttxt_pass;
    Button btn_login;
    LinearLayout linear_register, linear_forgotpassword;
    ConnectionDetector detector;
    String json = "";
    String merror = "";
    String mresult = "";
    String username = "";
    String password = "";
    String token = "";
    String deviceType = "";
    UserSession userSession;
    /**
     * Sets the token field to the "token" extra of each broadcast, which is null when the extra is
     * absent. It is registered in onCreate and removed in onDestroy.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            token = intent.getStringExtra("token");
            if (token != null) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        detector = new ConnectionDetector(this);
        userSession = new UserSession(this);
        Keyboard.hideKeyboardFrom(this);

        // This can be null when no token has been issued yet. The request then carries a null
        // token unless a broadcast arrives first.
        token = FirebaseInstanceId.getInstance().getToken();
        // The receiver is registered with the local broadcast manager, so only broadcasts sent
        // inside this app through LocalBroadcastManager with this action reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("tokenReceiver"));
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        edttxt_user = (EditText) findViewById(R.id.edttxt_user);
        edttxt_pass = (EditText) findViewById(R.id.edttxt_pass);
        linear_register = (LinearLayout) findViewById(R.id.linear_register);
        linear_register.setOnClickListener(this);

        linear_forgotpassword = (LinearLayout) findViewById(R.id.linear_forgotpassword);
        linear_forgotpassword.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        // Unregistering here keeps the manager from holding on to this activity after it is
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }

    private boolean isValidEmail(String str_email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(str_email);
        return matcher.matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_forgotpassword:
                Intent forgotpassword = new Intent(this, ForgotPassword.class);
                startActivity(forgotpassword);
                finish();
                break;
            case R.id.btn_login:
                Keyboard.hideKeyboardFrom(Login.this);
                // The fields are trimmed before the check, so input of only spaces counts as
                // empty. One message covers both fields being empty; otherwise the message names
                // the single empty field.
                if (edttxt_user.getText().toString().trim().isEmpty()
                        && edttxt_pass.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please provide Username and Password", Toast.LENGTH_SHORT).show();

                } else if (edttxt_user.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please provide Username", Toast.LENGTH_SHORT).show();

                } else if (edttxt_pass.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please provide Password", Toast.LENGTH_SHORT).show();
                } else {
                    // Without a connection, no request is made and
                    // CommonUtilFunctions.openWifiSettings is called instead.
                    if (detector.isConnectingToInternet()) {
                        new Login_Asyn().execute();
                    } else {
                        CommonUtilFunctions.openWifiSettings(Login.this);
                    }
                }

                break;
            case R.id.linear_register:
                Intent register = new Intent(this, Register.class);
                startActivity(register);
                finish();
                break;
        }
    }

    /**
     * Runs the login request: it reads the fields on the UI thread, posts them in the background,
     * and handles the reply back on the UI thread. The reply passes through the activity's json,
     * merror and mresult fields, not through the task's return value, which is always null.
     */
    private class Login_Asyn extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Login.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            // The fields are read here, on the UI thread, because doInBackground must not touch
            // views. The trimmed values are what gets sent.
            username = edttxt_user.getText().toString().trim();
            password = edttxt_pass.getText().toString().trim();
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            MyParsingClass myParsingClass = new MyParsingClass();
            userSession.getUserDetails();
            // LinkedHashMap keeps the parameters in insertion order. deviceType is always sent as
            // the literal "a", not the value of the deviceType field.
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("username",username);
            map.put("password",password);
            map.put("token",token);
            map.put("deviceType","a");
            json =  myParsingClass.makeHttpRequest(CommUtilLink.login,"POST",map);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // A null or empty body, a body that contains HTML markers, and a body lacking string
            // "error" and "result" keys all end in the same server-error toast.
            if(json != null && !json.equals(""))
            {
                if (json.contains("<br />") || json.contains("<!DOCTYPE") ) {
                    Toast.makeText(Login.this, "Server Error, Please Try Again Later", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        merror = jsonObject.getString("error");
                        mresult = jsonObject.getString("result");
                        // A reply whose error string contains "Yes" is handled as a successful
                        // login. Its result string is then parsed again as a nested JSON object
                        // that holds the user fields.
                        if (merror.contains("Yes")) {
                            JSONObject jsonObject_result = new JSONObject(mresult);
                            userSession.createUserSession(jsonObject_result.getString("userId"),
                                    jsonObject_result.getString("number"), jsonObject_result.getString("name"), jsonObject_result.getString("email"),
                                    jsonObject_result.getString("type"));
                            // Any type containing "u" is passed on as "u" and every other type
                            // becomes "v", so AllowPermission only ever receives one of these two
                            // values.
                            if (jsonObject_result.getString("type").contains("u")) {
                                Intent intent = new Intent(Login.this, AllowPermission.class);
                                intent.putExtra("Usertype", "u");
                                startActivity(intent);

                            } else {

                                Intent intent = new Intent(Login.this, AllowPermission.class);
                                intent.putExtra("Usertype", "v");
                                startActivity(intent);

                            }
                            // Finishing takes Login off the back stack, so pressing Back on the
                            // next screen does not return here.
                            finish();
                        } else {
                            // Otherwise the server's result string is shown as the message.
                            Toast.makeText(Login.this, " " + mresult, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(Login.this, "Server Error, Please Try Again Later", Toast.LENGTH_SHORT).show();
                    }

                }
            }
            else
            {
                Toast.makeText(Login.this, "Server Error, Please Try Again Later", Toast.LENGTH_SHORT).show();

            }

        }
    }
}
