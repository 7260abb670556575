/*
 * Fetches the number of new jobs from the backend. The request runs on a new thread for each call.
 * Its result, count or error text, is posted back to the listener on the main thread.
 */
package com.lanletia.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanletia.R;
import com.lanletia.helpers.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ProfileInfoPresenter {

    public interface NewJobCountListener {

        void onSuccessGetNewJobCount(int count);

        void onFailedGetJobCount(String message);

    }

    private final Context context;

    public ProfileInfoPresenter(Context context) {
        this.context = context;
    }

    /** Asks the backend, off the main thread, how many jobs were posted since DATE_IN_MS; answers on the main thread. */
    public void getLatestJobCount(NewJobCountListener listener) {
        // The timestamp is a long read from preferences and is 0 when never saved. A first run
        // therefore asks for "jobs/count?since=0" after the base URL.
        String url = context.getString(R.string.api_base_url) + "jobs/count?since="
                + PreferenceHelper.getInstance(context).getLong("com.lanletia.fragments.DATE_IN_MS");
        // Bound to the main looper rather than the caller's, so the callbacks land on the UI
        // thread whatever thread calls this.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    // Any status other than 200 becomes an IOException and takes the failure path.
                    // For example, a 404 reports "java.io.IOException: HTTP 404".
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                        // The "\\A" delimiter makes the whole body a single token. An empty body
                        // throws NoSuchElementException, and a body without an integer "count"
                        // throws JSONException.
                        int count = new JSONObject(scanner.useDelimiter("\\A").next()).getInt("count");
                        mainHandler.post(() -> listener.onSuccessGetNewJobCount(count));
                    }
                } finally {
                    // Runs on success and on error, after the stream is closed.
                    connection.disconnect();
                }
            } catch (IOException | JSONException | NoSuchElementException e) {
                mainHandler.post(() -> listener.onFailedGetJobCount(e.toString()));
            }
        }).start();
    }
}
