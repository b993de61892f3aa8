package com.brireren.CommonUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brireren.Activity.Login;
import com.brireren.MyTabscreen;

import java.util.HashMap;

/**
 * Keeps the signed-in user in a private preferences file and sends the app to Login or to the
 * tab screen depending on whether someone is signed in.
 */
public class UserSession {

    private static final String PREF_NAME = "BrireRenUserSession";
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";
    public static final String KEY_ID = "id";
    public static final String KEY_NUMBER = "number";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_TYPE = "type";

    /**
     * Set by every constructor call so the static logoutUser() has preferences to clear.
     */
    private static SharedPreferences pref;
    /**
     * Used only by checkLogin, to start the next screen.
     */
    private final Context context;

    public UserSession(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createUserSession(String id, String number, String name, String email, String type) {
        // commit writes synchronously, so the session is stored before the next screen reads it.
        pref.edit()
                .putBoolean(IS_USER_LOGIN, true)
                .putString(KEY_ID, id)
                .putString(KEY_NUMBER, number)
                .putString(KEY_NAME, name)
                .putString(KEY_EMAIL, email)
                .putString(KEY_TYPE, type)
                .commit();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        // A key that is not stored comes back as a null value in the map.
        user.put(KEY_ID, pref.getString(KEY_ID, null));
        user.put(KEY_NUMBER, pref.getString(KEY_NUMBER, null));
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        user.put(KEY_TYPE, pref.getString(KEY_TYPE, null));
        return user;
    }

    public boolean isUserLoggedIn() {
        // False until createUserSession has run, and false again after logoutUser.
        return pref.getBoolean(IS_USER_LOGIN, false);
    }

    public String getUserType() {
        // Returns an empty string, not null, when no type is stored.
        return pref.getString(KEY_TYPE, "");
    }

    /**
     * Clears the stored user; the caller opens the login screen itself.
     */
    public static void logoutUser() {
        // Does nothing until some UserSession has been constructed.
        if (pref != null) {
            // clear removes every key in the file, including the signed-in flag.
            pref.edit().clear().commit();
        }
    }

    /**
     * Opens Login when nobody is signed in, otherwise the tab screen for the stored user type.
     */
    public void checkLogin() {
        Intent intent;
        if (!isUserLoggedIn()) {
            intent = new Intent(context, Login.class);
        } else {
            intent = new Intent(context, MyTabscreen.class);
            intent.putExtra("from", "login");
            intent.putExtra("type", getUserType());
        }
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
