/*
 * Collects one block of feedback text and posts it, with the user's session id, to the feedback
 * endpoint through the shared Volley queue. The send button runs the check in onClick and then
 * sendFeedback, which shows a non-cancelable progress dialog that the reply or error handler
 * hides. The host activity must be ContactUs, because back and a successful send both cast to it.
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
 * Sends the user's written feedback and returns to FragContactUs after a successful send.
 */
public class FragFeedback extends Fragment implements View.OnClickListener {
    private static final String TAG = FragFeedback.class.getSimpleName();
    EditText edttxt_feedback;
    LinearLayout linear_send, linear_back;
    private ProgressDialog pDialog;
    ConnectionDetector cd;
    UserSession userSession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_feedback, container, false);
        cd = new ConnectionDetector(getActivity());
        userSession = new UserSession(getActivity());
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);

        edttxt_feedback = (EditText) v.findViewById(R.id.edttxt_feedback);
        linear_send = (LinearLayout) v.findViewById(R.id.linear_send);
        linear_send.setOnClickListener(this);
        linear_back = (LinearLayout) v.findViewById(R.id.linear_back);
        linear_back.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_send:
                // Trimmed first, so a message made only of spaces or line breaks is rejected as
                // empty, and surrounding whitespace is never sent.
                String feedback = edttxt_feedback.getText().toString().trim();
                if (feedback.isEmpty()) {
                    Toast.makeText(getActivity(), "Please write your feedback", Toast.LENGTH_SHORT).show();
                } else if (cd.isConnectingToInternet()) {
                    sendFeedback(userSession.getUserDetails().get("id"), feedback);
                } else {
                    CommonUtilFunctions.openWifiSettings(getActivity());
                }
                break;
            case R.id.linear_back:
                ((ContactUs) getActivity()).GotoPreviousFragment();
                break;
        }
    }

    /**
     * Returns as soon as the request is queued; the result is handled by the listeners below.
     */
    private void sendFeedback(final String id, final String feedback) {
        String tag_string_req = "req_login";
        pDialog.setMessage("Loading");
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Appconfig.URL_FEEDBACK, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "FEEDBACK Response: " + response);
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                hideDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Yes in error is handled as a successful send: the result text is toasted and
                    // the screen goes back. No shows result in an alert and leaves the text for
                    // editing. Any other value only leaves the dialog hidden.
                    String Status = jObj.getString("error");
                    if (Status.equals("Yes")) {
                        Toast.makeText(getActivity(), jObj.getString("result"), Toast.LENGTH_SHORT).show();
                        ((ContactUs) getActivity()).GotoPreviousFragment();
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
                    // A reply that is not JSON, or lacks error or result, is just logged after the
                    // dialog was hidden.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Feedback Error: " + error.getMessage());
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                // Network and HTTP failures all get the same generic message, and the feedback
                // text stays in the field.
                Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent form-encoded as the POST body; both values were captured as final
                // parameters when the request was built.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", id);
                params.put("feedback", feedback);
                return params;
            }
        };

        Appcontroller.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showDialog() {
        // The check keeps a second tap from showing the dialog again.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Dismissing only when the dialog is showing lets both reply paths call this freely.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
