/*
 * Shows nearby volunteers in a list and offers a button that opens the map view. onCreateView
 * builds the helpers and reads the current position once from GPSTracker. Each onResume then, when
 * online, starts Volunteerslist_Asyn, which posts that position to the volunteer endpoint on a
 * background thread. Back on the UI thread, the task parses the reply into volunteers_lists and
 * binds a new VolunteerListAdapter. The task writes into the fragment's json, merror and mresult
 * fields, so they hold the outcome of the latest fetch.
 */
package com.brireren.Fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.brireren.Activity.VolunteerList;
import com.brireren.Adapter.VolunteerListAdapter;
import com.brireren.CommonUtil.CommUtilLink;
import com.brireren.CommonUtil.CommonUtilFunctions;
import com.brireren.CommonUtil.ConnectionDetector;
import com.brireren.CommonUtil.GPSTracker;
import com.brireren.CommonUtil.MyParsingClass;
import com.brireren.CommonUtil.UserSession;
import com.brireren.Gettersetter.volunteers_list;
import com.brireren.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permission.auron.com.marshmallowpermissionhelper.FragmentManagePermission;

public class FragVolunteerList  extends FragmentManagePermission implements ActivityCompat.OnRequestPermissionsResultCallback,View.OnClickListener{
    Button btn_location;
    ConnectionDetector detector;
    UserSession userSession;
    VolunteerListAdapter volunteer_list_adapter;
    ListView volunteers_list;
  /**
   * Public and static, so the last fetched list can be reached without a reference to this
   * fragment; each onCreateView and each successful fetch replace it with a new list.
   */
  public static  ArrayList<volunteers_list> volunteers_lists;

    String json = "",merror = "", mresult = "";
   public static ArrayList<String> mapss;
    GPSTracker gpsTracker;
    /**
     * Read once in onCreateView, not on each resume, so every fetch from this view sends the
     * position taken when the view was built.
     */
    double latitude, longitude;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        volunteers_lists=new ArrayList<>();
        detector=new ConnectionDetector(getActivity());
        userSession=new UserSession(getActivity());
        gpsTracker=new GPSTracker(getActivity());
        volunteers_list=(ListView)view.findViewById(R.id.volunteers_list);
        btn_location=(Button)view.findViewById(R.id.btn_location);
        // Clicks go to this fragment's onClick, which switches on the view id.
        btn_location.setOnClickListener(this);

        longitude = gpsTracker.getLongitude();
        latitude = gpsTracker.getLatitude();

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_location:
                // The map opens only while GPS is on; with GPS off the click does nothing. The
                // host activity must be a VolunteerList, or the cast throws ClassCastException.
                if (CommonUtilFunctions.isGPSEnable(getActivity())){
                    MapsFragment maps_fragment = new MapsFragment();
                    ((VolunteerList) getActivity()).replaceFragment(maps_fragment, null);
                }
                break;
                }
        }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the map screen, so the list is fetched
        // again each time; without a connection the user is sent to Wi-Fi settings and the list
        // keeps what it showed.
        if(detector.isConnectingToInternet())
        {
            new Volunteerslist_Asyn().execute();
        }
        else
            CommonUtilFunctions.openWifiSettings(getActivity());
    }




        /**
         * Fetches the list off the UI thread; a non-cancelable dialog covers the screen from
         * onPreExecute until onPostExecute dismisses it.
         */
        private class Volunteerslist_Asyn  extends AsyncTask<String,String,String> {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                MyParsingClass jsonParser = new MyParsingClass();
                LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
                userSession.getUserDetails();

                // Coordinates are sent as the text of the doubles, so a latitude of 12.97 goes out
                // as "12.97".
                linkedHashMap.put("lat", String.valueOf(latitude));
                linkedHashMap.put("long",  String.valueOf(longitude));
                // The reply body is kept in the shared json field; the null returned below is
                // ignored, since onPostExecute reads json rather than its argument.
                json = jsonParser.makeHttpRequest(CommUtilLink.volunteerList, "POST", linkedHashMap);

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) {
                    return;
                }
                progressDialog.dismiss();
                // Three cases end in the same server error toast: no or empty reply, an HTML page
                // (spotted by a line break tag or a doctype), and JSON that cannot be parsed.
                if (json != null && !json.equals("")) {
                    if (!json.contains("<br />") && !json.contains("<!DOCTYPE")) {
                        try {
                            JSONObject jsonobj = new JSONObject(json);
                            merror = jsonobj.getString("error");
                            mresult = jsonobj.getString("result");

                            // Success is signalled by an error value containing "Yes"; any other
                            // value shows mresult as a toast, so error "No" with result "No
                            // volunteers found" gives " No volunteers found".
                            if (merror.contains("Yes")) {
                                volunteers_lists = new ArrayList<>();

                                // result holds the object as text and is parsed a second time;
                                // volunteerList is read as a string and parsed into an array, so
                                // it may arrive as an array or as array text.
                                JSONObject jsonobject = new JSONObject(mresult);
                                      mapss = new ArrayList<>();
                                      JSONArray volunteerList = new JSONArray(jsonobject.getString("volunteerList"));
                                      for (int i = 0; i < volunteerList.length(); i++) {
                                          JSONObject object = volunteerList.getJSONObject(i);
                                          // Every listed key must be present. One missing key
                                          // throws a JSONException, shown as a server error, and the
                                          // adapter is left unchanged.
                                          volunteers_lists.add(new volunteers_list(object.getString("name"), object.getString("address"), object.getString("email"), object.getString("ngoName")
                                                  , object.getString("number"), object.getString("availability"),object.getString("lat"),object.getString("long"),object.getString("pinType")));

                                      }
                                      // A new adapter is built for each fetch rather than the old
                                      // one being updated; an empty volunteerList gives an empty
                                      // list view.
                                      volunteer_list_adapter = new VolunteerListAdapter(getActivity(), volunteers_lists);
                                      volunteers_list.setAdapter(volunteer_list_adapter);

                            } else {
                                Toast.makeText(getActivity(), " " + mresult, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Server Error, Please Try Again Later", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Server Error, Please Try Again Later", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Server Error, Please Try Again Later", Toast.LENGTH_SHORT).show();
                }
            }
        }


}
