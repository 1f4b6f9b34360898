package com.brarotec.kilometertaxi.remote.dao;

/**
 * How JobService reaches the Pusher server: whether to connect at all, which trip events admins
 * are told about, and the key, cluster, host and port to connect with.
 */
public class PusherSetting {
    private boolean enablePusher;
    private boolean enableTripStartNoti;
    private boolean enableTripEndNoti;
    private String appKey;
    private String cluster;
    private String host;
    private int port;

    public boolean isEnablePusher() {
        return enablePusher;
    }

    public void setEnablePusher(boolean enablePusher) {
        this.enablePusher = enablePusher;
    }

    public boolean isEnableTripStartNoti() {
        return enableTripStartNoti;
    }

    public void setEnableTripStartNoti(boolean enableTripStartNoti) {
        this.enableTripStartNoti = enableTripStartNoti;
    }

    public boolean isEnableTripEndNoti() {
        return enableTripEndNoti;
    }

    public void setEnableTripEndNoti(boolean enableTripEndNoti) {
        this.enableTripEndNoti = enableTripEndNoti;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getCluster() {
        return cluster;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
