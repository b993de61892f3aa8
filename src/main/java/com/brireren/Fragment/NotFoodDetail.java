/*
 * Shows the details of one food entry. Each time the fragment resumes with a connection, it POSTs
 * the id held in MyTabscreen.food_id to the food-detail endpoint through the app's shared Volley
 * queue, then fills the image and text views from the reply. A progress dialog that cannot be
 * cancelled is shown before the request and hidden when a reply or error arrives. Without a
 * connection the Wi-Fi settings are opened instead. The back control clears the shared food id and
 * origin, then asks the host NotificationList activity to swap in FragNotificationList.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brireren.Activity.NotificationList;
import com.brireren.Appconfig;
import com.brireren.Appcontroller;
import com.brireren.CommonUtil.CommonUtilFunctions;
import com.brireren.CommonUtil.ConnectionDetector;
import com.brireren.CommonUtil.UserSession;
import com.brireren.MyTabscreen;
import com.brireren.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so every registered view is routed through the single onClick
 * switch by view id.
 */
public class NotFoodDetail extends Fragment implements View.OnClickListener{
    View v;
    private ProgressDialog pDialog;
    ConnectionDetector detector;
    UserSession userSession;
    /**
     * User details read from the session on each resume.
     */
    HashMap<String, String> hashMap;
    LinearLayout linear_back;
    String json = "";
    String merror = "";
    String mresult = "";
    ImageView img_food,ivLoader;
    TextView txtvw_food_type,txtvw_quantity,txtvw_time_date,txtvw_address,txtvw_status,
            txtvw_comment,txtvw_number;
    private static final String TAG = FragMyProfile.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // If a view from an earlier onCreateView is still attached to a parent, it is detached
        // first; a fresh layout is then inflated in every case.
        if (v != null) {
            ViewGroup viewgroup = (ViewGroup) v.getParent();
            if (viewgroup != null) {
                viewgroup.removeView(v);
            }
        }
        v = inflater.inflate( R.layout.notfooddetail, container, false);
        detector = new ConnectionDetector(getActivity());
        userSession = new UserSession(getActivity());
        pDialog = new ProgressDialog(getActivity());
        // Not cancellable, so the loading dialog stays up until a response or error callback calls
        // hideDialog.
        pDialog.setCancelable(false);

        linear_back = (LinearLayout)v.findViewById(R.id.linear_back);
        linear_back.setOnClickListener(this);

