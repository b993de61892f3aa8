/*
 * Shows the volunteer's profile and offers edit and logout actions. On each resume, if online, a
 * new Volunter_Profile_Asyn posts the session's user id through MyParsingClass. Its onPostExecute
 * fills the text views and copies the availability into the static avail. The edit row asks the
 * hosting VolunterProfile activity to swap in FragEditVolunteerProfile. The logout row clears the
 * session, starts Login and finishes the activity held in MyTabscreen.context.
 */
package com.brireren.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brireren.Activity.Login;
import com.brireren.Activity.VolunterProfile;
import com.brireren.CommonUtil.CommUtilLink;
import com.brireren.CommonUtil.CommonUtilFunctions;
import com.brireren.CommonUtil.ConnectionDetector;
import com.brireren.CommonUtil.MyParsingClass;
import com.brireren.CommonUtil.UserSession;
import com.brireren.MyTabscreen;
import com.brireren.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FragVolProfile extends Fragment implements View.OnClickListener {
    LinearLayout linear_edit, linear_logout;
    UserSession userSession;
    ConnectionDetector cd;
    ProgressDialog dialog;
    String pdfurl = "";
    TextView txt_number, txt_email, txt_name, txt_ngo, txt_address, txt_time;
    WebView web_view_info;
    /**
     * Static, so the last loaded availability stays readable after this fragment is gone; logout
     * here does not reset it.
     */
    public static String avail = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.frag_volunter_profile, container, false);
        cd = new ConnectionDetector(getActivity());
        userSession = new UserSession(getActivity());
        txt_number = (TextView) v.findViewById(R.id.txt_number);
        txt_email = (TextView) v.findViewById(R.id.txt_email);
        txt_name = (TextView) v.findViewById(R.id.txt_name);
        txt_address = (TextView) v.findViewById(R.id.txt_address);
        txt_ngo = (TextView) v.findViewById(R.id.txt_ngo);
        txt_time = (TextView) v.findViewById(R.id.txt_time);
        linear_logout = (LinearLayout) v.findViewById(R.id.linear_logout);
        // Both rows send their clicks to this fragment's onClick, which tells them apart by view
        // id.
        linear_logout.setOnClickListener(this);
        linear_edit = (LinearLayout) v.findViewById(R.id.linear_edit);
        linear_edit.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_edit:
                // Requires the host activity to be a VolunterProfile, otherwise the cast throws.
                VolunterProfile volunter_profile = (VolunterProfile) getActivity();
                FragEditVolunteerProfile frag_edit_volunteer_profile = new FragEditVolunteerProfile();
                volunter_profile.replaceFragment(frag_edit_volunteer_profile, null);
                break;
            case R.id.linear_logout:
                UserSession.logoutUser();
                Intent intent = new Intent(getActivity(), Login.class);
                startActivity(intent);
                // MyTabscreen.context must hold a live activity here. Finishing it after starting
                // Login keeps Back from returning to the tabs.
                MyTabscreen.context.finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cd.isConnectingToInternet()) {
            // A new task is built on each resume because an AsyncTask instance can be executed
            // only once.
            new Volunter_Profile_Asyn().execute();
        } else {
            CommonUtilFunctions.openWifiSettings(getActivity());
        }
    }

    // ***************** Volunter_Profile Webservice ************************/
    String json = "", merror = "", mresult = "";

    private class Volunter_Profile_Asyn extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            // Each run creates its own dialog, so one run never dismisses another run's dialog.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            MyParsingClass myParsingClass = new MyParsingClass();
            // The session is read on the background thread, and the "id" entry is sent as
            // "userId".
            HashMap<String, String> hashMap = userSession.getUserDetails();
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("userId", hashMap.get("id"));
            json = myParsingClass.makeHttpRequest(CommUtilLink.volunteerProfile, "POST", linkedHashMap);
            // The reply travels through the json field rather than the return value, so
            // onPostExecute ignores s.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The screen was left before the reply came: there is nothing to show it on.
            if (getActivity() == null) {
                return;
            }
            progressDialog.dismiss();
            // A null reply, an empty reply, and an HTML page (detected by "<br />" or "<!DOCTYPE")
            // all end in the same toast instead of a parse attempt.
            if (json != null) {
                if (!json.equals("")) {
                    if (!json.contains("<br />") && !json.contains("<!DOCTYPE")) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            merror = jsonObject.getString("error");
                            mresult = jsonObject.getString("result");
                            // contains rather than equals, so any "error" text including "Yes"
                            // counts as success, and "result" must then be a JSON object.
                            if (merror.contains("Yes")) {
                                JSONObject jsonObject1 = new JSONObject(mresult);
                                txt_number.setText(jsonObject1.getString("number"));
                                txt_name.setText(jsonObject1.getString("name"));
                                txt_email.setText(jsonObject1.getString("email"));
                                txt_address.setText(jsonObject1.getString("address"));
                                txt_ngo.setText(jsonObject1.getString("ngoName"));
                                txt_time.setText(jsonObject1.getString("availability"));
                                // Availability is both displayed and kept in the static field for
                                // use after this screen.
                                avail = jsonObject1.getString("availability");

                            } else {
                                // The server's "result" text is shown after a leading space.
                                Toast.makeText(getActivity(), " " + mresult, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A missing profile key stops filling the fields partway through;
                            // fields set earlier keep their new text and the rest keep their old
                            // text.
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Server Error, Please Try Again Later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Server Error, Please Try Again Later", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "Server Error, Please Try Again Later", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
