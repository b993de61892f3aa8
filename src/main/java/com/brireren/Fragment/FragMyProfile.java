/*
 * Displays the signed-in user's name, email and number fetched from the server, and offers edit
 * and logout actions. onCreateView binds the text views and click targets. onResume fetches the
 * profile through User_Profile using the id stored in UserSession, or opens Wi-Fi settings when
 * offline. The Volley listener fills the text views on success or shows an alert with the server's
 * message. Tapping edit swaps in FragEditProfile through the hosting MyProfile activity; logout
 * calls UserSession.logoutUser, starts Login and finishes the activity held in
 * MyTabscreen.context.
 */
package com.brireren.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brireren.Activity.Login;
import com.brireren.Activity.MyProfile;
import com.brireren.Appconfig;
import com.brireren.Appcontroller;
import com.brireren.CommonUtil.CommonUtilFunctions;
import com.brireren.CommonUtil.ConnectionDetector;
import com.brireren.CommonUtil.UserSession;
import com.brireren.MyTabscreen;
import com.brireren.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import permission.auron.com.marshmallowpermissionhelper.FragmentManagePermission;

public class FragMyProfile extends FragmentManagePermission implements View.OnClickListener {
    private static final String TAG = FragMyProfile.class.getSimpleName();
    LinearLayout linear_edit_logout, linear_edit;
    /**
     * Static, so every instance shares these views. Each onCreateView replaces them with the
     * newest layout's views, and responses write to whichever views were bound last.
     */
    static TextView txt_number, txt_name, txt_email;
    private ProgressDialog pDialog;
    String id = "";

    ConnectionDetector cd;
    /**
     * Static as well, while logoutUser is called on the class rather than on this field.
     */
    static UserSession userSession;
    HashMap<String, String> hashMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_frag__rti, container, false);

        cd = new ConnectionDetector(getActivity());
        userSession = new UserSession(getActivity());

        pDialog = new ProgressDialog(getActivity());
        // Not cancelable, so only hideDialog closes it.
        pDialog.setCancelable(false);

        linear_edit_logout = (LinearLayout) v.findViewById(R.id.linear_edit_logout);
        linear_edit_logout.setOnClickListener(this);

        txt_number = (TextView) v.findViewById(R.id.txt_number);
        txt_email = (TextView) v.findViewById(R.id.txt_email);
        txt_name = (TextView) v.findViewById(R.id.txt_name);

        linear_edit = (LinearLayout) v.findViewById(R.id.linear_edit);
        linear_edit.setOnClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the profile is fetched again whenever the screen comes back.
        if (cd.isConnectingToInternet()) {
            hashMap = userSession.getUserDetails();
            id = hashMap.get("id");
            User_Profile(id);
        } else {
            CommonUtilFunctions.openWifiSettings(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_edit:
                // The cast requires this fragment to be hosted by MyProfile; any other host
                // activity throws ClassCastException here.
                MyProfile myProfile = (MyProfile) getActivity();
                FragEditProfile frag_edit_profile = new FragEditProfile();
                myProfile.replaceFragment(frag_edit_profile, null);
                break;

            case R.id.linear_edit_logout:
                // Steps run in order: logout on the session, then start Login, then finish the tab
                // activity through the static MyTabscreen.context. Finishing it removes that
                // activity from the back stack.
                UserSession.logoutUser();

                Intent intent = new Intent(getActivity(), Login.class);
                startActivity(intent);
                MyTabscreen.context.finish();

                break;
        }
    }

    private void User_Profile(final String id) {

        String tag_string_req = "req_login";
        pDialog.setMessage("Loading");

        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Appconfig.URL_PROFILE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "PROFILE Response: " + response);
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                // Reached only while attached; otherwise onDestroyView has already hidden the
                // dialog.
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    String Status = jObj.getString("error");
                    // error equal to "Yes" is the success case. result holds a JSON object, which
                    // is read as a string and parsed again.
                    if (Status.equals("Yes")) {

                        JSONObject j1 = new JSONObject(jObj.getString("result"));

                        // A missing name, email or number throws JSONException. The fields set
                        // before it stay filled and the rest keep their old text; for example, a
                        // missing email leaves only the name updated.
                        String name = j1.getString("name");
                        txt_name.setText(name);

                        String email_str = j1.getString("email");
                        txt_email.setText(email_str);

                        String number = j1.getString("number");
                        txt_number.setText(number);

                    } else if (Status.equals("No")) {

                        final String errorMsg = jObj.getString("result");
                        final AlertDialog alertDialog = new AlertDialog.Builder(
                                getActivity()).create();

                        alertDialog.setTitle("Alert!");

                        alertDialog.setMessage(errorMsg);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Logged before the attachment check, so the failure is recorded even after the
                // screen is gone.
                Log.e(TAG, "Login Error: " + error.getMessage());
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(),
                        "Server Error", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams to build the POST form body from the captured id
                // parameter.
                params.put("userId", id);
                return params;
            }

        };

        Appcontroller.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * The loading dialog goes with the screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideDialog();
    }

    /**
     * The isShowing checks make repeated show or hide calls harmless no-ops.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
