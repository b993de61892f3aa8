/*
 * Shows one food item from the fragment arguments and lets the signed-in user accept it, with an
 * optional comment. onCreateView fills the views from the arguments and reads the session user id.
 * It also starts the image load and stamps recieve with the current time. The checkbox sets status
 * to "0". The submit button turns recieve into a short date and passes the fields to food_action,
 * which posts them with Volley. On a Yes reply with status "0" the screen returns to
 * FragVolNotification. On a No reply it unticks the box and shows the server's message.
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
import com.brireren.Activity.VolNotification;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so clicks on back, submit and the checkbox all arrive in one
 * switch on the view id.
 */
public class FragFoodDetail extends Fragment implements View.OnClickListener {
    View v;
    String json = "";
    HashMap<String, String> hashMap;
    String merror = "";
    String mresult =  "";
    /**
     * status starts as the value passed in the arguments and is overwritten with "0" when the
     * checkbox is clicked. Submit sends whichever value it holds at that moment.
     */
    String status =  "";
    String f_id =  "";
    /**
     * Holds Date.toString() of the moment the view was built, not of the submit click. convertDat
     * parses it back into a short date.
     */
    String recieve =  "";
    String comment =  "";
    /**
     * Filled from the session map's "id" entry in onCreateView and sent as userId.
     */
    String u_id = "";
    TextView txtvw_name;
    TextView txtvw_desc;
    TextView txtvw_capacity;
    TextView txtvw_time_date;
    TextView txtvw_number;

    EditText edttxt_comment;

