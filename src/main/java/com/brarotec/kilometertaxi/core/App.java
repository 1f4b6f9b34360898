package com.brarotec.kilometertaxi.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.brarotec.kilometertaxi.R;
import com.brarotec.kilometertaxi.SharedPreferenceHelper;
import com.brarotec.kilometertaxi.remote.ApiService;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.TripDetail;
import com.brarotec.kilometertaxi.remote.dao.DistanceCharge;
import com.brarotec.kilometertaxi.remote.dao.ExtraCharge;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.brarotec.kilometertaxi.remote.dao.PusherSetting;
import com.brarotec.kilometertaxi.remote.dao.TimeCharge;
import com.brarotec.kilometertaxi.remote.dao.TmsSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The session (driver, groups, settings, charges, the running job) and the API service. What the
 * next launch needs is also kept in shared preferences under the keys SplashActivity uses (class
 * simple names); the trip points are kept in memory only.
 */
public class App extends Application {
    static final String KEY_CURRENT_EXTRA_CHARGES = "CurrentExtraCharges";
    static final String KEY_CURRENT_GROUP_GUID = "CurrentGroupGuid";
    static final String KEY_CURRENT_GROUP_ID = "CurrentGroupId";
    static final String KEY_USE_MAP = "UseMap";

    private ApiService apiService;
    private Driver currentDriver;
    private Job currentJob;
    private List<GroupDto> groups;
    private UUID currentGroupGuid;
    private Integer currentGroupId;
    private List<DistanceCharge> distanceCharges;
    private List<TimeCharge> timeCharges;
    private List<ExtraCharge> extraCharges;
    private List<ExtraCharge> currentExtraCharges;
    private TmsSetting tmsSetting;
    private PusherSetting pusherSetting;
    private List<TripDetail> tripDetails;
    private boolean useMap = true;
    private int lastBookingId;

    @Override
    public void onCreate() {
        super.onCreate();
        currentDriver = SharedPreferenceHelper.getObject(this, Driver.class.getSimpleName(), Driver.class);
        currentJob = SharedPreferenceHelper.getObject(this, Job.class.getSimpleName(), Job.class);
        groups = SharedPreferenceHelper.getList(this, GroupDto.class.getSimpleName(), GroupDto.class);
        currentGroupGuid = SharedPreferenceHelper.getObject(this, KEY_CURRENT_GROUP_GUID, UUID.class);
        currentGroupId = SharedPreferenceHelper.getObject(this, KEY_CURRENT_GROUP_ID, Integer.class);
        distanceCharges = SharedPreferenceHelper.getList(this, DistanceCharge.class.getSimpleName(), DistanceCharge.class);
        timeCharges = SharedPreferenceHelper.getList(this, TimeCharge.class.getSimpleName(), TimeCharge.class);
        extraCharges = SharedPreferenceHelper.getList(this, ExtraCharge.class.getSimpleName(), ExtraCharge.class);
        currentExtraCharges = SharedPreferenceHelper.getList(this, KEY_CURRENT_EXTRA_CHARGES, ExtraCharge.class);
        tmsSetting = SharedPreferenceHelper.getObject(this, TmsSetting.class.getSimpleName(), TmsSetting.class);
        pusherSetting = SharedPreferenceHelper.getObject(this, PusherSetting.class.getSimpleName(), PusherSetting.class);
        Boolean storedUseMap = SharedPreferenceHelper.getObject(this, KEY_USE_MAP, Boolean.class);
        useMap = storedUseMap == null || storedUseMap;
    }

    public ApiService getApiService() {
        if (apiService == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getString(R.string.tms_base_url))
                    .addConverterFactory(GsonConverterFactory.create(SharedPreferenceHelper.getGson()))
                    .callbackExecutor(mainHandler::post)
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }

    public Driver getCurrentDriver() {
        return currentDriver;
    }

    public void setCurrentDriver(Driver currentDriver) {
        this.currentDriver = currentDriver;
        SharedPreferenceHelper.setObjectSharedPreferenceData(this, Driver.class.getSimpleName(), currentDriver);
    }

    public Job getCurrentJob() {
        return currentJob;
    }

    public void setCurrentJob(Job currentJob) {
        this.currentJob = currentJob;
        SharedPreferenceHelper.setObjectSharedPreferenceData(this, Job.class.getSimpleName(), currentJob);
    }

