/*
 * Shows one past food item from the fragment arguments and lets the signed-in user mark it
 * rejected or picked up, with an optional comment. Two checkboxes act as a single choice and write
 * status "2" or "3" into a field. The submit area converts the receive time stamped in
 * onCreateView. It passes that date with the item id, user id, comment and status to food_action,
 * which posts them to the status-change endpoint with Volley. On a Yes reply for status 2 or 3 the
 * screen toasts and returns to FragHistoryList. On a No reply it clears both boxes and shows the
 * server's result text.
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
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.brireren.Activity.History;
import com.brireren.Appconfig;
import com.brireren.Appcontroller;
import com.brireren.CommonUtil.CommonUtilFunctions;
import com.brireren.CommonUtil.ConnectionDetector;
import com.brireren.CommonUtil.Keyboard;
import com.brireren.CommonUtil.UserSession;
import com.brireren.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so clicks on back, submit and both checkboxes arrive in one
 * switch on the view id.
 */
public class FragHistory extends Fragment implements View.OnClickListener {
    View v;
    String json = "";
    HashMap<String, String> hashMap;
    String merror = "";
    String mresult =  "";
    /**
     * status starts as the value from the arguments. Clicking chk_reject sets it to "2" and
     * chk_picked sets it to "3", and submit sends whatever it holds then.
     */
    String status =  "";
    String f_id =  "";
    /**
     * Set in onCreateView to Date.toString() of that moment. convertDat turns it into the date
     * that is sent.
     */
    String recieve;
    String comment =  "";
    /**
     * Filled from the session map's "id" entry and sent as userId.
     */
    String u_id = "";
    TextView txtvw_name;
    TextView txtvw_desc;
    TextView txtvw_capacity;
    TextView txtvw_time_date;

    EditText edttxt_comment;

