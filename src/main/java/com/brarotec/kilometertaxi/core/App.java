/*
 * Application that keeps the signed-in driver's session in memory and mirrors most of it to shared
 * preferences. onCreate reads each value back by key, and each setter but two replaces its field
 * and saves it under the same key, so the state survives a process restart; trip details and the
 * last booking id stay in memory only. List getters hand out an empty list in place of null, and
 * getApiService builds the Retrofit client on first use.
 */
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

public class App extends Application {
    /**
     * Fixed keys for values saved under their own name; every other value is saved under its
     * class's simple name, so renaming such a class leaves earlier data unread.
     */
    static final String KEY_CURRENT_EXTRA_CHARGES = "CurrentExtraCharges";
    static final String KEY_CURRENT_GROUP_GUID = "CurrentGroupGuid";
    static final String KEY_CURRENT_GROUP_ID = "CurrentGroupId";
    static final String KEY_USE_MAP = "UseMap";

    private ApiService apiService;
    private Driver currentDriver;
    private Job currentJob;
    private List<GroupDto> groups;
    /**
     * Looked up in groups to find the price group that filters the charges.
     */
    private UUID currentGroupGuid;
    /**
     * Compared with each charge's group id in isCurrentCharge; when null, only charges without a
     * group id match.
     */
    private Integer currentGroupId;
    private List<DistanceCharge> distanceCharges;
    private List<TimeCharge> timeCharges;
    private List<ExtraCharge> extraCharges;
    private List<ExtraCharge> currentExtraCharges;
    private TmsSetting tmsSetting;
    private PusherSetting pusherSetting;
    /**
     * Not saved, so it starts empty after each process start.
     */
    private List<TripDetail> tripDetails;
    private boolean useMap;
    /**
     * Not saved; starts at 0 with each process.
     */
    private int lastBookingId;

    @Override
    public void onCreate() {
        super.onCreate();
        // Each value is null when its key was never saved.
        currentDriver = load(Driver.class.getSimpleName(), Driver.class);
        currentJob = load(Job.class.getSimpleName(), Job.class);
        groups = loadList(GroupDto.class.getSimpleName(), GroupDto.class);
        currentGroupGuid = load(KEY_CURRENT_GROUP_GUID, UUID.class);
        currentGroupId = load(KEY_CURRENT_GROUP_ID, Integer.class);
        distanceCharges = loadList(DistanceCharge.class.getSimpleName(), DistanceCharge.class);
        timeCharges = loadList(TimeCharge.class.getSimpleName(), TimeCharge.class);
        extraCharges = loadList(ExtraCharge.class.getSimpleName(), ExtraCharge.class);
        currentExtraCharges = loadList(KEY_CURRENT_EXTRA_CHARGES, ExtraCharge.class);
        tmsSetting = load(TmsSetting.class.getSimpleName(), TmsSetting.class);
        pusherSetting = load(PusherSetting.class.getSimpleName(), PusherSetting.class);
        // Only a saved false turns the map off; a missing key reads as null, so the map defaults
        // to on.
        useMap = !Boolean.FALSE.equals(load(KEY_USE_MAP, Boolean.class));
    }

    private <T> T load(String key, Class<T> type) {
        return SharedPreferenceHelper.getObject(this, key, type);
    }

    private <T> List<T> loadList(String key, Class<T> type) {
        return SharedPreferenceHelper.getList(this, key, type);
    }

    private void save(String key, Object value) {
        SharedPreferenceHelper.setObjectSharedPreferenceData(this, key, value);
    }

