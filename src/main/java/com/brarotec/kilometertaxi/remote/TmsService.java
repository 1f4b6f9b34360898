/*
 * Wraps each remote call of the taxi service behind one method that shows a progress dialog, tags
 * the request and hands the call to the network layer. Every method follows the same three steps:
 * it optionally calls showSpotsDialog, stores a ServiceRequest constant in the inherited requestId
 * field, and enqueues the call from app.getApiService() with this object as its callback. Results
 * come back asynchronously through the callback side of BaseApiService, not as return values, so
 * every method here is void. requestId is one field shared by all methods, so after several calls
 * on one instance it holds the tag of the last call made. Several methods share one tag, so code
 * that reads requestId sees the same value for each of them.
 */
package com.brarotec.kilometertaxi.remote;

import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.common.ServiceRequest;
import com.brarotec.kilometertaxi.core.App;
import com.brarotec.kilometertaxi.core.BaseApiService;
import com.brarotec.kilometertaxi.core.IActivityCallBack;
import com.brarotec.kilometertaxi.remote.dao.BookingRequestDto;
import com.brarotec.kilometertaxi.remote.dao.DistanceCharge;
import com.brarotec.kilometertaxi.remote.dao.DriverRequestDto;
import com.brarotec.kilometertaxi.remote.dao.ExtraCharge;
import com.brarotec.kilometertaxi.remote.dao.GroupWalletDetailRequestDto;
import com.brarotec.kilometertaxi.remote.dao.MonthlyBill;
import com.brarotec.kilometertaxi.remote.dao.MonthlyBillRequest;
import com.brarotec.kilometertaxi.remote.dao.SelfTopUp;
import com.brarotec.kilometertaxi.remote.dao.SelfTopUpRequest;
import com.brarotec.kilometertaxi.remote.dao.TimeCharge;
import com.brarotec.kilometertaxi.remote.dao.TmsBooking;
import com.brarotec.kilometertaxi.remote.dao.TmsLocation;
import com.brarotec.kilometertaxi.remote.dao.TmsPassenger;
import com.brarotec.kilometertaxi.remote.dao.TmsTripRating;
import com.brarotec.kilometertaxi.remote.dao.TripRequestDto;
import com.brarotec.kilometertaxi.remote.dao.WalletAgent;
import com.brarotec.kilometertaxi.remote.dao.WalletRequest;
import com.brarotec.kilometertaxi.remote.dao.WalletRequestDto;

import java.util.Date;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Each public method maps to exactly one API call. Driver, trip, block and group-join operations
 * come in many near-identical variants that differ only in which API method they call, while they
 * reuse one tag per operation.
 */
public class TmsService extends BaseApiService {
    /**
     * The app supplies getApiService(), which every method uses to build its call. Both arguments
     * go unchanged to BaseApiService, which owns them.
     */
    public TmsService(App app, IActivityCallBack callActivityMethod) {
        super(app, callActivityMethod);
    }

    /**
     * The flag lets a caller run the version check without a progress dialog, for example from a
     * background check. The tag is getServerVersionCode.
     */
    public void getAndroidAppVersionCode(boolean isShowDialog) {
        if (isShowDialog) showSpotsDialog();
        requestId = ServiceRequest.getServerVersionCode;
        app.getApiService().getAndroidAppVersionCode().enqueue(this);
    }

    /**
     * Uses the same getServerVersionCode tag as the driver version check above, so the two
     * requests look the same to whatever reads requestId. Only the endpoint differs.
     */
    public void getAndroidPassengerAppVersionCode(boolean isShowDialog) {
        if (isShowDialog) showSpotsDialog();
        requestId = ServiceRequest.getServerVersionCode;
        app.getApiService().getAndroidPassengerAppVersionCode().enqueue(this);
    }

    /**
     * activeOnly is sent to the server unchanged, and the filtering happens on the server, not
     * here.
     */
    public void getAllDriver(String userId, boolean activeOnly, boolean isShowDialog) {
        if (isShowDialog) showSpotsDialog();
        requestId = ServiceRequest.getAllDriver;
        app.getApiService().getAllDriver(userId, activeOnly).enqueue(this);
    }

    /**
     * Unlike getAllDriver there is no dialog flag, so the dialog always shows. It reuses the
     * getAllDriver tag, so a reply to this search is tagged the same as a full driver list.
     * Latitude and longitude go out as strings and distance as an int, all unconverted.
     */
    public void getDriverByDistance(String lat,String lng, int distance) {
        showSpotsDialog();
        requestId = ServiceRequest.getAllDriver;
        app.getApiService().getDriverByDistance(lat,lng,distance).enqueue(this);
    }

    /**
     * The client's versionCode travels with the lookup, so the server receives it on each driver
     * fetch.
     */
    public void getDriverByUserId(String userId, int versionCode, boolean isShowDialog) {
        if (isShowDialog) showSpotsDialog();
        requestId = ServiceRequest.getDriverByUserId;
        app.getApiService().getDriverByUserId(userId, versionCode).enqueue(this);
    }

    /**
     * Sends the user id and version code under its own updateVersionCode tag, separate from the
     * version-code lookups above.
     */
    public void updateVersionCode(String userId, int versionCode, boolean isShowDialog) {
        if (isShowDialog) showSpotsDialog();
        requestId = ServiceRequest.updateVersionCode;
        app.getApiService().updateVersionCode(userId, versionCode).enqueue(this);
    }

