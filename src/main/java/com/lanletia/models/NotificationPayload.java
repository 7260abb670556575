/*
 * Carries a push's optional fields, each set separately and left null when absent.
 */
package com.lanletia.models;

import com.lanletia.timesheet.manager_selection.models.WorkerPendingTime;

import java.io.Serializable;

/** What a push carries for the screen that its notification opens. */
public class NotificationPayload implements Serializable {

    /**
     * Every field must be serializable, because NotifManager writes the whole object graph into
     * the notification's Intent as an extra.
     */
    private WorkerPendingTime workerPendingTime;
    private String timeSheetId;
    private String shiftId;
    private String url;

    public void setWorkerPendingTime(WorkerPendingTime workerPendingTime) {
        this.workerPendingTime = workerPendingTime;
    }

    public void setTimeSheetId(String timeSheetId) {
        this.timeSheetId = timeSheetId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
