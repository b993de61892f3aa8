/*
 * onCreateView builds the views and, if a network is up, calls contactUs with the stored user id;
 * otherwise it opens the Wi-Fi settings and the fields stay as laid out. contactUs shows the
 * progress dialog and queues a Volley POST through Appcontroller. The success listener fills the
 * three text views from the reply or shows an alert, and the error listener shows a toast. The
 * feedback row asks the host ContactUs activity to swap in FragFeedback.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brireren.Activity.ContactUs;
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
 * Shows the contact email, number and address fetched when the view is created, and opens the
 * feedback form.
 */
public class FragContactUs extends Fragment implements View.OnClickListener {
    private static final String TAG = FragContactUs.class.getSimpleName();
    TextView txt_email, txt_number, txt_address;
    LinearLayout linear_feedback;
    /**
     * One dialog is made per view creation and shared by showDialog and hideDialog, whose guards
     * make a repeated show or dismiss do nothing.
     */
    private ProgressDialog pDialog;
    ConnectionDetector cd;
    UserSession userSession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_contact_us, container, false);
        cd = new ConnectionDetector(getActivity());
        userSession = new UserSession(getActivity());
        pDialog = new ProgressDialog(getActivity());
        // The dialog is not cancelable, so it stays up until a response or error arrives and
        // hideDialog runs.
        pDialog.setCancelable(false);

        txt_email = (TextView) v.findViewById(R.id.txt_email);
        txt_number = (TextView) v.findViewById(R.id.txt_number);
        txt_address = (TextView) v.findViewById(R.id.txt_address);
        linear_feedback = (LinearLayout) v.findViewById(R.id.linear_feedback);
        linear_feedback.setOnClickListener(this);

        if (cd.isConnectingToInternet()) {
            // Reads the id that UserSession stored at login. This is the only fetch in the
            // fragment, so the data is refreshed only when the view is created again.
            contactUs(userSession.getUserDetails().get("id"));
        } else {
            CommonUtilFunctions.openWifiSettings(getActivity());
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_feedback:
                ((ContactUs) getActivity()).replaceFragment(new FragFeedback(), null);
                break;
        }
    }

    private void contactUs(final String id) {
        String tag_string_req = "req_login";
        pDialog.setMessage("Loading");
        showDialog();
        // A POST whose form body comes from getParams below; Volley delivers both callbacks on the
        // main thread.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Appconfig.URL_CONTACT_US, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "CONTACT US Response: " + response);
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                hideDialog();
                try {
                    // A non-JSON reply throws here and nothing is shown; the dialog is already
                    // hidden by then.
                    JSONObject jObj = new JSONObject(response);
                    String Status = jObj.getString("error");
                    // The match is exact. "Yes" carries the contact data, "No" carries a message,
                    // and any other value leaves the screen unchanged.
                    if (Status.equals("Yes")) {
                        // result is itself a JSON string, so it is parsed a second time to reach
                        // email, number and address.
                        JSONObject j1 = new JSONObject(jObj.getString("result"));
                        txt_email.setText(j1.getString("email"));
                        txt_number.setText(j1.getString("number"));
                        txt_address.setText(j1.getString("address"));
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
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Contact Us Error: " + error.getMessage());
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
                // Runs only while the fragment is attached, after the toast is shown.
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The only form field is userId, captured as a final parameter of the call.
                params.put("userId", id);
                return params;
            }
        };

        // The tag marks the request in the shared queue; Appcontroller uses its own tag only when
        // this one is blank.
        Appcontroller.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showDialog() {
        // The guard keeps repeated calls from showing the dialog a second time.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
