/*
 * Holds the preference key under which background notification data is stored.
 */
package com.brireren.prefs;

public class PrefsKeys {

    public static final String BACKGROUND_NOTIFICATION_DATA = "BACKGROUND_NOTIFICATION_DATA";
}
