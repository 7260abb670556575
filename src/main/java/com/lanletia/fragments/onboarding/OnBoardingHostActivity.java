/*
 * While it is alive, the screen publishes itself in a static field and exposes a listener, so code
 * elsewhere can ask it to reread the counter. onDestroy clears the field again.
 */
package com.lanletia.fragments.onboarding;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lanletia.R;
import com.lanletia.helpers.PreferenceHelper;

/** Onboarding: shows how many onboarding updates wait, again on each refresh. */
public class OnBoardingHostActivity extends Activity {

    public interface OnBoardingStatusListener {

        void onRefreshOnBoarding();

    }

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no onboarding screen
     * exists.
     */
    public static OnBoardingHostActivity _instance;

    public OnBoardingStatusListener onBoardingStatusListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding_host);
        _instance = this;
        // A refresh only rereads the stored counter, so it shows whatever was saved since the last
        // draw.
        onBoardingStatusListener = this::showOnBoardingCount;
        showOnBoardingCount();
    }

    @Override
    protected void onDestroy() {
        _instance = null;
        super.onDestroy();
    }

    /**
     * Reads the counter at draw time. An unset counter shows as 0.
     */
    private void showOnBoardingCount() {
        ((TextView) findViewById(R.id.onboarding_count)).setText(getString(R.string.onboarding_count,
                PreferenceHelper.getInstance(this).getInt("com.lanletia.carsonconsulting_on_boarding_notification_count")));
    }
}
