/*
 * Wraps the app's single private SharedPreferences file with typed save and get calls. Each getter
 * returns 0 or false for a missing key.
 */
package com.lanletia.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanletia.AppController;

public class PreferenceHelper {

    private final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("com.lanletia.preferences", Context.MODE_PRIVATE);
    }

    /** The app's one helper, made when the app starts. */
    public static PreferenceHelper getInstance(Context context) {
        // Works only when the application class is AppController. It returns null until
        // AppController's onCreate has built the helper.
        return ((AppController) context.getApplicationContext()).preferenceHelper;
    }

    public void save(String key, boolean value) {
        // apply() updates the in-memory map at once, so a get that follows sees the value. The
        // write to disk happens in the background.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void save(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void save(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void save(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Tells a stored 0 or false apart from a missing key, which the getters cannot do.
     */
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }
}
