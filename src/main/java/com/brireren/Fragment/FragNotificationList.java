/*
 * Fetches the logged-in user's notifications from the server each time the fragment resumes and
 * shows them in a ListView. onCreateView inflates the layout and builds the helpers. onResume
 * checks connectivity, reads the user id from UserSession and calls user_Notification, which posts
 * it through the shared Volley queue in Appcontroller. The response listener parses the JSON into
 * NotificationUser objects and binds a fresh NotificationListAdapter. It may then jump to
 * NotFoodDetail when MyTabscreen.from asks for it. A non-cancelable progress dialog is shown
 * before each request and hidden in whichever callback runs.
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
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brireren.Activity.NotificationList;
import com.brireren.Adapter.NotificationListAdapter;
import com.brireren.Appconfig;
import com.brireren.Appcontroller;
import com.brireren.CommonUtil.CommonUtilFunctions;
import com.brireren.CommonUtil.ConnectionDetector;
import com.brireren.CommonUtil.UserSession;
import com.brireren.Gettersetter.NotificationUser;
import com.brireren.MyTabscreen;
import com.brireren.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragNotificationList extends Fragment implements View.OnClickListener {

    private static final String TAG = FragNotificationList.class.getSimpleName();
    View v;
    ListView Notification_list;
    ConnectionDetector detector;
    NotificationListAdapter notification_list_adapter;
    ArrayList<NotificationUser> notification_users;
    private ProgressDialog pDialog;
    UserSession userSession;
    String id = "";
    ArrayList<String> imagesArrayList;

    HashMap<String, String> hashMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The v field survives when the same fragment instance creates its view again. An old view
        // still attached to a parent is detached first, even though v is then replaced by a fresh
        // inflate.
        if (v != null) {
            ViewGroup viewgroup = (ViewGroup) v.getParent();
            if (viewgroup != null) {
                viewgroup.removeView(v);
            }
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.fragment_notification, container, false);
        detector = new ConnectionDetector(getActivity());
        userSession = new UserSession(getActivity());
        pDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the dialog stays up until hideDialog runs in one of the request
        // callbacks.
        pDialog.setCancelable(false);
        Notification_list = (ListView) v.findViewById(R.id.Notification_list);
        return v;
    }

    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running in onResume means the list reloads every time the fragment returns to the
        // foreground. When offline, the Wi-Fi settings open instead and the current list is left
        // as it is.
        if (detector.isConnectingToInternet()) {
            hashMap = userSession.getUserDetails();
            id = hashMap.get("id");
            user_Notification(id);
        } else {
            CommonUtilFunctions.openWifiSettings(getActivity());
        }
    }

    /**
     * Loads the notifications of the given user and shows them in the list.
     */

    private void user_Notification(final String id) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";
        // If a request is already in flight, showDialog does nothing, so overlapping requests
        // share one dialog.
        pDialog.setMessage("Loading");
        showDialog();
        StringRequest strReq = new StringRequest(Method.POST,
                Appconfig.URL_USER_NOTIFICATION, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "PROFILE Response: " + response);
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                hideDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The "error" field picks the branch. "Yes" means "result" holds the
                    // notification array, and "No" means "result" holds a message. Any other value
                    // leaves the dialog hidden and shows nothing.
                    String Status = jObj.getString("error");
                    if (Status.equals("Yes")) {
                        notification_users = new ArrayList<NotificationUser>();
                        // "result" is read as a string and reparsed. org.json's getString turns an
                        // array into its text, so both a real array and a quoted array work.
                        JSONArray jsonArray = new JSONArray(jObj.getString("result"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // A new image list is made per item so items never share one list; the
                            // field ends up holding the last item's images.
                            JSONArray jsonArray1 = new JSONArray(jsonObject1.getString("Images"));
                            imagesArrayList = new ArrayList<String>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                imagesArrayList.add(jsonArray1.getString(j));
                            }
                            // Any missing key throws JSONException and aborts the whole parse. The
                            // adapter is only set after the loop, so a partial list is never
                            // shown.
                            notification_users.add(new NotificationUser(jsonObject1.getString("volunteerName"), jsonObject1.getString("volunteerNumber"), jsonObject1.getString("f_id"), jsonObject1.getString("foodtype"), jsonObject1.getString("quantity"), jsonObject1.getString("cooked_date"), jsonObject1.getString("status"), jsonObject1.getString("cooked_time"), jsonObject1.getString("address"), jsonObject1.getString("comment"), jsonObject1.getString("description"), jsonObject1.getString("lat"), jsonObject1.getString("long"), imagesArrayList));
                        }
                        // A new adapter per response replaces whatever the list showed before.
                        notification_list_adapter = new NotificationListAdapter(getActivity(), notification_users);
                        Notification_list.setAdapter(notification_list_adapter);
                        // MyTabscreen.from is shared static state. When it contains
                        // "notification", the host activity must be a NotificationList or the cast
                        // fails.
                        if (MyTabscreen.from.contains("notification")) {
                            NotificationList notification_list = (NotificationList) getActivity();
                            NotFoodDetail notFoodDetail = new NotFoodDetail();
                            notification_list.replaceFragment(notFoodDetail, null, "NotFoodDetail");

                        }
                    } else if (Status.equals("No")) {
                        String errorMsg = jObj.getString("result");
                        // Server-supplied message shown in a plain alert whose only button
                        // dismisses it.
                        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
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
                    // Malformed JSON ends here, after the dialog has already been hidden.
                    Toast.makeText(getActivity(), "Server Error, Please Try Again Later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage can be null for some Volley errors; the log line still prints.
                Log.e(TAG, "Login Error: " + error.getMessage());
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to notification url
                Map<String, String> params = new HashMap<String, String>();
                // Uses the final parameter, captured for the anonymous request subclass.
                params.put("userId",id);
                return params;
            }

        };

        // Adding request to request queue
        Appcontroller.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * The guards keep show and dismiss idempotent, whatever order the callbacks arrive in.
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
