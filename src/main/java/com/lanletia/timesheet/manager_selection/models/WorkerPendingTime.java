/*
 * Serializable value with one setter per field and no getters; NotificationPayload carries it
 * inside a push.
 */
package com.lanletia.timesheet.manager_selection.models;

import java.io.Serializable;

/** A worker's time card waiting for the manager's signature. */
public class WorkerPendingTime implements Serializable {

    private String timeCardId;
    private String signatureType;
    private String timeSheetId;
    /**
     * Date and time are plain longs, and the zone they belong to is kept separately in timeZone.
     */
    private long date;
    private long time;
    private String workerName;
    private String timeZone;

    public void setTimeCardId(String timeCardId) {
        this.timeCardId = timeCardId;
    }

    public void setSignatureType(String signatureType) {
        this.signatureType = signatureType;
    }

    public void setTimeSheetId(String timeSheetId) {
        this.timeSheetId = timeSheetId;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
