/*
 * Tests the donor's VolunteerList screen with the device placed at the seeded volunteer's
 * coordinates: the list must show that volunteer, and tapping the number must start a call. The
 * map button swaps in MapsFragment. Its SupportMapFragment renders each marker as a TextView line
 * "<title> (<lat>, <lng>)" with the icon at its left, so pins() and iconColour() read markers as
 * text and pixel colours. Every helper reads through the activity field and the fragment in
 * R.id.cambridge_layout, so each test sets that field before calling them.
 */
package com.brireren;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brireren.Activity.VolunteerList;
import com.brireren.Fragment.FragVolunteerList;
import com.brireren.Fragment.MapsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The donor's list of volunteers near the device, and a call to one. The map of those
 * volunteers (green) and of the request areas within 50 km (red), back to the list, and Back leaves.
 * Both left before their reply comes, and the list rotated.
 */
public class VolunteersJobTest extends AppTestBase {

    /**
     * Set by each test before any helper runs; shown, raviRow, pins, mapView and colour all read
     * through it.
     */
    private VolunteerList activity;

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.cambridge_layout);
    }

    /** Starts the Volunteers tab's activity for the signed-in donor standing at the volunteer. */
    private void startNearVolunteer() throws Exception {
        // Sign-in and position are both set before setup(), which runs the activity through
        // create, start and resume at once.
        signInDonor();
        placeDevice(VOLUNTEER_LAT, VOLUNTEER_LONG);
        activity = Robolectric.buildActivity(VolunteerList.class).setup().get();
    }

    @Test
    public void listShowsNearbyVolunteerAndTappingTheNumberCallsIt() throws Exception {
        startNearVolunteer();
        // raviRow() stays null until a row named "Ravi Volunteer" exists, so this waits for that
        // row and not just for any list.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return raviRow() != null;
            }
        });
        TextView number = (TextView) raviRow().findViewById(R.id.txtvw_number);
        assertEquals("9123456780", number.getText().toString());

        // The click must start ACTION_CALL with data "tel:" followed by the shown number.
        number.performClick();
        Intent call = nextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9123456780", call.getDataString());
    }

    @Test
    public void mapPinsVolunteersAndAreasWithin50KmThenBackGivesTheListAndBackKeyLeaves() throws Exception {
        startNearVolunteer();
        activity.findViewById(R.id.btn_location).performClick();
        // The wait also needs the "Dharavi, Mumbai" line, since addMarker adds a line only as each
        // marker is placed.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown() instanceof MapsFragment && pins().contains("Dharavi, Mumbai");
            }
        });
        String pins = pins();
        // startsWith means the first marker line must be the device's own position.
        assertTrue(pins, pins.startsWith("My Location ("));
        // addMarker prints latitude then longitude as doubles, so 19.0760 appears as 19.076.
        assertTrue(pins, pins.contains("Andheri, Mumbai (19.076, 72.8777)"));
        // Per the test's name only areas within 50 km are pinned, and this one must be absent.
        assertFalse(pins, pins.contains("Camp, Pune"));
        // colour() samples a drawable's centre and iconColour() the point (25, 25), so the two
        // agree only when the icon bitmap's centre is (25, 25).
        assertEquals(colour(R.drawable.green), iconColour("Andheri, Mumbai"));
        assertEquals(colour(R.drawable.red), iconColour("Dharavi, Mumbai"));

        // Back on the screen must restore FragVolunteerList with the volunteer row again.
        activity.findViewById(R.id.Linear_back).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown() instanceof FragVolunteerList && raviRow() != null;
            }
        });
        activity.onBackPressed();
        // Idling the main looper runs the pending fragment work before the checks; Back must
        // finish the activity, not reopen the map.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown() instanceof MapsFragment);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mapButtonWithGpsOffOpensLocationSettingsAndNoMap() throws Exception {
        signInDonor();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, the map button must open location settings instead of the
        // map.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity = Robolectric.buildActivity(VolunteerList.class).setup().get();

        activity.findViewById(R.id.btn_location).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStartedActivity().getAction());
        // Runs any queued fragment transaction, so a map swap caused by the click would show
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof FragVolunteerList);
    }

    @Test
    public void leavingTheListOrMapBeforeTheirReplyShowsNothingAndRotationKeepsOneList() throws Exception {
        signInDonor();
        placeDevice(VOLUNTEER_LAT, VOLUNTEER_LONG);
        // This first call covers the list request made during setup().
        leaveBeforeTheReply(() -> Robolectric.buildActivity(VolunteerList.class).setup());
        final ActivityController<VolunteerList> screen = Robolectric.buildActivity(VolunteerList.class).setup();
        activity = screen.get();
        // The list must be loaded on this screen first, so the early leave below happens during
        // the map's request, not the list's.
        waitUntil(() -> raviRow() != null);
        leaveBeforeTheReply(() -> {
            activity.findViewById(R.id.btn_location).performClick();
            // Idled inside the lambda so the map fragment is in place before the screen is left.
            shadowOf(Looper.getMainLooper()).idle();
            return screen;
        });
        assertOneScreenAfterRecreation(VolunteerList.class);
    }

    /** The shown list's row for the seeded volunteer, or null while the list has none. */
    private View raviRow() {
        ListView list = (ListView) activity.findViewById(R.id.volunteers_list);
        // The loop condition checks for a missing list or adapter first, so polling before either
        // exists simply returns null.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.txtvw_name)).getText().toString().equals("Ravi Volunteer")) {
                return row;
            }
        }
        return null;
    }

    /** The map stand-in's lines, one per marker. */
    private String pins() {
        // mapView() is null when the shown fragment has no R.id.map child or that child has no
        // view, and then the result is empty.
        ViewGroup map = mapView();
        StringBuilder text = new StringBuilder();
        for (int i = 0; map != null && i < map.getChildCount(); i++) {
            // The cast holds because GoogleMap.addMarker adds only TextView lines.
            text.append(((TextView) map.getChildAt(i)).getText()).append('\n');
        }
        return text.toString();
    }

    private ViewGroup mapView() {
        // Looks in the shown fragment's child manager, so on the list screen this finds nothing.
        Fragment map = shown().getChildFragmentManager().findFragmentById(R.id.map);
        return map == null ? null : (ViewGroup) map.getView();
    }

    private int colour(int drawable) {
        Bitmap pin = ((BitmapDrawable) activity.getResources().getDrawable(drawable)).getBitmap();
        // Samples the centre pixel; for example a 50 by 50 bitmap is sampled at (25, 25), the same
        // point iconColour uses.
        return pin.getPixel(pin.getWidth() / 2, pin.getHeight() / 2);
    }

    /** Centre colour of the icon at the left of the first line starting with the title. */
    private int iconColour(String title) {
        ViewGroup map = mapView();
        for (int i = 0; i < map.getChildCount(); i++) {
            TextView line = (TextView) map.getChildAt(i);
            if (line.getText().toString().startsWith(title)) {
                // Index 0 of getCompoundDrawables is the left drawable, which is where addMarker
                // puts the icon.
                BitmapDrawable icon = (BitmapDrawable) line.getCompoundDrawables()[0];
                return icon.getBitmap().getPixel(25, 25);
            }
        }
        // fail throws an AssertionError, so the return after it is never reached, but Java still
        // needs a return after the loop.
        fail("no pin for " + title);
        return 0;
    }
}
