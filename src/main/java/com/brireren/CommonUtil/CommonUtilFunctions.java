package com.brireren.CommonUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * Small static helpers shared by the screens: settings shortcuts, time text, phone checks and
 * calls, and bitmap encoding.
 */
public class CommonUtilFunctions {

    public static void openWifiSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * 24-hour time as 12-hour text, e.g. 0:05 gives "12:05 AM" and 13:30 gives "01:30 PM".
     */
    public static String updateTime(int hour, int minute) {
        String amPm = hour < 12 ? "AM" : "PM";
        // hour % 12 is 0 at midnight and at noon, shown as 12; e.g. 12:00 gives "12:00 PM".
        int h = hour % 12 == 0 ? 12 : hour % 12;
        // Locale.US keeps ASCII digits whatever the device language is.
        return String.format(Locale.US, "%02d:%02d %s", h, minute, amPm);
    }

    /**
     * True for 10 to 13 digits with an optional leading '+'.
     */
    public static boolean isValidMobile(String phone) {
        // The whole string must match: "+911234567890" passes, while "123-456-7890" fails because
        // of the dashes.
        return phone != null && phone.matches("\\+?\\d{10,13}");
    }

    public static byte[] convertBitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static void CallFromApp(Context context, String number) {
        // ACTION_CALL dials at once and needs the CALL_PHONE permission; without it startActivity
        // throws a SecurityException.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    /**
     * True when GPS is on; otherwise opens the location settings and returns false.
     */
    public static boolean isGPSEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        // Opening the settings does not wait for the user, so the caller gets false and must check
        // again later.
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        return false;
    }

    /**
     * Shows message with a button that opens this app's settings page.
     */
    public static void goto_app_setting(final Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