    public List<GroupDto> getGroups() {
        if (groups == null)
            groups = new ArrayList<>();
        return groups;
    }

    public void setGroups(List<GroupDto> groups) {
        this.groups = groups;
        SharedPreferenceHelper.setListObjectSharedPreferenceData(this, GroupDto.class.getSimpleName(), groups);
    }

    public UUID getCurrentGroupGuid() {
        return currentGroupGuid;
    }

    public void setCurrentGroupGuid(UUID currentGroupGuid) {
        this.currentGroupGuid = currentGroupGuid;
        SharedPreferenceHelper.setObjectSharedPreferenceData(this, KEY_CURRENT_GROUP_GUID, currentGroupGuid);
    }

    /**
     * The Downtown (1) or Out-of-town (2) card chosen on the meter; null when none is.
     */
    public Integer getCurrentGroupId() {
        return currentGroupId;
    }

    public void setCurrentGroupId(Integer currentGroupId) {
        this.currentGroupId = currentGroupId;
        SharedPreferenceHelper.setObjectSharedPreferenceData(this, KEY_CURRENT_GROUP_ID, currentGroupId);
    }

    public List<DistanceCharge> getDistanceCharges() {
        if (distanceCharges == null)
            distanceCharges = new ArrayList<>();
        return distanceCharges;
    }

    public void setDistanceCharges(List<DistanceCharge> distanceCharges) {
        this.distanceCharges = distanceCharges;
        SharedPreferenceHelper.setListObjectSharedPreferenceData(this, DistanceCharge.class.getSimpleName(), distanceCharges);
    }

    public List<TimeCharge> getTimeCharges() {
        if (timeCharges == null)
            timeCharges = new ArrayList<>();
        return timeCharges;
    }

    public void setTimeCharges(List<TimeCharge> timeCharges) {
        this.timeCharges = timeCharges;
        SharedPreferenceHelper.setListObjectSharedPreferenceData(this, TimeCharge.class.getSimpleName(), timeCharges);
    }

    public List<ExtraCharge> getExtraCharges() {
        if (extraCharges == null)
            extraCharges = new ArrayList<>();
        return extraCharges;
    }

    public void setExtraCharges(List<ExtraCharge> extraCharges) {
        this.extraCharges = extraCharges;
        SharedPreferenceHelper.setListObjectSharedPreferenceData(this, ExtraCharge.class.getSimpleName(), extraCharges);
    }

    /**
     * The extra charges added to the running trip; a quantity changed on an item counts at once.
     */
    public List<ExtraCharge> getCurrentExtraCharges() {
        if (currentExtraCharges == null)
            currentExtraCharges = new ArrayList<>();
        return currentExtraCharges;
    }

    public void setCurrentExtraCharges(List<ExtraCharge> currentExtraCharges) {
        this.currentExtraCharges = currentExtraCharges;
        SharedPreferenceHelper.setListObjectSharedPreferenceData(this, KEY_CURRENT_EXTRA_CHARGES, currentExtraCharges);
    }

    public TmsSetting getTmsSetting() {
        return tmsSetting;
    }

    public void setTmsSetting(TmsSetting tmsSetting) {
        this.tmsSetting = tmsSetting;
        SharedPreferenceHelper.setObjectSharedPreferenceData(this, TmsSetting.class.getSimpleName(), tmsSetting);
    }

    public PusherSetting getPusherSetting() {
        return pusherSetting;
    }

    public void setPusherSetting(PusherSetting pusherSetting) {
        this.pusherSetting = pusherSetting;
        SharedPreferenceHelper.setObjectSharedPreferenceData(this, PusherSetting.class.getSimpleName(), pusherSetting);
    }

    public List<TripDetail> getTripDetails() {
        if (tripDetails == null)
            tripDetails = new ArrayList<>();
        return tripDetails;
    }

    public void setTripDetails(List<TripDetail> tripDetails) {
        this.tripDetails = tripDetails;
    }

    /**
     * The driver's own map switch; the map shows only when TmsSetting allows it too.
     */
    public boolean isUseMap() {
        return useMap;
    }

    public void setUseMap(boolean useMap) {
        this.useMap = useMap;
        SharedPreferenceHelper.setObjectSharedPreferenceData(this, KEY_USE_MAP, useMap);
    }

    public int getLastBookingId() {
        return lastBookingId;
    }

    public void setLastBookingId(int lastBookingId) {
        this.lastBookingId = lastBookingId;
    }
}
