/*
 * Collects a food-donation offer from a form and sends it to the server in two requests. Tapping
 * submit checks the fields in a fixed order, then Volley posts the text fields along with the
 * current GPS position. A reply whose "error" is "Yes" carries a data_id, which starts the
 * postDonateFoodImage task. That task uploads every picked photo as one multipart request under
 * that id. The photo path list is filled by the gallery result, by the camera callback from the
 * host activity, or by both; the grid adapter shows it, and it is cleared only after a successful
 * upload.
 */
package com.brireren.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.afollestad.materialcamera.MaterialCamera;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brireren.Activity.DonateFood;
import com.brireren.Adapter.DonateFoodImageAdapter;
import com.brireren.AlbumSelectActivity;
import com.brireren.Appconfig;
import com.brireren.Appcontroller;
import com.brireren.CommonUtil.CommonUtilFunctions;
import com.brireren.CommonUtil.ConnectionDetector;
import com.brireren.CommonUtil.ExpandableHeightGridView;
import com.brireren.CommonUtil.GPSTracker;
import com.brireren.CommonUtil.Keyboard;
import com.brireren.CommonUtil.UserSession;
import com.brireren.Image;
import com.brireren.R;
import com.brireren.listeners.ImagePickedListener;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be the DonateFood activity: onCreateView casts to it and registers this fragment
 * as its image listener, so onImagePicked receives camera photos.
 */
public class FragDonateFood extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, ImagePickedListener {