    ImageView img_food;
    ImageView img_back;
    ImageView ivLoader;
    CheckBox chk_accept;
    TextView tvSubmit;
    LinkedHashMap<String[], ArrayList<String>> aplhabet_ABC;
    /**
     * Built from FragMyProfile's simple name, so this screen's log lines appear under that tag.
     */
    private static final String TAG = FragMyProfile.class.getSimpleName();
    /**
     * Created non-cancelable in onCreateView, so the back key cannot close it. food_action shows
     * it, and the response or error listener hides it.
     */
    private ProgressDialog pDialog;
    ConnectionDetector detector;
    UserSession userSession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // If this instance already built a view, detach it from its old parent before a fresh one
        // is inflated below.
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null)
                parent.removeView(v);
        }
        v=inflater.inflate(R.layout.food_request,container,false);
        detector = new ConnectionDetector(getActivity());
        userSession = new UserSession(getActivity());
        // Arguments must be present with a non-null "image" entry, because its contains call below
        // runs unguarded. The other keys read here are status, f_id, name, desc, number, quantity,
        // date and time.
        final Bundle bundle = getArguments();
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);

        img_back=(ImageView) v.findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        tvSubmit=(TextView) v.findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);

        chk_accept=(CheckBox) v.findViewById(R.id.chk_accept);
        chk_accept.setOnClickListener(this);

        txtvw_name=(TextView) v.findViewById(R.id.txtvw_name);
        txtvw_desc=(TextView) v.findViewById(R.id.txtvw_desc);
        txtvw_capacity=(TextView) v.findViewById(R.id.txtvw_capacity);
        txtvw_time_date=(TextView) v.findViewById(R.id.txtvw_time_date);
        txtvw_number=(TextView) v.findViewById(R.id.txtvw_number);
        edttxt_comment=(EditText) v.findViewById(R.id.edttxt_comment);

        img_food = (ImageView) v.findViewById(R.id.img_food);

        ivLoader = (ImageView) v.findViewById(R.id.ivLoader);

        hashMap = userSession.getUserDetails();

        u_id = hashMap.get("id");

        // An image value containing No_Image means there is no picture. The spinner is hidden at
        // once, and Glide gets an empty model, so only the foodlogo placeholder shows.
        if (bundle.getString("image").contains("No_Image")) {
            ivLoader.setVisibility(View.GONE);
            Glide.with(getActivity()).load("").placeholder(R.drawable.foodlogo).into(img_food);
        } else {
            // Posting delays the load until after layout, so getWidth and getHeight give measured
            // sizes for override rather than zero.
            img_food.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(getActivity()).load(bundle.getString("image"))
                            .listener(new RequestListener<String, GlideDrawable>() {
                                // Both callbacks hide the spinner, whatever the outcome. Returning
                                // false lets Glide set the loaded or error drawable on the view
                                // itself.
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
        txtvw_number.setText(bundle.getString("number"));
        txtvw_capacity.setText(bundle.getString("quantity"));
        // Date and time are shown joined by a slash.
        txtvw_time_date.setText(bundle.getString("date")+"/"+bundle.getString("time"));

        // Concatenating with "" calls Date.toString(), which gives the English text convertDat is
        // built to parse. This fixes the receive time at screen creation.
        recieve = new Date()+"";

        return v;
    }

    /**
     * Parses a Date.toString() string with the US locale, then re-formats it as a two-digit day,
     * short month name and year separated by hyphens. Throws ParseException if the text does not
     * fit the input pattern.
     */
    public String convertDat(String inputDate ) throws ParseException {
        // Date.toString() always uses English day and month names
        DateFormat inputFormat = new SimpleDateFormat("EE MMM dd HH:mm:ss zz yyy", Locale.US);
        Date d = inputFormat.parse(inputDate);
        // No locale is passed here, so the month abbreviation follows the device's default
        // language.
        DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyy");
        return    outputFormat.format(d);
    }
    @Override
    public void onClick(View view)
    {

        switch (view.getId())
        {
            // Back hides the keyboard and swaps in FragVolNotification with no arguments. The host
            // activity must be a VolNotification, or the cast throws ClassCastException.
            case R.id.img_back:
                Keyboard.hideKeyboardFrom(getActivity());
                VolNotification vol_notification=(VolNotification)getActivity();
                FragVolNotification frag_vol_notification=new FragVolNotification();
                vol_notification.replaceFragment(frag_vol_notification,null);
                break;
            case R.id.tvSubmit:
                Keyboard.hideKeyboardFrom(getActivity());
                // If parsing fails, the stack trace is printed, recieveDate stays null and
                // submission still goes ahead.
                String recieveDate = null;
                try {
                    recieveDate = convertDat(recieve);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Nothing is sent without a connection; openWifiSettings is called instead.
                if (detector.isConnectingToInternet()) {
                    // The comment is read and trimmed at submit time, so later edits are not sent.
                    comment=edttxt_comment.getText().toString().trim();

                    food_action(f_id,u_id,comment,status,recieveDate);
                }else{
                    CommonUtilFunctions.openWifiSettings(getActivity());
                }
                break;
            case R.id.chk_accept:
                // The click always leaves the box ticked, so the user cannot untick it. status
                // becomes "0", the value the reply handler checks for.
                chk_accept.setChecked(true);
                status="0";

                break;
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();
    }
    /**
     * Posts five form fields and handles the JSON reply. The parameters are final copies that hide
     * the fields of the same name, so onResponse tests the status that was actually sent.
     */
    private void food_action(final String f_id,final String u_id,final String comment, final String status,final String recieveDate)
    {
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        pDialog.setMessage("Loading");
        // The progress dialog stays up until one of the two listeners hides it.
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Appconfig.URL_FOOD_ACTION, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                Log.d(TAG, "PROFILE Response: " + response);
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                // hideDialog runs only after the activity check passes.
                hideDialog();

                try
                {
                    JSONObject jObj = new JSONObject(response);
                    // The error field is expected to be Yes or No, and Yes is handled as success.
                    // Any other value does nothing further. A missing key or a non-JSON reply
                    // throws JSONException and ends in the toast below.
                    String Status=jObj.getString("error");

                    if (Status.equals("Yes")) {
                        // Only status "0" leads to the toast and the return to
                        // FragVolNotification. A Yes reply with any other status leaves the screen
                        // as it is.
                        if(status.contains("0")){
                            Toast.makeText(getActivity(), "Request has been Accepted", Toast.LENGTH_LONG).show();
                            VolNotification vol_notification=(VolNotification)getActivity();
                            FragVolNotification frag_vol_notification=new FragVolNotification();
                            vol_notification.replaceFragment(frag_vol_notification,null);
                        }
                    } else if (Status.equals("No"))
                    {
                        // After a No reply the box is unticked, and the server's result text is
                        // shown in a dialog whose OK button only dismisses it.
                        chk_accept.setChecked(false);

                        String errorMsg = jObj.getString("result");
                        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Alert!");
                        alertDialog.setMessage(errorMsg);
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
                // The toast comes before the dialog is hidden, once the activity check passes.
                Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        })
        {

            // Volley calls this when it builds the request body from the final copies captured by
            // food_action. The log lines cover four of the five values; recieveDate is not logged.
            @Override
            protected Map<String, String> getParams()
            {

                Map<String, String> params = new HashMap<String, String>();
                params.put("f_id", f_id);
                params.put("userId", u_id);
                params.put("comment", comment);
                params.put("status", status);
                params.put("recieveDate", recieveDate);
                Log.e(TAG, "Registration idNewRRY: " +f_id);
                Log.e(TAG, "Registration idNewRRY: " +u_id);
                Log.e(TAG, "Registration idNewRRY: " +comment);
                Log.e(TAG, "Registration idNewRRY: " +status);
                return params;
            }

        };

        // Adding request to request queue
        Appcontroller.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
    /**
     * The isShowing checks turn a repeated show, or a hide while nothing is shown, into a no-op.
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
