/*
 * Lets a volunteer edit six profile fields and posts them to the volunteer-edit endpoint through
 * the shared Volley queue. When the view is built, availability is preset from
 * FragVolProfile.avail. If a connection exists, the Volunter_Profile_Asyn task then fetches the
 * current profile through MyParsingClass and overwrites the fields. Saving runs the checks in
 * onClick and then editVolunteer. The fetch and the save share one non-cancelable progress dialog,
 * which their reply handlers hide. The host activity must be VolunterProfile, since back and a
 * successful save both cast to it.
 */
package com.brireren.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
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
import com.brireren.Activity.VolunterProfile;
import com.brireren.Appconfig;
import com.brireren.Appcontroller;
import com.brireren.CommonUtil.CommUtilLink;
import com.brireren.CommonUtil.CommonUtilFunctions;
import com.brireren.CommonUtil.ConnectionDetector;
import com.brireren.CommonUtil.MyParsingClass;
import com.brireren.CommonUtil.UserSession;
import com.brireren.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the volunteer's profile. The fields are filled from a fresh profile fetch (availability
 * starts from FragVolProfile.avail until the reply arrives); a successful save returns to
 * FragVolProfile, which loads the profile again on resume.
 */
public class FragEditVolunteerProfile extends Fragment implements View.OnClickListener {
    private static final String TAG = FragEditVolunteerProfile.class.getSimpleName();
    EditText edttxt_name, edttxt_email, edttxt_number, edttxt_address, edttxt_ngo, edttxt_time;
    LinearLayout linear_save, linear_back;
    private ProgressDialog pDialog;
    ConnectionDetector cd;
    UserSession userSession;
    /**
     * Shared between the fetch task's background step, which writes json, and its onPostExecute,
     * which reads json and fills merror and mresult. They start as empty strings, so a read before
     * any fetch finds no null.
     */
    String json = "", merror = "", mresult = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_edit_volunteer_profile, container, false);
        cd = new ConnectionDetector(getActivity());
        userSession = new UserSession(getActivity());
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);

        edttxt_name = (EditText) v.findViewById(R.id.edttxt_name);
        edttxt_email = (EditText) v.findViewById(R.id.edttxt_email);
        edttxt_number = (EditText) v.findViewById(R.id.edttxt_number);
        edttxt_address = (EditText) v.findViewById(R.id.edttxt_address);
        edttxt_ngo = (EditText) v.findViewById(R.id.edttxt_ngo);
        edttxt_time = (EditText) v.findViewById(R.id.edttxt_time);
        // Gives availability a value before the fetch returns; if there is no connection or the
        // fetch fails, it is the only field filled in.
        edttxt_time.setText(FragVolProfile.avail);

        linear_save = (LinearLayout) v.findViewById(R.id.linear_save);
        linear_save.setOnClickListener(this);
        linear_back = (LinearLayout) v.findViewById(R.id.linear_back);
        linear_back.setOnClickListener(this);

        // The fetch starts only after every field is bound, because onPostExecute writes into
        // them. Offline, openWifiSettings is called instead and the form starts without the
        // fetched values.
        if (cd.isConnectingToInternet()) {
            new Volunter_Profile_Asyn().execute();
        } else {
            CommonUtilFunctions.openWifiSettings(getActivity());
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_save:
                // All six values are trimmed, so text made only of spaces fails the matching empty
                // check.
                String name = edttxt_name.getText().toString().trim();
                String email = edttxt_email.getText().toString().trim();
                String number = edttxt_number.getText().toString().trim();
                String address = edttxt_address.getText().toString().trim();
                String ngo = edttxt_ngo.getText().toString().trim();
                String time = edttxt_time.getText().toString().trim();
                // The first failing check wins. The six empty checks run in screen order and the
                // mobile format comes last, so an empty address together with a badly formed
                // number reports only the address.
                if (name.isEmpty()) {
                    Toast.makeText(getActivity(), "Please provide Name", Toast.LENGTH_SHORT).show();
                } else if (email.isEmpty()) {
                    Toast.makeText(getActivity(), "Please provide Email", Toast.LENGTH_SHORT).show();
                } else if (number.isEmpty()) {
                    Toast.makeText(getActivity(), "Please provide Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (address.isEmpty()) {
                    Toast.makeText(getActivity(), "Please provide Address", Toast.LENGTH_SHORT).show();
                } else if (ngo.isEmpty()) {
                    Toast.makeText(getActivity(), "Please provide NGO Name", Toast.LENGTH_SHORT).show();
                } else if (time.isEmpty()) {
                    Toast.makeText(getActivity(), "Please provide Availability", Toast.LENGTH_SHORT).show();
                } else if (!CommonUtilFunctions.isValidMobile(number)) {
                    Toast.makeText(getActivity(), "Please provide a valid Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (cd.isConnectingToInternet()) {
                    editVolunteer(userSession.getUserDetails().get("id"), name, email, number, address, ngo, time);
                } else {
                    CommonUtilFunctions.openWifiSettings(getActivity());
                }
                break;
            case R.id.linear_back:
                ((VolunterProfile) getActivity()).GotoPreviousFragment();
                break;
        }
    }

    /**
     * Posts the seven values as a form request and returns at once; the outcome is handled by the
     * listeners below.
     */
    private void editVolunteer(final String id, final String name, final String email, final String number,
                               final String address, final String ngo, final String time) {
        String tag_string_req = "req_login";
        pDialog.setMessage("Loading");
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Appconfig.URL_EDIT_VOLUNTEER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "EDIT VOLUNTEER Response: " + response);
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                hideDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Yes in the error field takes the success path: a toast with result, then
                    // back to the previous fragment. No shows result in an alert and keeps the
                    // form. Any other value leaves only the hidden dialog.
                    String Status = jObj.getString("error");
                    if (Status.equals("Yes")) {
                        Toast.makeText(getActivity(), jObj.getString("result"), Toast.LENGTH_SHORT).show();
                        ((VolunterProfile) getActivity()).GotoPreviousFragment();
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
                    // A reply that is not JSON, or lacks a key, is just logged; the dialog is
                    // already hidden by now.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Edit Volunteer Error: " + error.getMessage());
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                // Every Volley failure gets the same generic message, and the form keeps its
                // values for another try.
                Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // The key names match the ones read from the profile reply, with userId added;
                // Volley sends them form-encoded.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", id);
                params.put("name", name);
                params.put("email", email);
                params.put("number", number);
                params.put("address", address);
                params.put("ngoName", ngo);
                params.put("availability", time);
                return params;
            }
        };

        Appcontroller.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showDialog() {
        // The check keeps the fetch and a save from showing the same dialog twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Dismissing only when shown lets the fetch task and both reply paths call this without
        // checking first.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Loads the current profile the way FragVolProfile does and fills the six fields.
     */
    private class Volunter_Profile_Asyn extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the fetch, so the dialog blocks input until
            // onPostExecute hides it.
            pDialog.setMessage("Loading...");
            showDialog();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. The reply is kept in the json field rather than returned,
            // so onPostExecute works from json and not from its argument s, which is always null.
            MyParsingClass myParsingClass = new MyParsingClass();
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            // Uses the same session id key as the save request.
            linkedHashMap.put("userId", userSession.getUserDetails().get("id"));
            json = myParsingClass.makeHttpRequest(CommUtilLink.volunteerProfile, "POST", linkedHashMap);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The screen was left before the reply came: there is nothing to show it on.
            if (getActivity() == null) {
                return;
            }
            hideDialog();
            // A null or empty reply, or one that contains a line break tag or a doctype marker, is
            // treated as a server error and is not parsed.
            if (json != null && !json.equals("") && !json.contains("<br />") && !json.contains("<!DOCTYPE")) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws if error or result is missing, which sends control to the
                    // catch and leaves the fields unchanged.
                    merror = jsonObject.getString("error");
                    mresult = jsonObject.getString("result");
                    // The save handler compares with equals, but this test uses contains, so any
                    // error value that includes Yes counts as success here.
                    if (merror.contains("Yes")) {
                        // result holds a nested JSON object as a string and is parsed a second
                        // time. The fields are set in order, so if address is missing, name, email
                        // and number are already updated while address, NGO and availability keep
                        // their old text.
                        JSONObject jsonObject1 = new JSONObject(mresult);
                        edttxt_name.setText(jsonObject1.getString("name"));
                        edttxt_email.setText(jsonObject1.getString("email"));
                        edttxt_number.setText(jsonObject1.getString("number"));
                        edttxt_address.setText(jsonObject1.getString("address"));
                        edttxt_ngo.setText(jsonObject1.getString("ngoName"));
                        edttxt_time.setText(jsonObject1.getString("availability"));
                    } else {
                        // For any other error value, result is shown after a leading space.
                        Toast.makeText(getActivity(), " " + mresult, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Parse failures are only logged; the dialog was hidden before parsing.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), "Server Error, Please Try Again Later", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
