package com.lanletia.fragments.rapid_deployment.listener;

/**
 * No-argument callback; the dashboard implements it by redrawing its counters.
 */
public interface OnAssignShiftListener {

    void onAssignShift();

}
