package com.brarotec.kilometertaxi.remote.dao;

/** Reply of GetSetting. */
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
