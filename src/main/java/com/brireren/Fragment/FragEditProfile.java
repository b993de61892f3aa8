/*
 * Lets the user change name, email and mobile number and posts them to the profile-update endpoint
 * through the app's shared Volley queue. The three fields are seeded from static text views of
 * FragMyProfile when the view is built, so that fragment must have created its views first. A tap
 * on save runs the checks in onClick. If they pass and a connection exists, it calls
 * updateProfile, which shows a blocking progress dialog until one of the two Volley callbacks
 * hides it. The host activity must be MyProfile, since back and a successful save both cast to it.
 */
package com.brireren.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brireren.Activity.MyProfile;
import com.brireren.Appconfig;
import com.brireren.Appcontroller;
import com.brireren.CommonUtil.CommonUtilFunctions;
import com.brireren.CommonUtil.ConnectionDetector;
import com.brireren.CommonUtil.UserSession;
import com.brireren.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the donor's name, email and number, starting from the values FragMyProfile shows, and
 * returns to it after a successful save.
 */
public class FragEditProfile extends Fragment implements View.OnClickListener {
    private static final String TAG = FragEditProfile.class.getSimpleName();
    EditText edttxt_name, edttxt_email, edttxt_number;
    LinearLayout linear_save, linear_back;
    /**
     * Made non-cancelable in onCreateView, so it stays up for the whole request and goes away only
     * through hideDialog.
     */
    private ProgressDialog pDialog;
    ConnectionDetector cd;
    UserSession userSession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_edit_profile, container, false);
        cd = new ConnectionDetector(getActivity());
        userSession = new UserSession(getActivity());
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);

        edttxt_name = (EditText) v.findViewById(R.id.edttxt_name);
        edttxt_email = (EditText) v.findViewById(R.id.edttxt_email);
        edttxt_number = (EditText) v.findViewById(R.id.edttxt_number);
        // Copies whatever FragMyProfile currently shows by reading its static fields, so if one of
        // them is null this call throws a NullPointerException.
        edttxt_name.setText(FragMyProfile.txt_name.getText());
        edttxt_email.setText(FragMyProfile.txt_email.getText());
        edttxt_number.setText(FragMyProfile.txt_number.getText());

        linear_save = (LinearLayout) v.findViewById(R.id.linear_save);
        linear_save.setOnClickListener(this);
        linear_back = (LinearLayout) v.findViewById(R.id.linear_back);
        linear_back.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Ids other than save and back fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.linear_save:
                // Values are trimmed before checking, so a field holding only spaces counts as
                // empty, and the trimmed text is what gets sent.
                String name = edttxt_name.getText().toString().trim();
                String email = edttxt_email.getText().toString().trim();
                String number = edttxt_number.getText().toString().trim();
                // Checks run in order, and the first failure shows its toast and stops: with an
                // empty name and an empty email, only the name message appears. The mobile format
                // is tested only once the number is known to be non-empty.
                if (name.isEmpty()) {
                    Toast.makeText(getActivity(), "Please provide Name", Toast.LENGTH_SHORT).show();
                } else if (email.isEmpty()) {
                    Toast.makeText(getActivity(), "Please provide Email", Toast.LENGTH_SHORT).show();
                } else if (number.isEmpty()) {
                    Toast.makeText(getActivity(), "Please provide Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (!CommonUtilFunctions.isValidMobile(number)) {
                    Toast.makeText(getActivity(), "Please provide a valid Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (cd.isConnectingToInternet()) {
                    // The user id comes from the session's detail map under the key id, not from
                    // any field on this screen.
                    updateProfile(userSession.getUserDetails().get("id"), name, email, number);
                } else {
                    CommonUtilFunctions.openWifiSettings(getActivity());
                }
                break;
            case R.id.linear_back:
                ((MyProfile) getActivity()).GotoPreviousFragment();
                break;
        }
    }

    /**
     * Builds a form POST with the four values and queues it, then returns at once; the outcome is
     * handled by the listeners below.
     */
    private void updateProfile(final String id, final String name, final String email, final String number) {
        String tag_string_req = "req_login";
        pDialog.setMessage("Loading");
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Appconfig.URL_PROFILE_UPDATE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "EDIT PROFILE Response: " + response);
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                hideDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The reply's error field picks the branch. Yes is handled as a successful
                    // save: result is shown in a toast and the screen goes back. No shows result
                    // in an alert and keeps the form open. Any other value does nothing beyond the
                    // dialog already hidden.
                    String Status = jObj.getString("error");
                    if (Status.equals("Yes")) {
                        Toast.makeText(getActivity(), jObj.getString("result"), Toast.LENGTH_SHORT).show();
                        ((MyProfile) getActivity()).GotoPreviousFragment();
                    } else if (Status.equals("No")) {
                        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Alert!");
                        alertDialog.setMessage(jObj.getString("result"));
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing key is only logged; the dialog was hidden
                    // before parsing, so the form stays usable.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Edit Profile Error: " + error.getMessage());
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                // Any Volley failure ends here with a generic message, and the form keeps its text
                // for another try.
                Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", id);
                params.put("name", name);
                params.put("email", email);
                params.put("number", number);
                return params;
            }
        };

        Appcontroller.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Dismissing only when the dialog is showing lets both reply paths call this without
        // checking first.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
