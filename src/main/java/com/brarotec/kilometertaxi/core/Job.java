/*
 * Holds the state of one trip as plain fields with getters and setters. It has no checks and
 * derives no values.
 */
package com.brarotec.kilometertaxi.core;

import java.util.Date;
import java.util.UUID;

/** The running trip; time and pauseTime are the waiting and pause seconds so far. */
public class Job {
    /**
     * Has a setter but no getter here, so it can be written but not read through this class.
     */
    private String jobId;
    private UUID tripGuid;
    private UUID groupGuid;
    private Date startTime;
    /**
     * The three flags are independent: nothing here prevents, for example, tripPause being true
     * while tripStarted is false.
     */
    private boolean tripStarted;
    private boolean tripPause;
    private boolean timerStarted;
    /**
     * Starts at 0.0 and changes only through setTotalKm, so callers must accumulate distance
     * themselves.
     */
    private double totalKm;
    private double time;
    private double pauseTime;

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public UUID getTripGuid() {
        return tripGuid;
    }

    public void setTripGuid(UUID tripGuid) {
        this.tripGuid = tripGuid;
    }

    public UUID getGroupGuid() {
        return groupGuid;
    }

    public void setGroupGuid(UUID groupGuid) {
        this.groupGuid = groupGuid;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public boolean isTripStarted() {
        return tripStarted;
    }

    public void setTripStarted(boolean tripStarted) {
        this.tripStarted = tripStarted;
    }

    public boolean isTripPause() {
        return tripPause;
    }

    public void setTripPause(boolean tripPause) {
        this.tripPause = tripPause;
    }

    public boolean isTimerStarted() {
        return timerStarted;
    }

    public void setTimerStarted(boolean timerStarted) {
        this.timerStarted = timerStarted;
    }

    public double getTotalKm() {
        return totalKm;
    }

    public void setTotalKm(double totalKm) {
        this.totalKm = totalKm;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public double getPauseTime() {
        return pauseTime;
    }

    public void setPauseTime(double pauseTime) {
        this.pauseTime = pauseTime;
    }
}
