package com.brireren;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService  extends FirebaseMessagingService
{

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // Only the notification payload is read; a data-only message has no notification part and
        // shows nothing here (FirebaseDataReceiver keeps its data).
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTag());
        }
    }

    private void sendNotification(String messageBody, String tag)
    {


        Intent intent = new Intent(this, MyTabscreen.class);
        // The tag must be "fid,type" with at least one comma; a tag without a comma makes index 1
        // below throw, and a null tag throws on split.
        String fid=tag.split(",")[0];
        intent.putExtra("fid",fid);

        String type=tag.split(",")[1];
        intent.putExtra("type",type);

        intent.putExtra("from","notification");
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and FLAG_ONE_SHOT: every notification shares this PendingIntent slot, and
        // it can be used only once; FLAG_UPDATE_CURRENT gives it the latest message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle("BrireRen")
                .setContentText(messageBody.split(",")[0])
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setVibrate(new long[]{1000, 1000})
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new message replaces the previous notification instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
