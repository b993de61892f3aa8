/*
 * onCreate stores the application in a static field that getInstance returns, so code without a
 * Context can reach it. addToRequestQueue tags a request and hands it to a Volley queue, which is
 * created on first use from the application context.
 */
package com.brireren;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application object: holds the one Volley request queue the fragments post to.
 */
public class Appcontroller extends Application {

    public static final String TAG = Appcontroller.class.getSimpleName();

    private static Appcontroller mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized Appcontroller getInstance() {
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A blank or null tag falls back to the class name, so every queued request carries a tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }
}
