/*
 * Receives broadcasts carrying data extras and packs the userType and f_id values into a small
 * JSON object. That object is saved as a string under PrefsKeys.BACKGROUND_NOTIFICATION_DATA,
 * replacing whatever was stored there before.
 */
package com.brireren.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.brireren.prefs.PrefsKeys;
import com.brireren.prefs.PrefsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver {
@Override
 public void onReceive(Context context, Intent intent) {

    Bundle dataBundle = intent.getExtras();
    // A broadcast with no extras saves nothing and leaves the stored value as it was.
    if (dataBundle != null) {
        try {
            JSONObject jObj = new JSONObject();
            // An absent extra gives null, and putting null removes the key, so the saved JSON then
            // omits that field rather than holding null.
            jObj.put("userType", dataBundle.getString("userType"));
            jObj.put("f_id", dataBundle.getString("f_id"));
            new PrefsManager(context).saveString(PrefsKeys.BACKGROUND_NOTIFICATION_DATA, jObj.toString());
        } catch (JSONException e) {
        }
    }

 }
}
