/*
 * Holds a TmsSetting and a PusherSetting; both stay null unless filled by deserialization.
 */
package com.brarotec.kilometertaxi.remote.dao;

public class SettingDto {
    private TmsSetting tmsSetting;
    private PusherSetting pusherSetting;

    public TmsSetting getTmsSetting() {
        return tmsSetting;
    }

    public PusherSetting getPusherSetting() {
        return pusherSetting;
    }
}