    private static final String TAG = FragMyProfile.class.getSimpleName();
    /**
     * Request code passed to MaterialCamera.start when taking a photo.
     */
    public static final int CAMERA_RQ = 6969;
    /**
     * Request code used when asking for external storage write permission as the view is created.
     */
    private static final int PERMISSION_RQ = 84;
    private TextView txtvw_date;
    private TextView Txtvw_time;
    /**
     * Hour and minute last set in the time picker; they seed the next TimePickerDialog so it
     * reopens on the chosen time.
     */
    private int hour;
    private int minute;
    private EditText edtxt_contact;
    private EditText edtxt_address;
    private EditText edtxt_desc;
    private EditText edtxt_serves;
    private LinearLayout linear_submit;
    private GPSTracker gpsTracker;
    private Button btn_addPicture;
    private Spinner spn_foodtype;
    private ScrollView scrollView;
    private ConnectionDetector detector;
    private UserSession userSession;
    /**
     * Photo file paths, shared by the grid adapter, the submit check and the background upload;
     * the adapter must be told after each change.
     */
    private ArrayList<String> donateFoodImages = new ArrayList<>();
    private DonateFoodImageAdapter donateFoodImageAdapter;
    private ExpandableHeightGridView gvDonateFoodImages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_donate_food, container, false);
        // Throws ClassCastException if the fragment is hosted by any other activity.
        DonateFood donateFood = (DonateFood) getActivity();
        donateFood.setListener(this);
        gpsTracker = new GPSTracker(getActivity());
        detector = new ConnectionDetector(getActivity());
        userSession = new UserSession(getActivity());
        // Asks only when not yet granted; the camera path checks again, because the user may
        // refuse here.
        if ((ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)) {

            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_RQ);
        }
        gvDonateFoodImages = (ExpandableHeightGridView) v.findViewById(R.id.gvDonateFoodImages);
        gvDonateFoodImages.setExpanded(true);
        donateFoodImageAdapter = new DonateFoodImageAdapter(getActivity(), donateFoodImages);
        gvDonateFoodImages.setAdapter(donateFoodImageAdapter);
        edtxt_contact = (EditText) v.findViewById(R.id.edtxt_contact);
        edtxt_address = (EditText) v.findViewById(R.id.edtxt_address);
        edtxt_desc = (EditText) v.findViewById(R.id.edtxt_desc);
        edtxt_serves = (EditText) v.findViewById(R.id.edtxt_serves);
        scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        spn_foodtype = (Spinner) v.findViewById(R.id.spn_foodtype);
        // Index 0, "Select", is a placeholder; submit rejects it and a successful upload resets
        // the spinner to it.
        ArrayAdapter foodAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item,
                new String[]{"Select", "Breakfast", "Lunch", "Dinner"});
        spn_foodtype.setAdapter(foodAdapter);
        txtvw_date = (TextView) v.findViewById(R.id.txtvw_date);
        Txtvw_time = (TextView) v.findViewById(R.id.Txtvw_time);
        txtvw_date.setOnClickListener(this);
        Txtvw_time.setOnClickListener(this);
        linear_submit = (LinearLayout) v.findViewById(R.id.linear_submit);
        linear_submit.setOnClickListener(this);
        btn_addPicture = (Button) v.findViewById(R.id.btn_addPicture);
        btn_addPicture.setOnClickListener(this);
        // Pre-fills the time with the current clock, so the time check on submit passes until a
        // successful upload clears the field.
        Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        Txtvw_time.setText(CommonUtilFunctions.updateTime(hour, minute));
        return v;
    }

    public void onCreateDialog() {
        // Use the current date as the default date in the picker
        final Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        // Opens on today's date; setMaxDate after show stops the user from choosing a day later
        // than now.
        DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), this, yy, mm, dd);
        pickerDialog.show();
        pickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

    }

    @Override
    public void onDateSet(DatePicker view, int yy, int mm, int dd) {
        // DatePicker months count from zero, so March arrives as mm = 2 and is shown as
        // 3/day/year.
        populateSetDate(yy, mm + 1, dd);
    }

    public void populateSetDate(int year, int month, int day) {
        txtvw_date.setText(month + "/" + day + "/" + year);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_submit:
                Keyboard.hideKeyboardFrom(getActivity());
                String serves = edtxt_serves.getText().toString().trim();
                String date = txtvw_date.getText().toString().trim();
                String time = Txtvw_time.getText().toString().trim();
                String description = edtxt_desc.getText().toString().trim();
                String address = edtxt_address.getText().toString().trim();
                String contact = edtxt_contact.getText().toString().trim();
                // Checks run in this order, and only the first failing one shows its toast. For
                // example, with an empty serves field and no photos, only the serves message
                // appears.
                if (!spn_foodtype.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    if (!serves.isEmpty()) {
                        if (!date.isEmpty()) {
                            if (!time.isEmpty()) {
                                if (!description.isEmpty()) {
                                    if (!address.isEmpty()) {
                                        if (!contact.isEmpty()) {
                                            // A contact that is present but fails isValidMobile is
                                            // rejected before the photo check.
                                            if (CommonUtilFunctions.isValidMobile(contact)) {
                                                if (!donateFoodImages.isEmpty()) {
                                                    // When offline, the form is kept as it is and wifi
                                                    // settings open instead of sending; the user has to
                                                    // tap submit again.
                                                    if (detector.isConnectingToInternet()) {
                                                        postDonateFoodData(spn_foodtype.getSelectedItem().toString(), serves, date,
                                                                time, description, address, contact, userSession.getUserDetails().get("id"));
                                                    } else {
                                                        CommonUtilFunctions.openWifiSettings(getActivity());
                                                    }
                                                } else {
                                                    Toast.makeText(getActivity(), "Please upload food image !", Toast.LENGTH_SHORT).show();

                                                }
                                            } else {
                                                Toast.makeText(getActivity(), "Please fill only Contact Number !", Toast.LENGTH_SHORT).show();

                                            }
                                        } else {
                                            Toast.makeText(getActivity(), "Please fill Contact Number !", Toast.LENGTH_SHORT).show();

                                        }

                                    } else {
                                        Toast.makeText(getActivity(), "Please provide address !", Toast.LENGTH_SHORT).show();

                                    }

                                } else {
                                    Toast.makeText(getActivity(), "Please enter a small description !", Toast.LENGTH_SHORT).show();

                                }

                            } else {
                                Toast.makeText(getActivity(), "Please select Cooked Time !", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(getActivity(), "Please select Cooked Date !", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(getActivity(), "Please fill no. of Serves !", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(getActivity(), "Please Choose valid FoodType !", Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.txtvw_date:
                Keyboard.hideKeyboardFrom(getActivity());
                onCreateDialog();
                break;
            case R.id.Txtvw_time:
                Keyboard.hideKeyboardFrom(getActivity());
                // false opens the picker in 12-hour mode; the result comes back through
                // timePickerListener.
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), timePickerListener, hour, minute, false);
                timePickerDialog.show();

                break;

            case R.id.btn_addPicture:
                Keyboard.hideKeyboardFrom(getActivity());
                final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Add Photo!");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (options[item].equals("Take Photo")) {
                            getCameraPicture();

                        } else if (options[item].equals("Choose from Gallery")) {
                            Intent intent = new Intent(getActivity(), AlbumSelectActivity.class);
                            //set limit on number of images that can be selected
                            intent.putExtra("limit", 500);
                            startActivityForResult(intent, 2000);
                            dialog.dismiss();

                        } else if (options[item].equals("Cancel")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();

                break;
        }
    }


    /**
     * Keeps hour and minute in step with the label, so a later reopen of the picker starts from
     * the chosen time.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {

        public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
            hour = hourOfDay;
            minute = minutes;
            Txtvw_time.setText(CommonUtilFunctions.updateTime(hour, minute));
        }
    };

    /*method for getting picture from camera*/
    private void getCameraPicture() {
        File saveDir = null;
        // Without write permission saveDir stays null and is passed to MaterialCamera as null.
        if ((ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)) {
            saveDir = new File(Environment.getExternalStorageDirectory(), "MaterialCamera");//give new dir name
            saveDir.mkdirs();
        }

        // Still-photo mode with the back camera; the result is handled by the host activity, which
        // passes it to onImagePicked.
        new MaterialCamera(getActivity())
                .saveDir(saveDir)
                .showPortraitWarning(true)
                .allowRetry(true)
                .defaultToFrontFacing(false)
                .stillShot()
                .labelConfirm(R.string.mcam_use_stillshot)
                .start(CAMERA_RQ);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "abc");
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the gallery picker (code 2000); each returned Image's path is appended, so
        // repeated picks add to the list rather than replace it.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK && null != data) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            int l = images.size();
            for (int i = 0; i < l; i++) {
                donateFoodImages.add(images.get(i).path);
                donateFoodImageAdapter.notifyDataSetChanged();
            }
            // Scrolls the grid to the last photo so newly added ones are visible.
            gvDonateFoodImages.smoothScrollToPosition(donateFoodImageAdapter.getCount() - 1);
        } else if (requestCode == 2000 && resultCode != Activity.RESULT_CANCELED) {
            Toast.makeText(getActivity(), "Error: ", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onImagePicked(Intent data) {
        // Stores the path part of the returned Uri; the upload task later turns it back into a
        // File.
        donateFoodImages.add(data.getData().getPath());
        donateFoodImageAdapter.notifyDataSetChanged();


    }

    /*method for posting DonateFoodData*/
    private void postDonateFoodData(final String food, final String quantity, final String cookedDate, final String cookedTime, final String desc, final String address, final String number, final String id) {
        // Tag under which the request is added to the shared Volley queue.
        String tag_string_req = "req_login";

        // Not cancelable, so the form can't be used while the text post is in flight; both
        // callbacks dismiss it.
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading");
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Appconfig.URL_DONATE_FOOD, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "PROFILE Response: " + response);
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    String Status = jObj.getString("error");
                    // "Yes" in the "error" field is the branch that goes on to upload images; "No"
                    // shows the server's "result" text in an alert. Any other value does nothing
                    // beyond closing the dialog.
                    if (Status.equals("Yes")) {
                        // getString returns text whether "result" holds a nested object or a JSON
                        // string, and that text is parsed again to reach data_id.
                        JSONObject j1 = new JSONObject(jObj.getString("result"));
                        new postDonateFoodImage().execute(j1.getString("data_id"));
                    } else if (Status.equals("No")) {
                        String errorMsg = jObj.getString("result");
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
                    // Also reached when the reply is not JSON or lacks an expected key.
                    Toast.makeText(getActivity(), "Server Error, Please Try Again Later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }


                if (pDialog != null) {
                    pDialog.dismiss();
                }
                Log.e(TAG, "Login Error: " + error.getMessage());
                Toast.makeText(getActivity(), "You have Internal problem Or Network Error", Toast.LENGTH_LONG).show();
            }
        }) {

            // Volley calls this when it builds the request body, so the latitude and longitude
            // come from the GPS tracker at send time, not at the moment submit was tapped.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to donate food url
                Map<String, String> params = new HashMap<String, String>();
                params.put("foodType", food);
                params.put("userId", id);
                params.put("desc", desc);
                params.put("long", String.valueOf(gpsTracker.getLongitude()));
                params.put("lat", String.valueOf(gpsTracker.getLatitude()));
                params.put("number", number);
                params.put("address", address);
                params.put("cookedTime", cookedTime);
                params.put("cookedDate", cookedDate);
                params.put("quantity", quantity);
                return params;
            }

        };

        // Adding request to request queue
        Appcontroller.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Second stage of submission: posts every photo in donateFoodImages, tied to the data_id from
     * the first request, then resets the form on success.
     */
    public class postDonateFoodImage extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog is up for the whole
            // upload.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(Appconfig.URL_UPLOAD_IMAGE);
                HttpPost httppost = new HttpPost(url.toString());
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                // params[0] is the data_id from the first response; the server uses it to link
                // these images to that donation.
                builder.addPart("data_id", new StringBody(params[0]));

                for (int i = 0; i < donateFoodImages.size(); i++) {
                    // The stored path is parsed as a Uri and turned back into a plain path string,
                    // wrapped in a File, and read through the content resolver as a file Uri.
                    Uri Picture_Uri = Uri.parse(donateFoodImages.get(i));
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(
                                getActivity().getContentResolver(), Uri.fromFile(new File(String.valueOf(Picture_Uri))));
                    } catch (IOException e) {
                        Log.e("EXCEPTION", " " + e);
                    }

                    // A photo that can't be read or decoded is left out.
                    if (bitmap != null) {
                        // Every photo goes under the same part name "image", with a name built
                        // from the current milliseconds and sent as octet-stream bytes.
                        builder.addBinaryBody("image", CommonUtilFunctions.convertBitmapToBytes(bitmap), ContentType.APPLICATION_OCTET_STREAM, "IMG_" + System.currentTimeMillis() + ".png");
                    }
                    Log.v("LOG_TAG", "Images_c ");
                }
                HttpEntity httpEntity = builder.build();
                httppost.setEntity(httpEntity);
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(httppost);
                HttpEntity enty = response.getEntity();
                // The raw response body is returned as text to onPostExecute.
                return EntityUtils.toString(enty);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An empty string signals a failed request; onPostExecute shows the network error
            // toast for it.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The screen was left before the reply came: there is nothing to show it on.
            if (getActivity() == null) {
                return;
            }
            dialog.dismiss();
            // A non-empty body that is not JSON only prints the stack trace and shows no message.
            if (!s.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("error").equalsIgnoreCase("Yes")) {
                        // On success the photo list is emptied before the adapter refresh, so the
                        // grid clears and a later submit needs new photos.
                        donateFoodImages.clear();
                        donateFoodImages.addAll(new ArrayList<String>());
                        donateFoodImageAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Thanks for your donation ," +
                                "one of our volunteer will get in touch with you shortly ", Toast.LENGTH_SHORT).show();
                        // Clears every input, including date and time, so the next submit fails at
                        // the date check until the user picks again.
                        edtxt_serves.setText("");
                        edtxt_address.setText("");
                        edtxt_desc.setText("");
                        edtxt_contact.setText("");
                        txtvw_date.setText("");
                        Txtvw_time.setText("");
                        spn_foodtype.setSelection(0);
                        // Scrolls back to the top of the form for the next donation.
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    } else {
                        Toast.makeText(getActivity(), "Server error", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), "You have Internal problem Or Network Error", Toast.LENGTH_LONG).show();
            }
        }
    }
}
