/*
 * Static helpers over the app's default SharedPreferences, taken from MyApplication's context.
 * getUUID creates a random UUID on first use and stores it under "identity", so later calls return
 * the same value. The token and key-based helpers read with a null default and write with apply.
 */
package com.zalberex.smjs.life.Utility;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalberex.smjs.life.Common.MyApplication;

import java.util.UUID;

public class Utility {
    public static final String PASSWORDKEY = "PASSWORD";
    public static final String USERNAMEKEY = "USERNAME";
    public static String getUUID() {
        SharedPreferences sharedPreferences = PreferenceManager.
                getDefaultSharedPreferences(MyApplication.getContext());
        String result = sharedPreferences.getString("identity", null);
        // On the first call a UUID is generated and saved. apply writes to disk asynchronously,
        // but the in-memory value updates at once, so the next call reads it back.
        if (result == null) {
            UUID uuid = UUID.randomUUID();
            result = uuid.toString();
            sharedPreferences.edit().putString("identity", result).apply();
        }
        return result;
    }
    public static String getUserToken() {
        SharedPreferences sharedPreferences = PreferenceManager.
                getDefaultSharedPreferences(MyApplication.getContext());
        // Null when no token has been saved.
        return sharedPreferences.getString("userToken", null);
    }
    public static void saveUserToken(String token) {
        SharedPreferences sharedPreferences = PreferenceManager.
                getDefaultSharedPreferences(MyApplication.getContext());
        sharedPreferences.edit().putString("userToken", token).apply();
    }

    public static void save(String key, String value) {
        SharedPreferences sharedPreferences = PreferenceManager.
                getDefaultSharedPreferences(MyApplication.getContext());
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static String getPreferences(String key) {
        SharedPreferences sharedPreferences = PreferenceManager.
                getDefaultSharedPreferences(MyApplication.getContext());
        // Null for a key that was never saved.
        return sharedPreferences.getString(key, null);
    }
}