    /**
     * Each addDriver variant from here down to addDriverTopKilo sends the same Driver object and
     * sets the same addDriver tag. Only the API method differs, so the tag alone cannot show which
     * variant produced a reply.
     */
    public void addDriver(Driver driver) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriver;
        app.getApiService().addDriver(driver).enqueue(this);
    }

    /**
     * The same steps as addDriver, aimed at the addDriverExcellent endpoint.
     */
    public void addDriverExcellent(Driver driver) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriver;
        app.getApiService().addDriverExcellent(driver).enqueue(this);
    }

    public void addDriverO2(Driver driver) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriver;
        app.getApiService().addDriverO2(driver).enqueue(this);
    }

    public void addDriverKts(Driver driver) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriver;
        app.getApiService().addDriverKts(driver).enqueue(this);
    }

    public void addDriverWeDrive(Driver driver) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriver;
        app.getApiService().addDriverWeDrive(driver).enqueue(this);
    }

    public void addDriver99(Driver driver) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriver;
        app.getApiService().addDriver99(driver).enqueue(this);
    }

    public void addDriverMglp(Driver driver) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriver;
        app.getApiService().addDriverMglp(driver).enqueue(this);
    }

    public void addDriverSpts(Driver driver) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriver;
        app.getApiService().addDriverSpts(driver).enqueue(this);
    }

    public void addDriverMyanmar(Driver driver) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriver;
        app.getApiService().addDriverMyanmar(driver).enqueue(this);
    }

    public void addDriverShwe(Driver driver) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriver;
        app.getApiService().addDriverShwe(driver).enqueue(this);
    }

    public void addDriverOne(Driver driver) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriver;
        app.getApiService().addDriverOne(driver).enqueue(this);
    }

    public void addDriverTop3(Driver driver) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriver;
        app.getApiService().addDriverTop3(driver).enqueue(this);
    }

    public void addDriverTg(Driver driver) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriver;
        app.getApiService().addDriverTg(driver).enqueue(this);
    }

    public void addDriverCallMe(Driver driver) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriver;
        app.getApiService().addDriverCallMe(driver).enqueue(this);
    }

    public void addDriver999(Driver driver) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriver;
        app.getApiService().addDriver999(driver).enqueue(this);
    }

    /**
     * Names that start with a digit, such as 3Power and 999, are used as they stand in both this
     * method and the API method it calls.
     */
    public void addDriver3Power(Driver driver) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriver;
        app.getApiService().addDriver3Power(driver).enqueue(this);
    }

    public void addDriverSharingTaxi(Driver driver) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriver;
        app.getApiService().addDriverSharingTaxi(driver).enqueue(this);
    }

    public void addDriverMts(Driver driver) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriver;
        app.getApiService().addDriverMts(driver).enqueue(this);
    }

    public void addDriverTmd(Driver driver) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriver;
        app.getApiService().addDriverTmd(driver).enqueue(this);
    }

    public void addDriverTopKilo(Driver driver) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriver;
        app.getApiService().addDriverTopKilo(driver).enqueue(this);
    }

    /**
     * The coordinates and direction are strings passed through unchanged. This method has no
     * dialog flag, so each location update shows the dialog.
     */
    public void updateLocation(String driverId, String lat, String long1,
                               String direction) {
        showSpotsDialog();
        requestId = ServiceRequest.updateLocation;
        app.getApiService().updateLocation(driverId, lat, long1, direction).enqueue(this);
    }

    /**
     * isEnable is sent as given, so the same method both turns location sharing on and turns it
     * off.
     */
    public void enableDisableLocationShare(String userId, boolean isEnable, boolean isShowDialog) {
        if (isShowDialog) showSpotsDialog();
        requestId = ServiceRequest.enableDisableLocationShare;
        app.getApiService().enableDisableLocationShare(userId, isEnable).enqueue(this);
    }

    /**
     * The trip is looked up by an int id here, while most other calls in this class identify
     * records by UUID.
     */
    public void getTripById(int tripId) {
        showSpotsDialog();
        requestId = ServiceRequest.getTripById;
        app.getApiService().getTripById(tripId).enqueue(this);
    }

    /**
     * Fixed-price trips carry their own addFixedPriceTrip tag, so their reply can be told apart
     * from the addTrip family below.
     */
    public void addFixedPriceTrip(Trip trip) {
        showSpotsDialog();
        requestId = ServiceRequest.addFixedPriceTrip;
        app.getApiService().addFixedPriceTrip(trip).enqueue(this);
    }

    /**
     * Every addTrip variant from here to addTripTopKilo sends the same Trip and sets the addTrip
     * tag. There is no addTripTg or addTripCallMe counterpart to the matching addDriver variants.
     */
    public void addTrip(Trip trip) {
        showSpotsDialog();
        requestId = ServiceRequest.addTrip;
        app.getApiService().addTrip(trip).enqueue(this);
    }

    public void addTripExcellent(Trip trip) {
        showSpotsDialog();
        requestId = ServiceRequest.addTrip;
        app.getApiService().addTripExcellent(trip).enqueue(this);
    }

    public void addTripKts(Trip trip) {
        showSpotsDialog();
        requestId = ServiceRequest.addTrip;
        app.getApiService().addTripKts(trip).enqueue(this);
    }

    public void addTripO2(Trip trip) {
        showSpotsDialog();
        requestId = ServiceRequest.addTrip;
        app.getApiService().addTripO2(trip).enqueue(this);
    }

    public void addTripWeDrive(Trip trip) {
        showSpotsDialog();
        requestId = ServiceRequest.addTrip;
        app.getApiService().addTripWeDrive(trip).enqueue(this);
    }

    public void addTrip99(Trip trip) {
        showSpotsDialog();
        requestId = ServiceRequest.addTrip;
        app.getApiService().addTrip99(trip).enqueue(this);
    }

    public void addTripMglp(Trip trip) {
        showSpotsDialog();
        requestId = ServiceRequest.addTrip;
        app.getApiService().addTripMglp(trip).enqueue(this);
    }

    public void addTripSpts(Trip trip) {
        showSpotsDialog();
        requestId = ServiceRequest.addTrip;
        app.getApiService().addTripSpts(trip).enqueue(this);
    }

    public void addTripMyanmar(Trip trip) {
        showSpotsDialog();
        requestId = ServiceRequest.addTrip;
        app.getApiService().addTripMyanmar(trip).enqueue(this);
    }

    public void addTripShwe(Trip trip) {
        showSpotsDialog();
        requestId = ServiceRequest.addTrip;
        app.getApiService().addTripShwe(trip).enqueue(this);
    }

    public void addTripOne(Trip trip) {
        showSpotsDialog();
        requestId = ServiceRequest.addTrip;
        app.getApiService().addTripOne(trip).enqueue(this);
    }

    public void addTripTop3(Trip trip) {
        showSpotsDialog();
        requestId = ServiceRequest.addTrip;
        app.getApiService().addTripTop3(trip).enqueue(this);
    }

    public void addTrip999(Trip trip) {
        showSpotsDialog();
        requestId = ServiceRequest.addTrip;
        app.getApiService().addTrip999(trip).enqueue(this);
    }

    public void addTrip3Power(Trip trip) {
        showSpotsDialog();
        requestId = ServiceRequest.addTrip;
        app.getApiService().addTrip3Power(trip).enqueue(this);
    }

    public void addTripSharingTaxi(Trip trip) {
        showSpotsDialog();
        requestId = ServiceRequest.addTrip;
        app.getApiService().addTripSharingTaxi(trip).enqueue(this);
    }

    public void addTripMts(Trip trip) {
        showSpotsDialog();
        requestId = ServiceRequest.addTrip;
        app.getApiService().addTripMts(trip).enqueue(this);
    }

    public void addTripTmd(Trip trip) {
        showSpotsDialog();
        requestId = ServiceRequest.addTrip;
        app.getApiService().addTripTmd(trip).enqueue(this);
    }

    public void addTripTopKilo(Trip trip) {
        showSpotsDialog();
        requestId = ServiceRequest.addTrip;
        app.getApiService().addTripTopKilo(trip).enqueue(this);
    }

    /**
     * The method name says TmsCharge, but the tag is the shorter getCharge, which is the value a
     * reader of requestId will see.
     */
    public void getTmsCharge(boolean isShowDialog) {
        if (isShowDialog) showSpotsDialog();
        requestId = ServiceRequest.getCharge;
        app.getApiService().getTmsCharge().enqueue(this);
    }

    /**
     * Add and edit of each charge kind send the whole object, while the matching remove sends only
     * keys. Each operation has its own tag.
     */
    public void addDistanceCharge(DistanceCharge distanceCharge) {
        showSpotsDialog();
        requestId = ServiceRequest.addDistanceCharge;
        app.getApiService().addDistanceCharge(distanceCharge).enqueue(this);
    }

    public void editDistanceCharge(DistanceCharge distanceCharge) {
        showSpotsDialog();
        requestId = ServiceRequest.editDistanceCharge;
        app.getApiService().editDistanceCharge(distanceCharge).enqueue(this);
    }

    /**
     * Removal takes three UUIDs: the charge record's key, then the driver key, then the group key.
     * The order must match the API method's parameter order, because all three share one type and
     * a swap would still compile.
     */
    public void removeDistanceCharge(UUID distanceChargeGuid, UUID driverGuid, UUID groupGuid) {
        showSpotsDialog();
        requestId = ServiceRequest.removeDistanceCharge;
        app.getApiService().removeDistanceCharge(distanceChargeGuid, driverGuid, groupGuid).enqueue(this);
    }

    /**
     * Time charges follow the same add, edit and remove pattern as distance charges, with their
     * own tags.
     */
    public void addTimeCharge(TimeCharge timeCharge) {
        showSpotsDialog();
        requestId = ServiceRequest.addTimeCharge;
        app.getApiService().addTimeCharge(timeCharge).enqueue(this);
    }

    public void editTimeCharge(TimeCharge timeCharge) {
        showSpotsDialog();
        requestId = ServiceRequest.editTimeCharge;
        app.getApiService().editTimeCharge(timeCharge).enqueue(this);
    }

    public void removeTimeCharge(UUID timeChargeGuid, UUID driverGuid, UUID groupGuid) {
        showSpotsDialog();
        requestId = ServiceRequest.removeTimeCharge;
        app.getApiService().removeTimeCharge(timeChargeGuid, driverGuid, groupGuid).enqueue(this);
    }

    /**
     * Extra charges follow the same pattern. A separate edit-history call further down takes the
     * same ExtraCharge type.
     */
    public void addExtraCharge(ExtraCharge extraCharge) {
        showSpotsDialog();
        requestId = ServiceRequest.addExtraCharge;
        app.getApiService().addExtraCharge(extraCharge).enqueue(this);
    }

    public void editExtraCharge(ExtraCharge extraCharge) {
        showSpotsDialog();
        requestId = ServiceRequest.editExtraCharge;
        app.getApiService().editExtraCharge(extraCharge).enqueue(this);
    }

    public void removeExtraCharge(UUID extraChargeGuid, UUID driverGuid, UUID groupGuid) {
        showSpotsDialog();
        requestId = ServiceRequest.removeExtraCharge;
        app.getApiService().removeExtraCharge(extraChargeGuid, driverGuid, groupGuid).enqueue(this);
    }

    /**
     * Agents are fetched per group key. Adding, editing and removing agents follow the same shape
     * as the charge methods.
     */
    public void getWalletAgents(UUID groupKey) {
        showSpotsDialog();
        requestId = ServiceRequest.getWalletAgents;
        app.getApiService().getWalletAgents(groupKey).enqueue(this);
    }

    public void addWalletAgent(WalletAgent walletAgent) {
        showSpotsDialog();
        requestId = ServiceRequest.addWalletAgent;
        app.getApiService().addWalletAgent(walletAgent).enqueue(this);
    }

    public void editWalletAgent(WalletAgent walletAgent) {
        showSpotsDialog();
        requestId = ServiceRequest.editWalletAgent;
        app.getApiService().editWalletAgent(walletAgent).enqueue(this);
    }

    /**
     * Like the charge removals, this takes the agent key, driver key and group key, all UUIDs, in
     * that order.
     */
    public void removeWalletAgent(UUID walletAgentGuid, UUID driverGuid, UUID groupGuid) {
        showSpotsDialog();
        requestId = ServiceRequest.removeWalletAgent;
        app.getApiService().removeWalletAgent(walletAgentGuid, driverGuid, groupGuid).enqueue(this);
    }

    /**
     * Takes no arguments and fetches fuel prices under the getFuelPrice tag.
     */
    public void getFuelPrices() {
        showSpotsDialog();
        requestId = ServiceRequest.getFuelPrice;
        app.getApiService().getFuelPrices().enqueue(this);
    }

    /**
     * Shares the getTripList tag with getPassengerTripHistories. The request DTO carries the
     * filter, and this method does not inspect it.
     */
    public void getTripHistories(TripRequestDto requestDto, boolean isShowDialog) {
        if (isShowDialog) showSpotsDialog();
        requestId = ServiceRequest.getTripList;
        app.getApiService().getTripHistories(requestDto).enqueue(this);
    }

    /**
     * getDriverTripSummary further down sets this same getTripSummary tag.
     */
    public void getTripSummary(TripRequestDto requestDto) {
        showSpotsDialog();
        requestId = ServiceRequest.getTripSummary;
        app.getApiService().getTripSummary(requestDto).enqueue(this);
    }

    /**
     * The filtering lives in the DriverRequestDto. The optional dialog suits silent refreshes of
     * the list.
     */
    public void getDrivers(DriverRequestDto driverRequestDto, boolean isShowDialog) {
        if (isShowDialog) showSpotsDialog();
        requestId = ServiceRequest.getDrivers;
        app.getApiService().getDrivers(driverRequestDto).enqueue(this);
    }

    /**
     * Looks up the group or groups linked to one driver key.
     */
    public void getGroupByDriver(UUID driverGuid, boolean isShowDialog) {
        if (isShowDialog) showSpotsDialog();
        requestId = ServiceRequest.getGroupByDriver;
        app.getApiService().getGroupByDriver(driverGuid).enqueue(this);
    }

    public void getAllGroups() {
        showSpotsDialog();
        requestId = ServiceRequest.getAllGroups;
        app.getApiService().getAllGroups().enqueue(this);
    }

    /**
     * Takes the driver key first and the group key second, the same order used by the add-to-group
     * methods.
     */
    public void removeDriverFromGroup(UUID key, UUID groupGuid) {
        showSpotsDialog();
        requestId = ServiceRequest.removeDriverFromGroup;
        app.getApiService().removeDriverFromGroup(key, groupGuid).enqueue(this);
    }

    /**
     * Each blockDriver variant sends only the driver key and sets the blockDriver tag. There is no
     * generic blockDriver method or Tg, CallMe or SharingTaxi variant here.
     */
    public void blockDriverExcellent(UUID key) {
        showSpotsDialog();
        requestId = ServiceRequest.blockDriver;
        app.getApiService().blockDriverExcellent(key).enqueue(this);
    }

    public void blockDriverKts(UUID key) {
        showSpotsDialog();
        requestId = ServiceRequest.blockDriver;
        app.getApiService().blockDriverKts(key).enqueue(this);
    }

    public void blockDriverWeDrive(UUID key) {
        showSpotsDialog();
        requestId = ServiceRequest.blockDriver;
        app.getApiService().blockDriverWeDrive(key).enqueue(this);
    }

    public void blockDriver99(UUID key) {
        showSpotsDialog();
        requestId = ServiceRequest.blockDriver;
        app.getApiService().blockDriver99(key).enqueue(this);
    }

    public void blockDriverMglp(UUID key) {
        showSpotsDialog();
        requestId = ServiceRequest.blockDriver;
        app.getApiService().blockDriverMglp(key).enqueue(this);
    }

    public void blockDriverSpts(UUID key) {
        showSpotsDialog();
        requestId = ServiceRequest.blockDriver;
        app.getApiService().blockDriverSpts(key).enqueue(this);
    }

    public void blockDriverMyanmar(UUID key) {
        showSpotsDialog();
        requestId = ServiceRequest.blockDriver;
        app.getApiService().blockDriverMyanmar(key).enqueue(this);
    }

    public void blockDriverShwe(UUID key) {
        showSpotsDialog();
        requestId = ServiceRequest.blockDriver;
        app.getApiService().blockDriverShwe(key).enqueue(this);
    }

    public void blockDriverOne(UUID key) {
        showSpotsDialog();
        requestId = ServiceRequest.blockDriver;
        app.getApiService().blockDriverOne(key).enqueue(this);
    }

    public void blockDriverTop3(UUID key) {
        showSpotsDialog();
        requestId = ServiceRequest.blockDriver;
        app.getApiService().blockDriverTop3(key).enqueue(this);
    }

    public void blockDriver999(UUID key) {
        showSpotsDialog();
        requestId = ServiceRequest.blockDriver;
        app.getApiService().blockDriver999(key).enqueue(this);
    }

    public void blockDriver3Power(UUID key) {
        showSpotsDialog();
        requestId = ServiceRequest.blockDriver;
        app.getApiService().blockDriver3Power(key).enqueue(this);
    }

    public void blockDriverMts(UUID key) {
        showSpotsDialog();
        requestId = ServiceRequest.blockDriver;
        app.getApiService().blockDriverMts(key).enqueue(this);
    }

    public void blockDriverTmd(UUID key) {
        showSpotsDialog();
        requestId = ServiceRequest.blockDriver;
        app.getApiService().blockDriverTmd(key).enqueue(this);
    }

    public void blockDriverTopKilo(UUID key) {
        showSpotsDialog();
        requestId = ServiceRequest.blockDriver;
        app.getApiService().blockDriverTopKilo(key).enqueue(this);
    }

    /**
     * This takes the same three arguments as addDriverToGroup but has its own setGroupDriverId
     * tag. It sets the id within a group, while addDriverToGroup adds the driver to it.
     */
    public void setGroupDriverId(UUID driverGuid, UUID groupGuid, String groupDriverId) {
        showSpotsDialog();
        requestId = ServiceRequest.setGroupDriverId;
        app.getApiService().setGroupDriverId(driverGuid, groupGuid, groupDriverId).enqueue(this);
    }

    /**
     * The three add-to-group methods share the addDriverToGroup tag and differ only in endpoint.
     * groupDriverId is a string sent as given.
     */
    public void addDriverToGroup(UUID key, UUID groupGuid, String groupDriverId) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriverToGroup;
        app.getApiService().addDriverToGroup(key, groupGuid, groupDriverId).enqueue(this);
    }

    public void addDriverToGroup3Power(UUID key, UUID groupGuid, String groupDriverId) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriverToGroup;
        app.getApiService().addDriverToGroup3Power(key, groupGuid, groupDriverId).enqueue(this);
    }

    public void addDriverToGroupSharingTaxi(UUID key, UUID groupGuid, String groupDriverId) {
        showSpotsDialog();
        requestId = ServiceRequest.addDriverToGroup;
        app.getApiService().addDriverToGroupSharingTaxi(key, groupGuid, groupDriverId).enqueue(this);
    }

    /**
     * Looks a driver up by the string driver id, unlike the UUID key used by most driver calls.
     */
    public void getDriverByDriverId(String driverId) {
        showSpotsDialog();
        requestId = ServiceRequest.getDriverByDriverId;
        app.getApiService().getDriverByDriverId(driverId).enqueue(this);
    }

    /**
     * The phone number is sent unchanged, with no formatting or validation here.
     */
    public void getDriverByPhoneNo(String phoneNo) {
        showSpotsDialog();
        requestId = ServiceRequest.getDriverByPhoneNo;
        app.getApiService().getDriverByPhoneNo(phoneNo).enqueue(this);
    }

    /**
     * Location add and edit both send a full TmsLocation, each under its own tag.
     */
    public void getAllTmsLocations() {
        showSpotsDialog();
        requestId = ServiceRequest.getAllTmsLocations;
        app.getApiService().getAllTmsLocations().enqueue(this);
    }

    public void editTmsLocation(TmsLocation tmsLocation) {
        showSpotsDialog();
        requestId = ServiceRequest.editTmsLocation;
        app.getApiService().editTmsLocation(tmsLocation).enqueue(this);
    }

    public void addTmsLocation(TmsLocation tmsLocation) {
        showSpotsDialog();
        requestId = ServiceRequest.addTmsLocation;
        app.getApiService().addTmsLocation(tmsLocation).enqueue(this);
    }

    /**
     * Assigns a string driver id to the driver with the given UUID key.
     */
    public void setDriverId(UUID key, String driverId) {
        showSpotsDialog();
        requestId = ServiceRequest.setDriverId;
        app.getApiService().setDriverId(key, driverId).enqueue(this);
    }

    /**
     * One method covers both online and offline, through the isOnline flag.
     */
    public void updateDriverStatus(UUID key, boolean isOnline) {
        showSpotsDialog();
        requestId = ServiceRequest.updateDriverStatus;
        app.getApiService().updateDriverStatus(key, isOnline).enqueue(this);
    }

    /**
     * Calls the same API method as updateTripStartForAdmin but passes false as the third argument.
     * That flag is the only difference between the two methods, and both set the updateTripStart
     * tag.
     */
    public void updateTripStart(UUID driverGuid, UUID groupGuid) {
        showSpotsDialog();
        requestId = ServiceRequest.updateTripStart;
        app.getApiService().updateTripStart(driverGuid, groupGuid, false).enqueue(this);
    }

    /**
     * Passes true where updateTripStart passes false. The driver and group keys go through
     * unchanged.
     */
    public void updateTripStartForAdmin(UUID driverGuid, UUID groupGuid) {
        showSpotsDialog();
        requestId = ServiceRequest.updateTripStart;
        app.getApiService().updateTripStart(driverGuid, groupGuid, true).enqueue(this);
    }

    /**
     * The wallet summary methods turn each Date into text with the pattern dd/MMM/yyyy and then
     * pass that text through CommonHelper.formatDateForApi, so the API receives strings in
     * whatever form that helper produces. The time of day in each Date is dropped by that pattern.
     */
    public void getWalletSummaryByDriver(UUID key, Date fromDate, Date toDate) {
        showSpotsDialog();
        requestId = ServiceRequest.getWalletSummaryByDriver;

        // Formatting comes first because the API method takes strings, not Date objects. A null
        // Date is passed straight to CommonHelper.getStringDate, unchecked here.
        String formatFromDate = CommonHelper.formatDateForApi(CommonHelper.getStringDate(fromDate, "dd/MMM/yyyy"));
        String formatToDate = CommonHelper.formatDateForApi(CommonHelper.getStringDate(toDate, "dd/MMM/yyyy"));
        app.getApiService().getWalletSummaryByDriver(key, formatFromDate, formatToDate).enqueue(this);
    }

    /**
     * The same date handling as getWalletSummaryByDriver but with no driver key, so the range
     * alone selects the data.
     */
    public void getWalletSummaryByDate(Date fromDate, Date toDate) {
        showSpotsDialog();
        requestId = ServiceRequest.getWalletSummaryByDate;

        String formatFromDate = CommonHelper.formatDateForApi(CommonHelper.getStringDate(fromDate, "dd/MMM/yyyy"));
        String formatToDate = CommonHelper.formatDateForApi(CommonHelper.getStringDate(toDate, "dd/MMM/yyyy"));
        app.getApiService().getWalletSummaryByDate(formatFromDate, formatToDate).enqueue(this);
    }

    /**
     * All selection criteria travel inside the DTO. No date conversion happens here.
     */
    public void getTripWalletDetailByDriverId(GroupWalletDetailRequestDto requestDto) {
        showSpotsDialog();
        requestId = ServiceRequest.getTripWalletDetailByDriverId;
        app.getApiService().getTripWalletDetailByDriverId(requestDto).enqueue(this);
    }

    /**
     * Fetches the wallet amount for a single key.
     */
    public void getGroupWalletAmount(UUID key) {
        showSpotsDialog();
        requestId = ServiceRequest.getGroupWalletAmount;
        app.getApiService().getGroupWalletAmount(key).enqueue(this);
    }

    /**
     * Group-level summary with the same dd/MMM/yyyy conversion followed by formatDateForApi.
     */
    public void getWalletSummaryByGroup(UUID key, Date fromDate, Date toDate) {
        showSpotsDialog();
        requestId = ServiceRequest.getWalletSummaryByGroup;

        String formatFromDate = CommonHelper.formatDateForApi(CommonHelper.getStringDate(fromDate, "dd/MMM/yyyy"));
        String formatToDate = CommonHelper.formatDateForApi(CommonHelper.getStringDate(toDate, "dd/MMM/yyyy"));
        app.getApiService().getWalletSummaryByGroup(key, formatFromDate, formatToDate).enqueue(this);
    }

    /**
     * The group detail version uses the same conversion. A separate tag keeps its reply distinct
     * from the group summary.
     */
    public void getWalletSummaryDetailByGroup(UUID groupKey, Date fromDate, Date toDate) {
        showSpotsDialog();
        requestId = ServiceRequest.getWalletSummaryDetailByGroup;

        String formatFromDate = CommonHelper.formatDateForApi(CommonHelper.getStringDate(fromDate, "dd/MMM/yyyy"));
        String formatToDate = CommonHelper.formatDateForApi(CommonHelper.getStringDate(toDate, "dd/MMM/yyyy"));
        app.getApiService().getWalletSummaryDetailByGroup(groupKey, formatFromDate, formatToDate).enqueue(this);
    }


    /**
     * Shares id 161 with getTripSummary. fromTime and toTime are passed through as given.
     */
    public void getDriverTripSummary(UUID groupKey, Date fromDate, Date toDate, String fromTime, String toTime) {
        showSpotsDialog();
        requestId = ServiceRequest.getTripSummary;
        // Only the two dates go through the date helpers, while the time strings reach the API
        // untouched. Any required time format must therefore already be met by the caller.
        String formatFromDate = CommonHelper.formatDateForApi(CommonHelper.getStringDate(fromDate, "dd/MMM/yyyy"));
        String formatToDate = CommonHelper.formatDateForApi(CommonHelper.getStringDate(toDate, "dd/MMM/yyyy"));
        app.getApiService().getDriverTripSummary(groupKey, formatFromDate, formatToDate, fromTime, toTime).enqueue(this);
    }

    /**
     * Fetches the admins of one group under the getGroupAdmin tag.
     */
    public void getGroupAdmin(UUID groupGuid) {
        showSpotsDialog();
        requestId = ServiceRequest.getGroupAdmin;

        app.getApiService().getGroupAdmin(groupGuid).enqueue(this);
    }

    /**
     * The isAdmin flag goes to the server as given, yet a separate removeAdminFromGroup call with
     * its own tag also exists.
     */
    public void assignAdminToGroup(UUID driverGuid, UUID groupGuid, boolean isAdmin) {
        showSpotsDialog();
        requestId = ServiceRequest.assignAdminToGroup;
        app.getApiService().assignAdminToGroup(driverGuid, groupGuid, isAdmin).enqueue(this);
    }

    public void removeAdminFromGroup(UUID driverGuid, UUID groupGuid) {
        showSpotsDialog();
        requestId = ServiceRequest.removeAdminFromGroup;
        app.getApiService().removeAdminFromGroup(driverGuid, groupGuid).enqueue(this);
    }

    /**
     * The amount is a double sent as given, with no rounding or sign check here. The code string
     * accompanies it unchanged.
     */
    public void addWallet(UUID driverGuid, double amount, String code) {
        showSpotsDialog();
        requestId = ServiceRequest.addWallet;
        app.getApiService().addWallet(driverGuid, amount, code).enqueue(this);
    }

    /**
     * Rejection needs only the request key and code, while approval also needs the approving
     * driver's key.
     */
    public void rejectWalletRequest(UUID key, String code) {
        showSpotsDialog();
        requestId = ServiceRequest.rejectWalletRequest;
        app.getApiService().rejectWalletRequest(key, code).enqueue(this);
    }

    public void approveWalletRequest(UUID key, UUID approveDriverGuid, String code) {
        showSpotsDialog();
        requestId = ServiceRequest.approveWalletRequest;
        app.getApiService().approveWalletRequest(key, approveDriverGuid, code).enqueue(this);
    }

    /**
     * Requesting and withdrawing both send a WalletRequest and differ only in endpoint and tag, so
     * the object alone does not decide which operation runs.
     */
    public void requestWallet(WalletRequest walletRequest) {
        showSpotsDialog();
        requestId = ServiceRequest.requestWallet;
        app.getApiService().requestWallet(walletRequest).enqueue(this);
    }

    public void withdrawWallet(WalletRequest walletRequest) {
        showSpotsDialog();
        requestId = ServiceRequest.withdrawWallet;
        app.getApiService().withdrawWallet(walletRequest).enqueue(this);
    }

    /**
     * Fetches the wallet total for one driver key.
     */
    public void getTotalWalletAmount(UUID driverGuid) {
        showSpotsDialog();
        requestId = ServiceRequest.getTotalWalletAmount;
        app.getApiService().getTotalWalletAmount(driverGuid).enqueue(this);
    }

    /**
     * This method and getWalletRequestForUser share the getWalletRequest tag but call different
     * endpoints with the same DTO type.
     */
    public void getWalletRequest(WalletRequestDto requestDto, boolean isShowDialog) {
        if (isShowDialog) showSpotsDialog();
        requestId = ServiceRequest.getWalletRequest;
        app.getApiService().getWalletRequest(requestDto).enqueue(this);
    }

    public void getWalletRequestForUser(WalletRequestDto requestDto, boolean isShowDialog) {
        if (isShowDialog) showSpotsDialog();
        requestId = ServiceRequest.getWalletRequest;
        app.getApiService().getWalletRequestForUser(requestDto).enqueue(this);
    }

    /**
     * tripId is an int and is sent as given.
     */
    public void changeGroupCommission(UUID groupGuid, int tripId) {
        showSpotsDialog();
        requestId = ServiceRequest.changeGroupCommission;
        // The group key and int id are forwarded in that order, with no checks here.
        app.getApiService().changeGroupCommission(groupGuid, tripId).enqueue(this);
    }

    /**
     * From here several methods set requestId before showing the dialog. The order differs from
     * the rest of the class, but both steps still come before enqueue.
     */
    public void updateReferDriver(UUID referDriverGuid, int tripId) {
        requestId = ServiceRequest.updateReferDriver;
        showSpotsDialog();
        app.getApiService().updateReferDriver(referDriverGuid, tripId).enqueue(this);
    }

    /**
     * Looks up a self top-up by its transaction number string, unchanged.
     */
    public void getSelfTopUpByTransactionNo(String transactionNo) {
        requestId = ServiceRequest.getSelfTopUpByTransactionNo;
        showSpotsDialog();
        app.getApiService().getSelfTopUpByTransactionNo(transactionNo).enqueue(this);
    }

    /**
     * Rejection sends the top-up key and the key of the rejecting user.
     */
    public void rejectSelfTopUp(UUID selfTopUpGuid, UUID rejectUserGuid) {
        requestId = ServiceRequest.rejectSelfTopUp;
        showSpotsDialog();
        app.getApiService().rejectSelfTopUp(selfTopUpGuid, rejectUserGuid).enqueue(this);
    }

    /**
     * Processing sends the whole SelfTopUp object, unlike rejection, which sends keys only.
     */
    public void processSelfTopUp(SelfTopUp selfTopUp) {
        showSpotsDialog();
        requestId = ServiceRequest.processSelfTopUp;
        app.getApiService().processSelfTopUp(selfTopUp).enqueue(this);
    }

    /**
     * The list filter lives in the SelfTopUpRequest object.
     */
    public void getSelfTopUpList(SelfTopUpRequest requestDto) {
        showSpotsDialog();
        requestId = ServiceRequest.getSelfTopUpList;
        app.getApiService().getSelfTopUpList(requestDto).enqueue(this);
    }

    /**
     * Adding sends a full MonthlyBill, while deletion takes only its UUID key.
     */
    public void addMonthlyBill(MonthlyBill monthlyBill) {
        showSpotsDialog();
        requestId = ServiceRequest.addMonthlyBill;
        app.getApiService().addMonthlyBill(monthlyBill).enqueue(this);
    }

    public void deleteMonthlyBill(UUID key) {
        requestId = ServiceRequest.deleteMonthlyBill;
        showSpotsDialog();
        app.getApiService().deleteMonthlyBill(key).enqueue(this);
    }

    /**
     * Listing is filtered by the MonthlyBillRequest object, and this method does not inspect it.
     */
    public void getMonthlyBillList(MonthlyBillRequest monthlyBillRequest) {
        showSpotsDialog();
        requestId = ServiceRequest.getMonthlyBillList;
        app.getApiService().getMonthlyBillList(monthlyBillRequest).enqueue(this);
    }

    /**
     * getTmsSetting and getSetting call different endpoints and set different tags, and both can
     * skip the dialog.
     */
    public void getTmsSetting(boolean isShowDialog) {
        if (isShowDialog) showSpotsDialog();
        requestId = ServiceRequest.getTmsSetting;
        app.getApiService().getTmsSetting().enqueue(this);
    }

    public void getSetting(boolean isShowDialog) {
        if (isShowDialog) showSpotsDialog();
        requestId = ServiceRequest.getSetting;
        app.getApiService().getSetting().enqueue(this);
    }

    /**
     * appName goes to the server with the phone number and passcode, all unchanged.
     */
    public void requestOtp(String phoneNo, String passcode, String appName) {
        showSpotsDialog();
        requestId = ServiceRequest.requestOtp;
        app.getApiService().requestOtp(phoneNo, passcode, appName).enqueue(this);
    }

    /**
     * verifyOtpPassenger further down sets this same verifyOtp tag, so a driver check and a
     * passenger check share one requestId value.
     */
    public void verifyOtp(String phoneNo, String passcode) {
        showSpotsDialog();
        requestId = ServiceRequest.verifyOtp;
        app.getApiService().verifyOtp(phoneNo, passcode).enqueue(this);
    }

    /**
     * Registers a phone number and passcode pair under its own addTestPhoneNumber tag.
     */
    public void addTestPhoneNumber(String phoneNo, String passcode) {
        showSpotsDialog();
        requestId = ServiceRequest.addTestPhoneNumber;
        app.getApiService().addTestPhoneNumber(phoneNo, passcode).enqueue(this);
    }

    //Passenger
    public void getGroupForPassenger() {
        // Starts the passenger calls, which use the same dialog, tag and enqueue pattern as the
        // driver calls above.
        showSpotsDialog();
        requestId = ServiceRequest.getGroupForPassenger;
        app.getApiService().getGroupForPassenger().enqueue(this);
    }

    /**
     * Passengers are looked up by UUID.
     */
    public void getPassengerById(UUID passengerId) {
        showSpotsDialog();
        requestId = ServiceRequest.getPassengerById;
        app.getApiService().getPassengerById(passengerId).enqueue(this);
    }

    /**
     * Sends the whole TmsPassenger object to be added.
     */
    public void addPassenger(TmsPassenger passenger) {
        showSpotsDialog();
        requestId = ServiceRequest.addPassenger;
        app.getApiService().addPassenger(passenger).enqueue(this);
    }

    /**
     * signature is an int passed through as given, with no checks here.
     */
    public void updatePassengerAuthenticationId(UUID passengerId, int signature) {
        showSpotsDialog();
        requestId = ServiceRequest.updatePassengerAuthenticationId;
        app.getApiService().updatePassengerAuthenticationId(passengerId, signature).enqueue(this);
    }

    /**
     * Same arguments as verifyOtp but aimed at the passenger endpoint.
     */
    public void verifyOtpPassenger(String phoneNo, String passcode) {
        showSpotsDialog();
        requestId = ServiceRequest.verifyOtp;
        app.getApiService().verifyOtpPassenger(phoneNo, passcode).enqueue(this);
    }

    /**
     * Shares the getTripList tag with the driver trip history call, and only the endpoint differs.
     */
    public void getPassengerTripHistories(TripRequestDto requestDto, boolean isShowDialog) {
        if (isShowDialog) showSpotsDialog();
        requestId = ServiceRequest.getTripList;
        app.getApiService().getPassengerTripHistories(requestDto).enqueue(this);
    }

    /**
     * Links a passenger to a trip by the trip's UUID key, unlike getTripRating, which uses an int
     * trip id.
     */
    public void mapPassengerTrip(UUID passengerId, UUID tripKey) {
        showSpotsDialog();
        requestId = ServiceRequest.mapPassengerTrip;
        app.getApiService().mapPassengerTrip(passengerId, tripKey).enqueue(this);
    }

    /**
     * Ratings are fetched by the int trip id and submitted as a full TmsTripRating.
     */
    public void getTripRating(int tripId) {
        showSpotsDialog();
        requestId = ServiceRequest.getTripRating;
        app.getApiService().getTripRating(tripId).enqueue(this);
    }

    public void submitRating(TmsTripRating rating) {
        showSpotsDialog();
        requestId = ServiceRequest.submitRating;
        app.getApiService().submitRating(rating).enqueue(this);
    }

    /**
     * Fetches booking history using the BookingRequestDto as the filter.
     */
    public void getBookingHistories(BookingRequestDto bookingRequestDto) {
        showSpotsDialog();
        requestId = ServiceRequest.getBookingHistories;
        app.getApiService().getBookingHistories(bookingRequestDto).enqueue(this);
    }

    /**
     * Adding sends the whole TmsBooking, while the calls after it identify the booking by its UUID
     * key.
     */
    public void addBooking(TmsBooking booking) {
        showSpotsDialog();
        requestId = ServiceRequest.addBooking;
        app.getApiService().addBooking(booking).enqueue(this);
    }

    /**
     * Despite the name, this sends a UUID booking key, and whatever it returns comes through the
     * callback.
     */
    public void getBookingId(UUID bookingKey) {
        showSpotsDialog();
        requestId = ServiceRequest.getBookingId;
        app.getApiService().getBookingId(bookingKey).enqueue(this);
    }

    /**
     * Passenger and group-admin cancellation hit different endpoints with separate tags, though
     * both take only the booking key.
     */
    public void cancelBookingByPassenger(UUID bookingKey) {
        showSpotsDialog();
        requestId = ServiceRequest.cancelBookingByPassenger;
        app.getApiService().cancelBookingByPassenger(bookingKey).enqueue(this);
    }

    //Group Admin
    public void cancelBookingByGroupAdmin(UUID bookingKey) {
        showSpotsDialog();
        requestId = ServiceRequest.cancelBookingByGroupAdmin;
        app.getApiService().cancelBookingByGroupAdmin(bookingKey).enqueue(this);
    }

    /**
     * This method takes the driver key first, but the API method takes the booking key first.
     */
    public void assignDriverToBooking(UUID driverKey, UUID bookingKey) {
        showSpotsDialog();
        requestId = ServiceRequest.assignDriverToBooking;
        // The swap of argument order is deliberate, to match the API signature. Reordering these
        // arguments would still compile, since both are UUIDs, but would send the driver key where
        // the booking key belongs.
        app.getApiService().assignDriverToBooking(bookingKey, driverKey).enqueue(this);
    }

    /**
     * lastBookingId is an int here, while other calls identify records by UUID.
     */
    public void getPendingBooking(int lastBookingId, UUID driverGuid) {
        // lastBookingId is sent with the driver key, unchanged.
        showSpotsDialog();
        requestId = ServiceRequest.getPendingBooking;
        app.getApiService().getPendingBooking(lastBookingId, driverGuid).enqueue(this);
    }

    /**
     * The optional dialog allows this driver booking fetch to run quietly.
     */
    public void getBookingForDriver(UUID driverKey, boolean isShowDialog) {
        if (isShowDialog) showSpotsDialog();
        requestId = ServiceRequest.getBookingForDriver;
        app.getApiService().getBookingForDriver(driverKey).enqueue(this);
    }

    /**
     * Here the method and API orders match, booking key then driver key, unlike
     * assignDriverToBooking.
     */
    public void sendOrderToDriver(UUID bookingKey, UUID driverKey) {
        showSpotsDialog();
        requestId = ServiceRequest.sendOrderToDriver;
        app.getApiService().sendOrderToDriver(bookingKey, driverKey).enqueue(this);
    }

    /**
     * Takes the same ExtraCharge type as editExtraCharge but calls a separate endpoint under its
     * own tag.
     */
    public void addExtraChargeEditHistory(ExtraCharge extraCharge) {
        showSpotsDialog();
        requestId = ServiceRequest.addExtraChargeEditHistory;
        app.getApiService().addExtraChargeEditHistory(extraCharge).enqueue(this);
    }

    /**
     * The photo part and name body must be built by the caller with OkHttp's MultipartBody and
     * RequestBody. This method only forwards them.
     */
    public void uploadPicture(MultipartBody.Part photo, RequestBody name) {
        showSpotsDialog();
        requestId = ServiceRequest.uploadPicture;
        app.getApiService().uploadPicture(photo, name).enqueue(this);
    }

    /**
     * pictureId and targetSize are passed through as given. The id is 185.
     */
    public void getPictureUrl(int pictureId, int targetSize) {
        // Both ints go to the API unchanged, and the reply arrives through the callback like every
        // other call.
        showSpotsDialog();
        requestId = ServiceRequest.getPictureUrl;
        app.getApiService().getPictureUrl(pictureId, targetSize).enqueue(this);
    }

    /**
     * Fetches messages for one driver key.
     */
    public void getMessage(UUID driverKey) {
        showSpotsDialog();
        requestId = ServiceRequest.getMessage;
        app.getApiService().getMessage(driverKey).enqueue(this);
    }

    /**
     * Records a message against a driver, sending the message key before the driver key.
     */
    public void addMessageHistory(UUID messageKey, UUID driverKey) {
        showSpotsDialog();
        requestId = ServiceRequest.addMessageHistory;
        app.getApiService().addMessageHistory(messageKey, driverKey).enqueue(this);
    }

}
