/*
 * Loads food notifications for a volunteer based on the device's current location and lists them.
 * onCreateView reads latitude and longitude once from GPSTracker and, if online, calls
 * volunteer_notification. That method posts both coordinates as strings through the shared Volley
 * queue. The response is parsed into volunter_notification objects bound through
 * VolunteerNotificationAdapter. A non-cancelable progress dialog brackets the request. Unlike a
 * resume-driven screen, the data is fetched only when the view is created, so coming back to an
 * existing view shows the old list.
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
import com.brireren.Adapter.VolunteerNotificationAdapter;
import com.brireren.Appconfig;
import com.brireren.Appcontroller;
import com.brireren.CommonUtil.CommonUtilFunctions;
import com.brireren.CommonUtil.ConnectionDetector;
import com.brireren.CommonUtil.GPSTracker;
import com.brireren.CommonUtil.UserSession;
import com.brireren.Gettersetter.volunter_notification;
import com.brireren.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragVolNotification extends Fragment implements View.OnClickListener {
    private static final String TAG = FragFeedback.class.getSimpleName();

    View v;
    VolunteerNotificationAdapter volunteer_notification_adapter;
    ArrayList<volunter_notification> volunter_notifications;
    ListView volunteers_list;

    ConnectionDetector detector;
    UserSession userSession;
    private ProgressDialog pDialog;
    private int imageWidth;
    private int imageHeight;
    GPSTracker gpsTracker;
    String json = "", merror = "", mresult = "", id = "";
    ArrayList<String> imagesArrayList;

    /**
     * Captured once per view creation; a later location change is not sent until the view is
     * created again.
     */
    double latitude, longitude;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Detaches a view kept from an earlier onCreateView on this instance before a new one is
        // inflated.
        if (v != null) {
            ViewGroup viewgroup = (ViewGroup) v.getParent();
            if (viewgroup != null) {
                viewgroup.removeView(v);
            }
        }
        v = inflater.inflate(R.layout.frag_vol_notification, container, false);
        volunteers_list = (ListView) v.findViewById(R.id.volunteers_list);
        detector = new ConnectionDetector(getActivity());
        userSession = new UserSession(getActivity());
        pDialog = new ProgressDialog(getActivity());
        gpsTracker = new GPSTracker(getActivity());
        pDialog.setCancelable(false);

        // String.valueOf on a double gives its decimal text, e.g. 12.97 becomes "12.97", which is
        // what the server receives.
        longitude = gpsTracker.getLongitude();
        latitude = gpsTracker.getLatitude();

        // The request starts inside onCreateView, so it runs again only when the view is rebuilt.
        if (detector.isConnectingToInternet()) {
            volunteer_notification(String.valueOf(latitude), String.valueOf(longitude));

        } else {
            CommonUtilFunctions.openWifiSettings(getActivity());
        }
        return v;
    }

    @Override
    public void onResume() {
        // Does nothing beyond super, so resuming with an existing view triggers no reload.
        super.onResume();
    }

    public void onClick(View v) {
    }

    /**
     * Both parameters are final so the anonymous getParams override can read them when Volley
     * builds the body.
     */
    private void volunteer_notification(final String Latitude, final String Longitude) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";
        pDialog.setMessage("Loading");
        showDialog();
        StringRequest strReq = new StringRequest(Method.POST,
                Appconfig.URL_VOLUNTEER_NOTIFICATION, new Response.Listener<String>() {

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
                    String Status = jObj.getString("error");
                    // "Yes" in "error" means "result" holds the item array, and "No" means it
                    // holds a message. Other values do nothing beyond hiding the dialog.
                    if (Status.equals("Yes")) {
                        volunter_notifications = new ArrayList<volunter_notification>();
                        JSONArray jsonArray = new JSONArray(jObj.getString("result"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // Each item's "Images" is read as text and reparsed, and each item
                            // gets its own new list.
                            JSONArray jsonArray1 = new JSONArray(jsonObject1.getString("Images"));
                            imagesArrayList = new ArrayList<String>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                imagesArrayList.add(jsonArray1.getString(j));
                            }
                            // Arguments follow the volunter_notification constructor order, not
                            // the JSON key order. Any change must keep them matched, and the last
                            // argument is always an empty string here. A missing key throws and
                            // discards the whole batch.
                            volunter_notifications.add(new volunter_notification(jsonObject1.getString("f_id"), jsonObject1.getString("status"), jsonObject1.getString("long"), jsonObject1.getString("lat"), jsonObject1.getString("description"), jsonObject1.getString("address"), jsonObject1.getString("cooked_time"), jsonObject1.getString("quantity"), jsonObject1.getString("cooked_date"), jsonObject1.getString("donarNumber"), jsonObject1.getString("foodtype"), jsonObject1.getString("donarName"), imagesArrayList, ""));
                        }
                        // A new adapter per response replaces the previous contents of the list.
                        volunteer_notification_adapter = new VolunteerNotificationAdapter(getActivity(), volunter_notifications);
                        volunteers_list.setAdapter(volunteer_notification_adapter);

                    } else if (Status.equals("No")) {
                        String errorMsg = jObj.getString("result");
                        // Shows the server's message with an OK button that only dismisses it.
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
                    // A parse failure is only logged. The dialog is already hidden, the list keeps
                    // its old contents, and the user gets no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                // The toast is shown before the dialog is hidden; both happen only while an
                // activity is attached.
                Toast.makeText(getActivity(),
                        "Server Error", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to notification url
                Map<String, String> params = new HashMap<String, String>();
                // Keys "long" and "lat" are the names the endpoint reads; the values come straight
                // from the captured doubles.
                params.put("long", Longitude);
                params.put("lat", Latitude);
                Log.e(TAG, "Registration idNewRRY: " + id);
                return params;
            }

        };
        // Adding request to request queue
        Appcontroller.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Idempotent guards, so a repeated show or hide has no effect.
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