        img_food = (ImageView)v.findViewById(R.id.img_food);
        ivLoader = (ImageView)v.findViewById(R.id.ivLoader);
        txtvw_food_type = (TextView)v.findViewById(R.id.txtvw_food_type);
        txtvw_quantity = (TextView)v.findViewById(R.id.txtvw_quantity);
        txtvw_time_date = (TextView)v.findViewById(R.id.txtvw_time_date);
        txtvw_address = (TextView)v.findViewById(R.id.txtvw_address);
        txtvw_status = (TextView)v.findViewById(R.id.txtvw_status);
        txtvw_comment = (TextView)v.findViewById(R.id.txtvw_comment);
        txtvw_number = (TextView)v.findViewById(R.id.txtvw_number);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_back:
                // Both statics are shared app-wide; clearing them means a later detail screen does
                // not reuse this food id unless it is set again.
                MyTabscreen.food_id = "";
                MyTabscreen.from = "";
                // The cast assumes this fragment is hosted by NotificationList; any other host
                // activity would throw ClassCastException here.
                NotificationList notification_list = (NotificationList)getActivity();
                FragNotificationList frag_notification_list = new FragNotificationList();
                notification_list.replaceFragment(frag_notification_list, null, "FragNotificationList");
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning to this screen refetches the
        // entry for whatever food_id currently holds.
        if (detector.isConnectingToInternet()) {
            hashMap = userSession.getUserDetails();
            status(MyTabscreen.food_id);
        } else {
            CommonUtilFunctions.openWifiSettings(getActivity());
        }
    }

    private void status(final String fid) {
        String tag_string_req = "req_login";
        pDialog.setMessage("Loading");
        showDialog();
        // POST whose only form field is f_id; the anonymous subclass supplies it through getParams
        // below.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Appconfig.URL_FOOD_DETAIL, new Response.Listener<String>() {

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
                    // A reply without an "error" key throws JSONException and ends in the catch
                    // below, showing the server-error toast.
                    String Status = jObj.getString("error");
                    // The value "Yes" selects the branch that renders data; "No" shows the
                    // server's message; any other value updates nothing.
                    if (Status.equals("Yes")) {
                        // getString coerces a JSON array to its text, so "result" parses here
                        // whether the server sends it as an array or as a string holding one.
                        JSONArray jsonArray = new JSONArray(jObj.getString("result"));
                        // Every entry writes the same views, so with several entries the last
                        // one's values are what remain on screen.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            JSONArray jsonArray1 = new JSONArray(jsonObject1.getString("Images"));
                            for (int j = 0;j < jsonArray1.length(); j++){
                                // Index 0 is read on every pass, so the first image is loaded once
                                // per image entry; an empty array loads nothing and hides the
                                // loader below.
                                final String imageString = jsonArray1.getString(0);
                                // Posting defers the load to the image view's message queue; the
                                // override below then takes the view's width and height at the
                                // moment the runnable runs.
                                img_food.post(new Runnable() {
                                    @Override
                                    public void run () {
                                        Glide
                                                .with(getActivity())
                                                .load(imageString)
                                                .listener( new RequestListener<String, GlideDrawable>() {
                                                    @Override
                                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                        ivLoader.setVisibility(View.GONE);
                                                        // Returning false lets Glide go on to handle the
                                                        // failure itself; only the loader is hidden here.
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                        ivLoader.setVisibility(View.GONE);
                                                        return false;
                                                    }
                                                } )
                                                .override( img_food.getWidth(), img_food.getHeight() )
                                                .crossFade()
                                                .into(img_food);
                                    }
                                });
                            }
                            if (jsonArray1.length() == 0) {
                                ivLoader.setVisibility(View.GONE);
                            }
                            txtvw_food_type.setText(jsonObject1.getString("foodtype"));
                            txtvw_quantity.setText(jsonObject1.getString("quantity"));
                            // A cooked_date of D and a cooked_time of T are shown as "D - T".
                            txtvw_time_date.setText(jsonObject1.getString("cooked_date")
                                    +" - "+jsonObject1.getString("cooked_time"));
                            txtvw_status.setText(jsonObject1.getString("status"));
                            // Raw status text is shown first and then replaced if it contains a
                            // known digit, checked in order: "20" contains "0" and so shows
                            // Accepted, while "1" stays as "1".
                            if (jsonObject1.getString("status").contains("0")){
                                txtvw_status.setText("Accepted");
                            } else if (jsonObject1.getString("status").contains("2")){
                                txtvw_status.setText("Rejected");
                            } else if (jsonObject1.getString("status").contains("3")){
                                txtvw_status.setText("Picked");
                            }
                            txtvw_address.setText(jsonObject1.getString("address"));
                            txtvw_comment.setText(jsonObject1.getString("comment"));
                            txtvw_number.setText(jsonObject1.getString("donarNumber"));
                        }
                    } else if (Status.equals("No")) {
                        String errorMsg = jObj.getString("result");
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
                    Toast.makeText(getActivity(), "Server Error, Please Try Again Later", Toast.LENGTH_SHORT).show();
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
                Toast.makeText(getActivity(), "You have Internal problem Or Network Error", Toast.LENGTH_LONG).show();
                // Runs after the toast so the progress dialog closes on network failure as well as
                // on success.
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // fid was captured from MyTabscreen.food_id when onResume called status, so a
                // later change to the static does not alter this request.
                params.put("f_id", fid);
                return params;
            }
        };
        // The shared controller owns the queue; the tag is passed to it along with the request.
        Appcontroller.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void showDialog() {
        // The isShowing checks make showDialog and hideDialog safe to call twice without stacking
        // or double-dismissing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