    public ApiService getApiService() {
        if (apiService == null) {
            // The shared Gson makes dates cross the API in DATE_FORMAT, and the callback executor
            // posts each response to the main thread so callbacks can touch views.
            apiService = new Retrofit.Builder()
                    .baseUrl(getString(R.string.tms_base_url))
                    .addConverterFactory(GsonConverterFactory.create(SharedPreferenceHelper.getGson()))
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    public Driver getCurrentDriver() {
        return currentDriver;
    }

    public void setCurrentDriver(Driver currentDriver) {
        this.currentDriver = currentDriver;
        // A null driver is saved as JSON null and reads back as null on the next start.
        save(Driver.class.getSimpleName(), currentDriver);
    }

    public Job getCurrentJob() {
        return currentJob;
    }

    public void setCurrentJob(Job currentJob) {
        this.currentJob = currentJob;
        save(Job.class.getSimpleName(), currentJob);
    }

    public List<GroupDto> getGroups() {
        // The empty list made here is not saved; items added to any returned list stay in memory
        // until its setter saves the list.
        if (groups == null)
            groups = new ArrayList<>();
        return groups;
    }

    public void setGroups(List<GroupDto> groups) {
        this.groups = groups;
        save(GroupDto.class.getSimpleName(), groups);
    }

    public UUID getCurrentGroupGuid() {
        return currentGroupGuid;
    }

    public void setCurrentGroupGuid(UUID currentGroupGuid) {
        this.currentGroupGuid = currentGroupGuid;
        save(KEY_CURRENT_GROUP_GUID, currentGroupGuid);
    }

    public Integer getCurrentGroupId() {
        return currentGroupId;
    }

    public void setCurrentGroupId(Integer currentGroupId) {
        this.currentGroupId = currentGroupId;
        save(KEY_CURRENT_GROUP_ID, currentGroupId);
    }

    public List<DistanceCharge> getDistanceCharges() {
        if (distanceCharges == null)
            distanceCharges = new ArrayList<>();
        return distanceCharges;
    }

    public void setDistanceCharges(List<DistanceCharge> distanceCharges) {
        this.distanceCharges = distanceCharges;
        save(DistanceCharge.class.getSimpleName(), distanceCharges);
    }

    public List<TimeCharge> getTimeCharges() {
        if (timeCharges == null)
            timeCharges = new ArrayList<>();
        return timeCharges;
    }

    public void setTimeCharges(List<TimeCharge> timeCharges) {
        this.timeCharges = timeCharges;
        save(TimeCharge.class.getSimpleName(), timeCharges);
    }

    public List<ExtraCharge> getExtraCharges() {
        if (extraCharges == null)
            extraCharges = new ArrayList<>();
        return extraCharges;
    }

    public void setExtraCharges(List<ExtraCharge> extraCharges) {
        this.extraCharges = extraCharges;
        save(ExtraCharge.class.getSimpleName(), extraCharges);
    }

    /**
     * Extras chosen for the trip in progress; updateCharges multiplies each by its quantity.
     */
    public List<ExtraCharge> getCurrentExtraCharges() {
        if (currentExtraCharges == null)
            currentExtraCharges = new ArrayList<>();
        return currentExtraCharges;
    }

    public void setCurrentExtraCharges(List<ExtraCharge> currentExtraCharges) {
        this.currentExtraCharges = currentExtraCharges;
        save(KEY_CURRENT_EXTRA_CHARGES, currentExtraCharges);
    }

    public TmsSetting getTmsSetting() {
        return tmsSetting;
    }

    public void setTmsSetting(TmsSetting tmsSetting) {
        this.tmsSetting = tmsSetting;
        save(TmsSetting.class.getSimpleName(), tmsSetting);
    }

    public PusherSetting getPusherSetting() {
        return pusherSetting;
    }

    public void setPusherSetting(PusherSetting pusherSetting) {
        this.pusherSetting = pusherSetting;
        save(PusherSetting.class.getSimpleName(), pusherSetting);
    }

    public List<TripDetail> getTripDetails() {
        if (tripDetails == null)
            tripDetails = new ArrayList<>();
        return tripDetails;
    }

    public void setTripDetails(List<TripDetail> tripDetails) {
        // Kept in memory only, unlike the saving setters.
        this.tripDetails = tripDetails;
    }

    public boolean isUseMap() {
        return useMap;
    }

    public void setUseMap(boolean useMap) {
        this.useMap = useMap;
        save(KEY_USE_MAP, useMap);
    }

    public int getLastBookingId() {
        return lastBookingId;
    }

    public void setLastBookingId(int lastBookingId) {
        // Memory only.
        this.lastBookingId = lastBookingId;
    }
}
