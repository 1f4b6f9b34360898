/*
 * Read-only settings for the Pusher real-time connection: three enable flags, the app key, host
 * and port. Absent values read as false, null or 0.
 */
package com.brarotec.kilometertaxi.remote.dao;

public class PusherSetting {
    private boolean enablePusher;
    private boolean enableTripStartNoti;
    private boolean enableTripEndNoti;
    private String appKey;
    private String host;
    /**
     * Plain int, so a missing port reads as 0.
     */
    private int port;

    public boolean isEnablePusher() {
        return enablePusher;
    }

    public boolean isEnableTripStartNoti() {
        return enableTripStartNoti;
    }

    public boolean isEnableTripEndNoti() {
        return enableTripEndNoti;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
