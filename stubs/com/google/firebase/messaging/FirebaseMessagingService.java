/*
 * Stand-in for the Firebase Cloud Messaging client: the service that receives push messages.
 * The push service itself is not rebuilt; this only lets the app's subclass run. A message is
 * delivered by starting the service with an Intent whose extras are the message (see RemoteMessage).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Turns each start Intent into a RemoteMessage and hands it to onMessageReceived.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Main thread here; Firebase uses a background thread.
        onMessageReceived(new RemoteMessage(intent.getExtras()));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Called for each incoming message; does nothing unless overridden.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
