/*
 * Holds the app's shared state: the Application itself, which can be reached statically once
 * onCreate has run, its one PreferenceHelper, and a local database that is opened lazily.
 */
package com.lanletia;

import android.app.Application;

import com.lanletia.helpers.DBAccess;
import com.lanletia.helpers.PreferenceHelper;

public class AppController extends Application {

    private static AppController instance;

    public PreferenceHelper preferenceHelper;

    private DBAccess dbAccess;

    /**
     * Returns null until onCreate has run.
     */
    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferenceHelper = new PreferenceHelper(this);
    }

    /**
     * Synchronized so that callers on different threads share one DBAccess and never create two.
     */
    public synchronized DBAccess getDBAccess() {
        if (dbAccess == null) {
            dbAccess = new DBAccess(this);
        }
        return dbAccess;
    }
}
