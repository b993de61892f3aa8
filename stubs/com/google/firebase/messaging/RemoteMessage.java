/*
 * Stand-in for the Firebase Cloud Messaging client: an incoming push message.
 * The message is the Bundle of extras it arrived with; its notification part is read from the
 * extras "gcm.notification.body" and "gcm.notification.tag".
 */
package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * A push message built from its extras.
 */
public class RemoteMessage {

    private static final String KEY_BODY = "gcm.notification.body";
    private static final String KEY_TAG = "gcm.notification.tag";

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    /**
     * The notification part, or null when the message carries none (neither key present).
     */
    public Notification getNotification() {
        if (extras == null || (!extras.containsKey(KEY_BODY) && !extras.containsKey(KEY_TAG))) {
            return null;
        }
        return new Notification(extras.getString(KEY_BODY), extras.getString(KEY_TAG));
    }

    /**
     * The notification part of a message: its text and its tag.
     */
    public static class Notification {

        private final String body;
        private final String tag;

        Notification(String body, String tag) {
            this.body = body;
            this.tag = tag;
        }

        public String getBody() {
            return body;
        }

        public String getTag() {
            return tag;
        }
    }
}
