package com.app.aminaboutique.application;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app: one Volley request queue for every screen, and whether the chat screen is open, which
 * decides how a chat push is shown.
 */
public class AminaBoutiqueApplication extends Application {

    private static AminaBoutiqueApplication mInstance;
    private static boolean chatActivityOpen = false;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AminaBoutiqueApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public static boolean isChatActivityOpen() {
        return chatActivityOpen;
    }

    public static void setChatActivityOpen(boolean isChatActivityOpen) {
        chatActivityOpen = isChatActivityOpen;
    }
}
