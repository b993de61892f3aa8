/*
 * Shows the signed-in user's history as a list that is fetched from the server each time the
 * screen resumes. onCreateView inflates the layout and builds the connection checker, the session
 * and a progress dialog that cannot be cancelled. onResume then reads the user id from the session
 * and calls history, or opens Wi-Fi settings when offline. history posts the id through Volley.
 * Its listener turns the "result" array into volunter_notification items, each with its own image
 * list, and binds them to the ListView through HistoryListAdapter. The progress dialog is shown
 * before each request and hidden by the response listener, the error listener or onDestroyView.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brireren.Adapter.HistoryListAdapter;
import com.brireren.Appconfig;
import com.brireren.Appcontroller;
import com.brireren.CommonUtil.CommonUtilFunctions;
import com.brireren.CommonUtil.ConnectionDetector;
import com.brireren.CommonUtil.UserSession;
import com.brireren.Gettersetter.volunter_notification;
import com.brireren.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragHistoryList extends Fragment implements View.OnClickListener {

    /**
     * Root view kept across onCreateView calls, so that a previously inflated copy can be detached
     * from its old parent before a new one is made.
     */
    View v;
    private static final String TAG = FragHistoryList.class.getSimpleName();
    UserSession userSession;
    ConnectionDetector detector;
    String id = "";
    ListView History_list;
    HashMap<String, String> hashMap;
    HistoryListAdapter history_List_Adapter;
    private ProgressDialog pDialog;
    /**
     * Image URLs of the item being parsed. It is replaced with a fresh list for each item, so each
     * item keeps its own list, and after parsing the field holds only the last item's images.
     */
    ArrayList<String> imagesArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Detach a previously created view from its old parent before inflating again
        if (v != null) {
            ViewGroup viewgroup = (ViewGroup) v.getParent();
            if (viewgroup != null) {
                viewgroup.removeView(v);
            }
        }

        // A new view is inflated every time; the old one is only detached, not reused.
        v = inflater.inflate(R.layout.fragment_history_list, container, false);

        detector = new ConnectionDetector(getActivity());
        userSession = new UserSession(getActivity());

        pDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the back key cannot close it; only hideDialog does.
        pDialog.setCancelable(false);

        History_list = (ListView) v.findViewById(R.id.History_list);

        return v;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Parsed history items. The field shares its name with its element type, and Java still
     * resolves that name as the type after new.
     */
    ArrayList<volunter_notification> volunter_notification;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen refetches and rebuilds the list.
        if (detector.isConnectingToInternet()) {
            hashMap = userSession.getUserDetails();
            // The id read from the session becomes the userId form field of the request.
            id = hashMap.get("id");
            history(id);
        } else {
            CommonUtilFunctions.openWifiSettings(getActivity());
        }
    }

    private void history(final String id) {

        // The other fragments' requests use this same tag string.
        String tag_string_req = "req_login";
        pDialog.setMessage("Loading");

        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Appconfig.URL_VOL_HISTORY, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "PROFILE Response: " + response);
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                // Reached only while attached; if the view was destroyed first, onDestroyView has
                // already hidden the dialog.
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    String Status = jObj.getString("error");
                    // The server reports success with error equal to "Yes". "No" carries a message
                    // to show instead, and any other value leaves the screen unchanged.
                    if (Status.equals("Yes")) {

                        volunter_notification = new ArrayList<>();
                        // result is read as a string and reparsed, which accepts both a real JSON
                        // array and an array sent as text.
                        JSONArray jsonArray = new JSONArray(jObj.getString("result"));
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // Images is reparsed the same way; for example, an item with two URLs
                            // yields a two-element list for that item.
                            JSONArray jsonArray1 = new JSONArray(jsonObject1.getString("Images"));
                            imagesArrayList = new ArrayList<>();

                            for (int j = 0; j < jsonArray1.length(); j++) {
                                imagesArrayList.add(jsonArray1.getString(j));
                            }
                            // Any missing key throws JSONException, which ends the loop before
                            // setAdapter, so nothing from this response is shown.
                            volunter_notification.add(new volunter_notification(jsonObject1.getString("f_id"), jsonObject1.getString("status"),
                                    jsonObject1.getString("long"), jsonObject1.getString("lat"), jsonObject1.getString("description"),
                                    jsonObject1.getString("address"), jsonObject1.getString("cooked_time"), jsonObject1.getString("quantity"),
                                    jsonObject1.getString("cooked_date"), jsonObject1.getString("donarNumber"), jsonObject1.getString("foodtype"),
                                    jsonObject1.getString("donarName")
                                    , imagesArrayList, jsonObject1.getString("recieveDate")));
                        }
                        // An empty result array still sets an adapter with an empty list, which
                        // replaces any rows shown before.
                        history_List_Adapter = new HistoryListAdapter(getActivity(), volunter_notification);
                        History_list.setAdapter(history_List_Adapter);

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
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                Log.e(TAG, "Login Error: " + error.getMessage());
                Toast.makeText(getActivity(),
                        "Server Error", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams to build the form-encoded POST body. The value comes from
                // the method's final id parameter, not the field.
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
     * Both helpers check isShowing, so a second show or hide call does nothing.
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
