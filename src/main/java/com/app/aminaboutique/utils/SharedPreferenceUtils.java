/*
 * Gives the whole process one wrapper around a private preferences file, made on first use from
 * whatever context asks first. Writes go through apply(), so a read straight after a put already
 * sees the new value, even before it reaches disk.
 */
package com.app.aminaboutique.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.aminaboutique.constants.AppConstants;

/**
 * The app's stored settings, in the preferences file AppConstants.nameSharedPreference. A missing
 * string reads "", a missing boolean false.
 */
public class SharedPreferenceUtils {

    private static SharedPreferenceUtils mSharedPreferenceUtils;
    private SharedPreferences mSharedPreferences;

    private SharedPreferenceUtils(Context context) {
        mSharedPreferences = context.getSharedPreferences(AppConstants.nameSharedPreference, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferenceUtils getInstance(Context context) {
        if (mSharedPreferenceUtils == null) {
            // Keeps the application context rather than the caller's, so the singleton never holds
            // an activity alive. Every later call ignores its context argument.
            mSharedPreferenceUtils = new SharedPreferenceUtils(context.getApplicationContext());
        }
        return mSharedPreferenceUtils;
    }

    public String getString(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // Each put opens its own edit. Two puts in a row are therefore two separate commits.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }
}