    ImageView img_food;
    ImageView ivLoader;
    CheckBox chk_reject;
    CheckBox chk_picked;
    LinearLayout linear_submit;
    LinearLayout linear_back;
    /**
     * Built from FragMyProfile's simple name, so this screen logs under that tag.
     */
    private static final String TAG = FragMyProfile.class.getSimpleName();
    /**
     * Non-cancelable once created, so it stays up from food_action until a listener hides it.
     */
    private ProgressDialog pDialog;
    ConnectionDetector detector;
    UserSession userSession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // If this instance already built a view, detach it from its old parent before a new one is
        // inflated.
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null)
                parent.removeView(v);
        }
        v=inflater.inflate(R.layout.fragment_history,container,false);
        detector = new ConnectionDetector(getActivity());
        userSession = new UserSession(getActivity());
        // Arguments must exist and hold a non-null "image" entry, since contains runs on it
        // unguarded. The item fields also come from this bundle.
        final Bundle bundle = getArguments();
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);

        linear_back=(LinearLayout) v.findViewById(R.id.linear_back);
        linear_back.setOnClickListener(this);

        linear_submit=(LinearLayout) v.findViewById(R.id.linear_submit);
        linear_submit.setOnClickListener(this);

        chk_reject=(CheckBox) v.findViewById(R.id.chk_reject);
        chk_reject.setOnClickListener(this);

        chk_picked=(CheckBox) v.findViewById(R.id.chk_picked);
        chk_picked.setOnClickListener(this);

        txtvw_name=(TextView) v.findViewById(R.id.txtvw_name);
        txtvw_desc=(TextView) v.findViewById(R.id.txtvw_desc);
        txtvw_capacity=(TextView) v.findViewById(R.id.txtvw_capacity);
        txtvw_time_date=(TextView) v.findViewById(R.id.txtvw_time_date);
        edttxt_comment=(EditText) v.findViewById(R.id.edttxt_comment);

        img_food = (ImageView) v.findViewById(R.id.img_food);

        ivLoader = (ImageView) v.findViewById(R.id.ivLoader);

        hashMap = userSession.getUserDetails();

        u_id = hashMap.get("id");

        // An image value containing No_Image skips the network load. The spinner is hidden, and
        // the foodlogo placeholder fills the view through an empty Glide model.
        if (bundle.getString("image").contains("No_Image")) {
            ivLoader.setVisibility(View.GONE);
            Glide.with(getActivity()).load("").placeholder(R.drawable.foodlogo).into(img_food);
        } else {
            // Deferred with post so the view has been laid out and its width and height give real
            // override sizes.
            img_food.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(getActivity()).load(bundle.getString("image"))
                            .listener(new RequestListener<String, GlideDrawable>() {
                                // Success and failure both hide the spinner. Returning false lets
                                // Glide put the drawable into the view as usual.
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                                           boolean isFirstResource) {
                                    ivLoader.setVisibility(View.GONE);
                                    return false;
                                }
                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model,
                                                               Target<GlideDrawable> target, boolean isFromMemoryCache,
                                                               boolean isFirstResource) {
                                    ivLoader.setVisibility(View.GONE);
                                    return false;
                                }
                            }).override(img_food.getWidth(), img_food.getHeight()).crossFade().into(img_food);
                }
            });
        }
        status = bundle.getString("status");
        f_id = bundle.getString("f_id");
        txtvw_name.setText(bundle.getString("name"));
        txtvw_desc.setText(bundle.getString("desc"));
        txtvw_capacity.setText(bundle.getString("quantity"));
        // Date and time are shown separated by " - ".
        txtvw_time_date.setText(bundle.getString("date")+" - "+bundle.getString("time"));



        // String concatenation uses Date.toString(), the English form that convertDat's US-locale
        // pattern parses.
        recieve = new Date()+"";

        return v;
    }

    /**
     * Parses the Date.toString() text in the US locale, then writes it back as day, short month
     * name and year joined by hyphens. Throws ParseException when the input does not match.
     */
    public String convertDat(String inputDate ) throws ParseException {
        // Date.toString() always uses English day and month names
        DateFormat inputFormat = new SimpleDateFormat("EE MMM dd HH:mm:ss zz yyy", Locale.US);
        Date d = inputFormat.parse(inputDate);
        // The output format has no explicit locale, so the month name follows the device default.
        DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyy");
        return    outputFormat.format(d);
    }
    @Override
    public void onClick(View view)
    {

        switch (view.getId())
        {
            // Back hides the keyboard and shows FragHistoryList. The host must be a History
            // activity, or the cast throws ClassCastException.
            case R.id.linear_back:
                Keyboard.hideKeyboardFrom(getActivity());
                History history=(History)getActivity();
                FragHistoryList frag_history_list=new FragHistoryList();
                history.replaceFragment(frag_history_list,null);
                break;
            case R.id.linear_submit:
                Keyboard.hideKeyboardFrom(getActivity());

                // If parsing fails, recieveDate remains null, the stack trace is printed and the
                // flow continues.
                String recieveDate = null;
                try {
                    recieveDate = convertDat(recieve);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Without a connection nothing is posted, and openWifiSettings is called instead.
                if (detector.isConnectingToInternet()) {
                    // The comment is taken, trimmed, at the moment of submission.
                    comment=edttxt_comment.getText().toString().trim();

                    food_action(f_id,u_id,comment,status,recieveDate);
                }else{
                    CommonUtilFunctions.openWifiSettings(getActivity());
                }
                break;
            case R.id.chk_reject:
                // Ticking either box unticks the other, so only one status is chosen at a time. A
                // click always leaves the clicked box ticked.
                chk_reject.setChecked(true);
                chk_picked.setChecked(false);
                status="2";

                break;
            case R.id.chk_picked:
                chk_reject.setChecked(false);
                chk_picked.setChecked(true);
                status="3";

                break;
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();
    }
    /**
     * Posts the five fields as form parameters and reacts to the JSON reply. The final parameters
     * hide the fields of the same name, so onResponse checks the status that was sent, not the
     * field's later value.
     */
    private void food_action(final String f_id,final String u_id,final String comment, final String status,final String recieveDate)
    {
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        pDialog.setMessage("Loading");
        // The dialog is shown before the request is queued and is hidden only from the listeners.
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Appconfig.URL_STATUS_CHANGE, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                Log.d(TAG, "PROFILE Response: " + response);
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                // The dialog is dismissed only after the activity check succeeds.
                hideDialog();

                try
                {
                    JSONObject jObj = new JSONObject(response);
                    // The error field is expected to be Yes or No, and Yes counts as success. Any
                    // other value changes nothing on screen. A missing key or non-JSON text throws
                    // JSONException and ends in the toast below.
                    String Status=jObj.getString("error");

                    if (Status.equals("Yes")) {
                        // Status "2" and status "3" differ only in the toast text, and both return
                        // to FragHistoryList. A Yes reply with any other status keeps this screen.
                        if(status.contains("2")){
                            Toast.makeText(getActivity(), "Request has been Rejected", Toast.LENGTH_LONG).show();
                            History history=(History)getActivity();
                            FragHistoryList frag_history_list=new FragHistoryList();
                            history.replaceFragment(frag_history_list,null);
                        }else if(status.contains("3")){

                            Toast.makeText(getActivity(), "Request has been Picked", Toast.LENGTH_LONG).show();
                            History history=(History)getActivity();
                            FragHistoryList frag_history_list=new FragHistoryList();
                            history.replaceFragment(frag_history_list,null);
                        }
                    } else if (Status.equals("No"))
                    {
                        String errorMsg = jObj.getString("result");
                        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Alert!");
                        alertDialog.setMessage(errorMsg);
                        // On a No reply both boxes are cleared before the dialog with the server's
                        // result text is shown. Its OK button only dismisses it.
                        chk_reject.setChecked(false);
                        chk_picked.setChecked(false);
                        alertDialog.setButton("OK",new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,int which)
                            {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Server Error, Please Try Again Later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e(TAG, "Login Error: " + error.getMessage());
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                // After the activity check, the toast is shown and then the dialog is hidden.
                Toast.makeText(getActivity(), "You have Internal problem Or Network Error", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        })
        {

            // Volley calls this to build the request body from the values captured by food_action;
            // nothing is logged here.
            @Override
            protected Map<String, String> getParams()
            {

                Map<String, String> params = new HashMap<String, String>();
                params.put("f_id", f_id);
                params.put("userId", u_id);
                params.put("comment", comment);
                params.put("status", status);
                params.put("recieveDate", recieveDate);
                return params;
            }

        };

        // Adding request to request queue
        Appcontroller.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
    /**
     * Guarded by isShowing, so calling show twice, or hide while nothing is shown, does nothing.
     */
    private void showDialog()
    {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog()
    {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
