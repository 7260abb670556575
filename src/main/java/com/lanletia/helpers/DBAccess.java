package com.lanletia.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanletia.models.User;

/** The app's local database: the signed-in user, the cached job entries and their city/states. */
public class DBAccess extends SQLiteOpenHelper {

    public DBAccess(Context context) {
        super(context, "lanletia.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (user_id TEXT, email TEXT)");
        db.execSQL("CREATE TABLE entries (id INTEGER PRIMARY KEY, title TEXT, city TEXT, state TEXT)");
        db.execSQL("CREATE TABLE city_states (city TEXT, state TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The signed-in user, or null when nobody is signed in. */
    public User getUser() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT user_id, email FROM user LIMIT 1", null)) {
            return cursor.moveToFirst() ? new User(cursor.getString(0), cursor.getString(1)) : null;
        }
    }

    public void deleteEntries() {
        getWritableDatabase().delete("entries", null, null);
    }

    /** Rebuilds the city/states as the distinct city and state of the cached entries. */
    public void updateCityStates() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("city_states", null, null);
        db.execSQL("INSERT INTO city_states (city, state) SELECT DISTINCT city, state FROM entries");
    }
}
