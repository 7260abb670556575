/*
 * Checks what a "new_jobs" push does to the cached jobs. Each test seeds one posting and its
 * city/state row. pushNewJobs then stores a cut-off date, optionally starts a loopback jobs
 * backend, delivers the push and waits. A cut-off of 0 must clear both tables and move the date
 * forward. A cut-off of now, or a push with no backend, must keep both rows, and a failed request
 * must keep the stored date of 0.
 */
package com.lanletia.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lanletia.AppController;
import com.lanletia.AppHost;
import com.lanletia.R;
import com.lanletia.helpers.PreferenceHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import backend.JobsBackend;

@RunWith(RobolectricTestRunner.class)
public class RefreshJobsTest {

    private static final String DATE_IN_MS = "com.lanletia.fragments.DATE_IN_MS";

    private SQLiteDatabase db;
    private PreferenceHelper preferences;

    @Before
    public void cacheJobs() {
        db = AppController.getInstance().getDBAccess().getWritableDatabase();
        db.execSQL("INSERT INTO entries (title, city, state) VALUES (?, ?, ?)", new Object[]{"Line cook", "Austin", "TX"});
        db.execSQL("INSERT INTO city_states (city, state) VALUES (?, ?)", new Object[]{"Austin", "TX"});
        preferences = AppController.getInstance().preferenceHelper;
    }

    private void pushNewJobs(long dateInMs, boolean backendUp) throws Exception {
        preferences.save(DATE_IN_MS, dateInMs);
        // The backend binds the port of the app's base URL so the app's count request reaches it;
        // when none is started, nothing listens there and the request fails with the
        // ConnectException that the second test looks for.
        HttpServer backend = backendUp ? JobsBackend.start(AppController.getInstance().getString(R.string.api_base_url)) : null;
        try {
            AppHost.deliver(Map.of("type", "new_jobs"), null);
            // The condition turns true once the stored date has changed or the service has logged
            // onFailedGetJobCount.
            AppHost.settle(() -> preferences.getLong(DATE_IN_MS) != dateInMs
                    || ShadowLog.getLogsForTag("LanleTiaMessagingService").stream()
                    .anyMatch(log -> log.msg.startsWith("onFailedGetJobCount")), 2000);
        } finally {
            if (backend != null) {
                // Stopping at once frees the port for the next call or test, which binds it again.
                backend.stop(0);
            }
        }
    }

    @Test
    public void newerPostingsRefreshTheCachedJobs() throws Exception {
        long before = System.currentTimeMillis();
        pushNewJobs(0, true);

        assertEquals(0, DatabaseUtils.queryNumEntries(db, "entries"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "city_states"));
        // Passes only if the date was replaced by a time taken after the test began.
        assertTrue(preferences.getLong(DATE_IN_MS) >= before);
    }

    @Test
    public void noNewerPostingsOrNoBackendLeaveTheCacheAlone() throws Exception {
        long now = System.currentTimeMillis();
        pushNewJobs(now, true);
        pushNewJobs(0, false);

        assertTrue(ShadowLog.getLogsForTag("LanleTiaMessagingService").stream()
                .anyMatch(log -> log.msg.startsWith("onFailedGetJobCount: java.net.ConnectException")));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "entries"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "city_states"));
        // A value still at 0 shows the failed request left the date alone, while the row counts
        // above cover both pushes.
        assertEquals(0, preferences.getLong(DATE_IN_MS));
    }
}
