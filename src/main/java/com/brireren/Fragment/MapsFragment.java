/*
 * Shows a Google map with the user's position, volunteers and request areas as pins. onCreateView
 * reads the position once from GPSTracker and asks for the map asynchronously. onMapReady marks
 * the user's spot, centres the camera there and, when online, starts Volunteerslist_Asyn. That
 * task posts the position to the same volunteer endpoint, fills the static volunteers_lists and
 * requestArea lists from the reply, and adds a marker for each entry that has both coordinates,
 * with green icons for volunteers and red for request areas. The back control returns to the
 * previous fragment through the hosting VolunteerList.
 */
package com.brireren.Fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brireren.Activity.VolunteerList;
import com.brireren.CommonUtil.CommUtilLink;
import com.brireren.CommonUtil.CommonUtilFunctions;
import com.brireren.CommonUtil.ConnectionDetector;
import com.brireren.CommonUtil.GPSTracker;
import com.brireren.CommonUtil.MyParsingClass;
import com.brireren.CommonUtil.UserSession;
import com.brireren.Gettersetter.requestArea;
import com.brireren.Gettersetter.volunteers_list;
import com.brireren.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permission.auron.com.marshmallowpermissionhelper.FragmentManagePermission;

public class MapsFragment extends FragmentManagePermission implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Set only in onMapReady; the task is started from there, so mMap is already assigned when its
     * onPostExecute adds markers.
     */
    private GoogleMap mMap;
    TextView title_text;
    LinearLayout Linear_back;
    GPSTracker gps_trakcer;
    private static final int PERMISSION_REQUEST_CODE = 1;

    double latitude, longitude;
    /**
     * small holds the most recently scaled icon and is recreated for every pin drawn.
     */
    Bitmap b,small;
    BitmapDrawable bitmapdraw;
        /**
         * Public static and replaced by each onCreateView and each successful fetch; it is a
         * separate list from the one of the same name in FragVolunteerList.
         */
        public static  ArrayList<volunteers_list> volunteers_lists;
    UserSession userSession;
    ConnectionDetector detector;
  /**
   * Request areas from the last fetch, shared the same way as volunteers_lists.
   */
  public static   ArrayList<requestArea> requestArea;

    String  json = "",merror = "", mresult = "";
    MarkerOptions m;


    /**
     * Pin icons are scaled to 50 by 50 pixels, whatever the size of the green and red drawables.
     */
    int height = 50;
    int width = 50;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.maps_fragment, container, false);
        volunteers_lists=new ArrayList<>();
        requestArea=new ArrayList<>();
        Linear_back = (LinearLayout) v.findViewById(R.id.Linear_back);
        title_text = (TextView) v.findViewById(R.id.title_text);
        Linear_back.setOnClickListener(this);
        detector=new ConnectionDetector(getActivity());
        gps_trakcer=new GPSTracker(getActivity());

        // The task posts these values, read once here; onMapReady asks GPSTracker again for the My
        // Location marker.
        longitude = gps_trakcer.getLongitude();
        latitude = gps_trakcer.getLatitude();

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later on the main thread once the map is usable, so nothing that needs
        // mMap may run before it.
        mapFragment.getMapAsync(this);
        return v;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

                String[] lat_log_spilt = new String[0];

        // Move the camera to the user's location and zoom in!
        LatLng my_location = new LatLng(gps_trakcer.getLatitude(), gps_trakcer.getLongitude());
        mMap.addMarker(new MarkerOptions().position(my_location).title("My Location"));
        // Zoom level 12 with the user at the centre; later pins do not move the camera, so distant
        // ones can be off screen.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(my_location, 12.0f));
        m = new MarkerOptions();

       if(lat_log_spilt.length!=0)
        {
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {

                    boolean is_granted = isPermissionGranted(getActivity(), "android.permission.ACCESS_FINE_LOCATION");
                    if (is_granted == false) {
                        CommonUtilFunctions.goto_app_setting(getActivity(), "BrireRen wants to access your location.Please enable the permission from settings.");
                    }

                }
            });
        }

        // The fetch starts once the map is ready: onPostExecute puts its pins on mMap with m.
        if(detector.isConnectingToInternet())
        {
            new Volunteerslist_Asyn().execute();
        }
        else
            CommonUtilFunctions.openWifiSettings(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Linear_back:
                // Going back pops this map off the back stack to the list fragment, which fetches
                // its data again on resume.
                VolunteerList volunteer_list = (VolunteerList) getActivity();

                // The host must be a VolunteerList, or the cast throws ClassCastException.
                volunteer_list.GotoPreviousFragment();

                break;
        }

    }

    /**
     * Same request and reply checks as the list screen's task, but the reply is drawn as pins
     * instead of being bound to an adapter.
     */
    private class Volunteerslist_Asyn extends AsyncTask<String, String, String> {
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

            linkedHashMap.put("lat", String.valueOf(latitude));
            linkedHashMap.put("long", String.valueOf(longitude));
            // The reply goes into the shared json field; onPostExecute reads it there, not from
            // the null returned here.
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
            // Empty replies, HTML pages and unparsable JSON all end in the server error toast.
            if (json != null && !json.equals("")) {
                if (!json.contains("<br />") && !json.contains("<!DOCTYPE")) {
                    try {
                        JSONObject jsonobj = new JSONObject(json);
                        merror = jsonobj.getString("error");
                        mresult = jsonobj.getString("result");

                        // Pins are drawn only when error contains "Yes"; otherwise the result text
                        // is shown and the map keeps the user's marker plus any earlier pins.
                        if (merror.contains("Yes")) {
                            volunteers_lists = new ArrayList<>();
                            requestArea=new ArrayList<>();

                            JSONObject jsonobject = new JSONObject(mresult);
                            // Both volunteerList and, further down, requestArea must exist in the
                            // result object; a missing one throws JSONException and ends the
                            // parsing.
                            JSONArray volunteerList = new JSONArray(jsonobject.getString("volunteerList"));
                            for (int i = 0; i < volunteerList.length(); i++) {
                                JSONObject object = volunteerList.getJSONObject(i);
                                volunteers_lists.add(new volunteers_list(object.getString("name"), object.getString("address"), object.getString("email"), object.getString("ngoName")
                                        , object.getString("number"), object.getString("availability"),object.getString("lat"),object.getString("long"),object.getString("pinType")));

                            }
                            // Entries with an empty lat or long stay in the list but get no pin;
                            // lat "12.97" with long "77.59" puts a marker at LatLng(12.97, 77.59),
                            // titled with the volunteer's address.
                            for(int i=0;i<volunteers_lists.size();i++)
                            {
                                if(!volunteers_lists.get(i).getLat().equals("")&&!volunteers_lists.get(i).getLonge().equals(""))
                                {
                                    // The green drawable is fetched and scaled to width by height
                                    // for each pin that has coordinates.
                                    bitmapdraw=(BitmapDrawable)getResources().getDrawable(R.drawable.green);
                                    Bitmap b=bitmapdraw.getBitmap();
                                    small = Bitmap.createScaledBitmap(b, width, height, false);

                                    // The icon is set only for "green" pins; each pin starts from
                                    // fresh options, so any other pinType gets the default marker.
                                    m = new MarkerOptions();
                                    if(volunteers_lists.get(i).getPinType().equals("green"))
                                    {
                                        m.icon(BitmapDescriptorFactory.fromBitmap(small));
                                    }


                                    mMap.addMarker(m.position(new LatLng(Double.valueOf(volunteers_lists.get(i).getLat()), Double.valueOf(volunteers_lists.get(i).getLonge()))).title(volunteers_lists.get(i).getAddress()));
                                }
                            }
                            // Request areas are read from the same result object, but only after
                            // every volunteer pin has been placed.
                            JSONArray Areas = new JSONArray(jsonobject.getString("requestArea"));
                            for (int i = 0; i < Areas.length(); i++) {
                                JSONObject object = Areas.getJSONObject(i);
                                // The requestArea constructor takes long before lat, unlike
                                // volunteers_list, so the argument order here has to follow it;
                                // all five keys are required.
                                requestArea.add(new requestArea(object.getString("areaName"), object.getString("pinType"), object.getString("long"), object.getString("lat"),object.getString("address")));
                            }

                            for(int i=0;i<requestArea.size();i++)
                             {
                                   // Same rule as for volunteers: an area without both coordinates
                                   // is listed but not drawn.
                                   if(!requestArea.get(i).getLat().equals("")&&!requestArea.get(i).getLonge().equals(""))
                                {
                                    bitmapdraw=(BitmapDrawable)getResources().getDrawable(R.drawable.red);
                                    Bitmap b=bitmapdraw.getBitmap();
                                    small = Bitmap.createScaledBitmap(b, width, height, false);

                                    // As with volunteers, a non-"red" pinType gets the default
                                    // marker.
                                    m = new MarkerOptions();
                                    if(requestArea.get(i).getPinType().equals("red"))
                                    {
                                         m.icon(BitmapDescriptorFactory.fromBitmap(small));
                                    }


                                    // Each area pin is titled with its address, which the map
                                    // shows in the marker's info window when the pin is tapped.
                                    mMap.addMarker(m.position(new LatLng(Double.valueOf(requestArea.get(i).getLat()), Double.valueOf(requestArea.get(i).getLonge()))).title(requestArea.get(i).getAddress()));
                                }

                            }

                        } else {
                            // The result is shown as given, so a result of "No volunteers nearby"
                            // becomes " No volunteers nearby".
                            Toast.makeText(getActivity(), " " + mresult, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Parse errors show a server error, and any pins already added stay on
                        // the map.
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
