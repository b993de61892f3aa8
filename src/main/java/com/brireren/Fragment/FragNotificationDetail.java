/*
 * Shows one notification's food details, taken from the fragment's arguments bundle rather than
 * from the network. onCreateView reads image, status, comment, address, cooked date and time,
 * quantity and food type from the bundle and fills the views. It loads the image with Glide and
 * hides a loader view once the load succeeds or fails. The back control replaces this fragment
 * with a new FragNotificationList through the hosting NotificationList activity. status posts a
 * user id to the food-detail URL through Volley, shows a "No" reply in an alert, and uses the same
 * progress-dialog show and hide helpers as the other screens.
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
import com.brireren.CommonUtil.ConnectionDetector;
import com.brireren.CommonUtil.UserSession;
import com.brireren.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragNotificationDetail extends Fragment implements View.OnClickListener {
    LinearLayout linear_back;
    private static final String TAG = FragMyProfile.class.getSimpleName();
    UserSession userSession;
    ConnectionDetector detector;
    HashMap<String, String> hashMap;

    ImageView img_food, ivLoader;
    TextView txtvw_food_type, txtvw_quantity, txtvw_time_date, txtvw_address, txtvw_status, txtvw_comment;
    private ProgressDialog pDialog;
    /**
     * Root view kept so that a copy from an earlier onCreateView can be detached from its old
     * parent.
     */
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Detach a previously created view from its old parent before inflating again
        if (v != null) {
            ViewGroup viewgroup = (ViewGroup) v.getParent();
            if (viewgroup != null) {
                viewgroup.removeView(v);
            }
        }

        v = inflater.inflate(R.layout.frag_status, container, false);

        detector = new ConnectionDetector(getActivity());
        userSession = new UserSession(getActivity());

        // The bundle must exist and hold image and status strings, since both are dereferenced
        // below. Keys are case-sensitive and mix lowercase ones (image, status, quantity, f_type)
        // with capitalized ones (Comment, Address, Cooked_date, Cooked_time).
        final Bundle bundle = getArguments();

        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);

        linear_back = (LinearLayout) v.findViewById(R.id.linear_back);
        linear_back.setOnClickListener(this);

        img_food = (ImageView) v.findViewById(R.id.img_food);
        ivLoader = (ImageView) v.findViewById(R.id.ivLoader);
        txtvw_food_type = (TextView) v.findViewById(R.id.txtvw_food_type);
        txtvw_quantity = (TextView) v.findViewById(R.id.txtvw_quantity);
        txtvw_time_date = (TextView) v.findViewById(R.id.txtvw_time_date);
        txtvw_address = (TextView) v.findViewById(R.id.txtvw_address);
        txtvw_status = (TextView) v.findViewById(R.id.txtvw_status);
        txtvw_comment = (TextView) v.findViewById(R.id.txtvw_comment);

        // A substring test: any image value containing No_Image takes the placeholder path and
        // hides the loader at once, because no network load will run to hide it later.
        if (bundle.getString("image").contains("No_Image")) {
            ivLoader.setVisibility(View.GONE);
            Glide.with(getActivity())
                    .load("")
                    .placeholder(R.drawable.foodlogo)
                    .into(img_food);

        } else {
            // Load after layout so the image view's size is known
            img_food.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(getActivity())
                            .load(bundle.getString("image"))
                            .listener(new RequestListener<String, GlideDrawable>() {
                                // Both callbacks hide the loader, so it disappears on failure as
                                // well as on success. Returning false lets Glide still apply its
                                // normal result to the target view.
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    ivLoader.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    ivLoader.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .override(img_food.getWidth(), img_food.getHeight()).crossFade()
                            .into(img_food);
                }
            });
        }

        txtvw_comment.setText(bundle.getString("Comment"));

        // Substring tests run in this order: a status of "2" shows Rejected and "3" shows Picked.
        // A value containing "0" matches first, and one containing none of the three keeps the
        // layout's own text.
        if (bundle.getString("status").contains("0")) {
            txtvw_status.setText("Accepted");
        } else if (bundle.getString("status").contains("2")) {
            txtvw_status.setText("Rejected");
        } else if (bundle.getString("status").contains("3")) {
            txtvw_status.setText("Picked");
        }

        txtvw_address.setText(bundle.getString("Address"));
        // Date and time are joined with one space. A missing key makes getString return null, and
        // the concatenation then shows the text null.
        txtvw_time_date.setText(bundle.getString("Cooked_date") + " " + bundle.getString("Cooked_time"));
        txtvw_quantity.setText(bundle.getString("quantity"));
        txtvw_food_type.setText(bundle.getString("f_type"));

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:

                // The cast requires NotificationList as the host. A fresh list fragment is created
                // each time and passed with its tag string.
                NotificationList notification_list = (NotificationList) getActivity();
                FragNotificationList frag_notification_list = new FragNotificationList();
                notification_list.replaceFragment(frag_notification_list, null, "FragNotificationList");
                break;
        }
    }

    String json = "", merror = "", mresult = "";

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the given id as userId to the food-detail URL. The progress dialog stays up until the
     * response listener or the error listener hides it.
     */
    private void status(final String id) {

        String tag_string_req = "req_login";
        pDialog.setMessage("Loading");

        showDialog();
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
                    String Status = jObj.getString("error");
                    // error equal to "Yes" is the success case. result is parsed as a JSON array,
                    // so a malformed value lands in the catch below.
                    if (Status.equals("Yes")) {

                        new JSONArray(jObj.getString("result"));

                    } else if (Status.equals("No")) {

                        // For "No", result carries the message text shown in the alert; the OK
                        // button only dismisses it.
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
                // Logged before the attachment check, so the failure is recorded even when the
                // screen is gone.
                Log.e(TAG, "Login Error: " + error.getMessage());
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(),
                        "You have Internal problem Or Network Error", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams to build the form body; the value comes from the method's
                // id parameter.
                params.put("userId", id);
                return params;
            }

        };

        Appcontroller.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Both helpers check isShowing, so repeated calls do nothing extra.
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
