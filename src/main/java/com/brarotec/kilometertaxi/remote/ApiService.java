/*
 * Declares the Retrofit contract for the Tms HTTP API: each abstract method pairs an HTTP verb and
 * a relative path with the values to send, and Retrofit builds the implementation at runtime from
 * these annotations. Calling a method sends nothing; the returned Call must be run with execute or
 * enqueue, and a Call runs only once, so a retry needs clone. GET methods carry their inputs as
 * @Query parameters, and every POST sends one object as its body, except the single multipart
 * upload. Every method's response is wrapped in ApiResponse, typed with the payload where the
 * server returns one.
 */
package com.brarotec.kilometertaxi.remote;

import com.brarotec.kilometertaxi.remote.dao.BookingRequestDto;
import com.brarotec.kilometertaxi.remote.dao.ChargeDto;
import com.brarotec.kilometertaxi.remote.dao.DistanceCharge;
import com.brarotec.kilometertaxi.remote.dao.DriverRequestDto;
import com.brarotec.kilometertaxi.remote.dao.ExtraCharge;
import com.brarotec.kilometertaxi.remote.dao.FuelPrice;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.brarotec.kilometertaxi.remote.dao.GroupWalletDetailRequestDto;
import com.brarotec.kilometertaxi.remote.dao.GroupWalletSummary;
import com.brarotec.kilometertaxi.remote.dao.MonthlyBill;
import com.brarotec.kilometertaxi.remote.dao.MonthlyBillRequest;
import com.brarotec.kilometertaxi.remote.dao.SelfTopUp;
import com.brarotec.kilometertaxi.remote.dao.SelfTopUpRequest;
import com.brarotec.kilometertaxi.remote.dao.SettingDto;
import com.brarotec.kilometertaxi.remote.dao.TimeCharge;
import com.brarotec.kilometertaxi.remote.dao.TmsBooking;
import com.brarotec.kilometertaxi.remote.dao.TmsDriverWalletSummaryDto;
import com.brarotec.kilometertaxi.remote.dao.TmsGroupWalletDetail;
import com.brarotec.kilometertaxi.remote.dao.TmsLocation;
import com.brarotec.kilometertaxi.remote.dao.TmsMessage;
import com.brarotec.kilometertaxi.remote.dao.TmsPassenger;
import com.brarotec.kilometertaxi.remote.dao.TmsPassengerTripView;
import com.brarotec.kilometertaxi.remote.dao.TmsSetting;
import com.brarotec.kilometertaxi.remote.dao.TmsTripRating;
import com.brarotec.kilometertaxi.remote.dao.TripRequestDto;
import com.brarotec.kilometertaxi.remote.dao.UploadPhotoResult;
import com.brarotec.kilometertaxi.remote.dao.WalletAgent;
import com.brarotec.kilometertaxi.remote.dao.WalletRequest;
import com.brarotec.kilometertaxi.remote.dao.WalletRequestDto;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

	/**
	 * Interface fields are implicitly public static final. Each value is a bare https root ending
	 * in '/', the form Retrofit requires of a base URL. The annotation paths below have no leading
	 * slash, so they are appended after such a root instead of replacing its path.
	 */
	String URL_KTS = "https://host01.example/";
    String URL_PASSENGER = "https://host02.example/";
	String URL_TMD_DRIVER = "https://host03.example/";
	String URL_MTS_DRIVER = "https://host04.example/";
	String URL_SPTS = "https://host05.example/";
	String URL_AMGL_DRIVER = "https://host06.example/";

	String URL_SHARING_TAXI = "https://host07.example/";

	String URL_KTM_DRIVER = "https://host08.example/";
	String URL_HI_DRIVER = "https://host09.example/";
	String URL_99_TAXI = "https://host10.example/";
	String URL_BHMM_DRIVER = "https://host11.example/";
	String URL_WE_DRIVE = "https://host12.example/";

	String URL_TF_DRIVER = "https://host13.example/";
	String URL_ALLSTAR_DRIVER = "https://host14.example/";
	String URL_KTB_DRIVER = "https://host15.example/";
	String URL_FUTURE_DRIVER = "https://host16.example/";
	String URL_PARAMI_DRIVER = "https://host17.example/";

	String URL_MHA_DRIVER = "https://host18.example/";
	String URL_EXCELLENT = "https://host19.example/";
	String URL_EXCELLENT_DRIVER = "https://host20.example/";
	String URL_SAFETY_DRIVER = "https://host21.example/";
	String URL_TG_DRIVER = "https://host22.example/";

	String URL_O2 = "https://host23.example/";

	String URL_999_DRIVER = "https://host24.example/";
	String URL_3POWER_DRIVER = "https://host25.example/";

	String URL_ONEKILO_DRIVER = "https://host26.example/";
	String URL_MGLP_DRIVER = "https://host27.example/";
	String URL_SHWEKILO_DRIVER = "https://host28.example/";
	String URL_GGG_DRIVER = "https://host29.example/";
	String URL_CALLME_DRIVER = "https://host30.example/";

	String URL_TOPKILO_DRIVER = "https://host31.example/";
	String URL_GOODDAY_DRIVER = "https://host32.example/";
	String URL_TOP3_DRIVER = "https://host33.example/";
	String URL_TOGETHER_DRIVER = "https://host34.example/";

	/**
	 * The Add/Block methods that follow repeat one shape per suffix. AddDriverX and AddTripX post
	 * the whole Driver or Trip as the body, serialized by the Retrofit instance's converter, and
	 * receive a Driver or Trip back inside ApiResponse. The suffix changes only the server path;
	 * the client-side types stay the same.
	 */
	@POST("Tms/AddDriverTmd")
    Call<ApiResponse<Driver>> addDriverTmd(@Body Driver obj);
	
	@POST("Tms/AddTripTmd")
    Call<ApiResponse<Trip>> addTripTmd(@Body Trip obj);

	@POST("Tms/AddTrip999")
    Call<ApiResponse<Trip>> addTrip999(@Body Trip obj);

	@POST("Tms/AddDriver999")
    Call<ApiResponse<Driver>> addDriver999(@Body Driver obj);
	
	@POST("Tms/AddDriverMts")
    Call<ApiResponse<Driver>> addDriverMts(@Body Driver obj);
	
	@POST("Tms/AddTripMts")
    Call<ApiResponse<Trip>> addTripMts(@Body Trip obj);
	
	@POST("Tms/AddDriverMyanmar")
    Call<ApiResponse<Driver>> addDriverMyanmar(@Body Driver obj);
	
	@POST("Tms/AddTripMyanmar")
    Call<ApiResponse<Trip>> addTripMyanmar(@Body Trip obj);

    @POST("Tms/AddDriverSharingTaxi")
    Call<ApiResponse<Driver>> addDriverSharingTaxi(@Body Driver obj);
	
	@POST("Tms/AddTripSharingTaxi")
    Call<ApiResponse<Trip>> addTripSharingTaxi(@Body Trip obj);


	@POST("Tms/AddDriverSpts")
	Call<ApiResponse<Driver>> addDriverSpts(@Body Driver driver);

	@POST("Tms/AddTripSpts")
	Call<ApiResponse<Trip>> addTripSpts(@Body Trip trip);

	@GET("Tms/BlockDriverSpts?")
	Call<ApiResponse> blockDriverSpts(@Query("driverGuid") UUID driverGuid);

	
	@POST("Tms/AddDriverKts")
    Call<ApiResponse<Driver>> addDriverKts(@Body Driver obj);
	
	@POST("Tms/AddTripKts")
    Call<ApiResponse<Trip>> addTripKts(@Body Trip obj);
	
	@POST("Tms/AddDriverWeDrive")
    Call<ApiResponse<Driver>> addDriverWeDrive(@Body Driver obj);
	
	@POST("Tms/AddTripWeDrive")
    Call<ApiResponse<Trip>> addTripWeDrive(@Body Trip obj);
	
	@POST("Tms/AddDriverO2")
    Call<ApiResponse<Driver>> addDriverO2(@Body Driver obj);
	
	@POST("Tms/AddTripO2")
    Call<ApiResponse<Trip>> addTripO2(@Body Trip obj);
	
	@POST("Tms/AddDriverShwe")
    Call<ApiResponse<Driver>> addDriverShwe(@Body Driver obj);
	
	@POST("Tms/AddTripShwe")
    Call<ApiResponse<Trip>> addTripShwe(@Body Trip obj);
	
	@POST("Tms/AddDriverOne")
    Call<ApiResponse<Driver>> addDriverOne(@Body Driver obj);
	
	@POST("Tms/AddTripOne")
    Call<ApiResponse<Trip>> addTripOne(@Body Trip obj);
	
	@POST("Tms/AddDriverExcellent")
    Call<ApiResponse<Driver>> addDriverExcellent(@Body Driver obj);
	
	@POST("Tms/AddTripExcellent")
    Call<ApiResponse<Trip>> addTripExcellent(@Body Trip obj);


	@POST("Tms/AddDriverMglp")
	Call<ApiResponse<Driver>> addDriverMglp(@Body Driver driver);

	@POST("Tms/AddTripMglp")
	Call<ApiResponse<Trip>> addTripMglp(@Body Trip trip);

	@POST("Tms/addDriverTg")
	Call<ApiResponse<Driver>> addDriverTg(@Body Driver driver);

	@POST("Tms/AddDriverCallMe")
	Call<ApiResponse<Driver>> addDriverCallMe(@Body Driver driver);

	@POST("Tms/AddDriver3Power")
	Call<ApiResponse<Driver>> addDriver3Power(@Body Driver driver);
	
	@POST("Tms/AddTrip3Power")
    Call<ApiResponse<Trip>> addTrip3Power(@Body Trip obj);

	@POST("Tms/AddDriver99")
	Call<ApiResponse<Driver>> addDriver99(@Body Driver driver);

	@POST("Tms/AddTrip99")
	Call<ApiResponse<Trip>> addTrip99(@Body Trip trip);


	@POST("Tms/AddDriverTop3")
	Call<ApiResponse<Driver>> addDriverTop3(@Body Driver driver);

	@POST("Tms/AddTripTop3")
	Call<ApiResponse<Trip>> addTripTop3(@Body Trip trip);

	@POST("Tms/AddDriverTopKilo")
	Call<ApiResponse<Driver>> addDriverTopKilo(@Body Driver driver);

	@POST("Tms/AddTripTopKilo")
	Call<ApiResponse<Trip>> addTripTopKilo(@Body Trip trip);

	/**
	 * UUID query values are turned into text with toString unless the converter factory supplies
	 * its own string converter. That gives the standard 36-character hyphenated form.
	 */
	@GET("Tms/GetGroupByDriver?")
    Call<ApiResponse<List<GroupDto>>> getGroupByDriver(@Query("driverGuid") UUID driverGuid);
	
	/**
	 * Both parameters here are UUIDs, so the compiler cannot catch swapped arguments. The booking
	 * GUID comes first and the driver GUID second, in this method and in sendOrderToDriver.
	 */
	@GET("Tms/AssignDriverToBooking?")
    Call<ApiResponse> assignDriverToBooking(@Query("bookingGuid") UUID bookingGuid, @Query("driverGuid") UUID driverGuid);
	
	@GET("Tms/SendOrderToDriver?")
    Call<ApiResponse> sendOrderToDriver(@Query("bookingGuid") UUID bookingGuid, @Query("driverGuid") UUID driverGuid);

	@GET("Tms/GetGroupAdmin?")
    Call<ApiResponse<List<Driver>>> getGroupAdmin(@Query("groupGuid") UUID groupGuid);

	@GET("Tms/BlockDriverTmd?")
    Call<ApiResponse> blockDriverTmd(@Query("driverGuid") UUID driverGuid);

	@GET("Tms/BlockDriver999?")
    Call<ApiResponse> blockDriver999(@Query("driverGuid") UUID driverGuid);
	
	@GET("Tms/BlockDriverMts?")
    Call<ApiResponse> blockDriverMts(@Query("driverGuid") UUID driverGuid);
	
	@GET("Tms/BlockDriverMyanmar?")
    Call<ApiResponse> blockDriverMyanmar(@Query("driverGuid") UUID driverGuid);
	
	@GET("Tms/BlockDriverKts?")
    Call<ApiResponse> blockDriverKts(@Query("driverGuid") UUID driverGuid);
	
	@GET("Tms/BlockDriverWeDrive?")
    Call<ApiResponse> blockDriverWeDrive(@Query("driverGuid") UUID driverGuid);
	
	@GET("Tms/BlockDriverShwe?")
    Call<ApiResponse> blockDriverShwe(@Query("driverGuid") UUID driverGuid);
	
	@GET("Tms/BlockDriverOne?")
    Call<ApiResponse> blockDriverOne(@Query("driverGuid") UUID driverGuid);
	
	@GET("Tms/BlockDriverExcellent?")
    Call<ApiResponse> blockDriverExcellent(@Query("driverGuid") UUID driverGuid);


	@GET("Tms/BlockDriverMglp?")
	Call<ApiResponse> blockDriverMglp(@Query("driverGuid") UUID driverGuid);

	@GET("Tms/BlockDriver3Power?")
	Call<ApiResponse> blockDriver3Power(@Query("driverGuid") UUID driverGuid);

	@GET("Tms/BlockDriver99?")
	Call<ApiResponse> blockDriver99(@Query("driverGuid") UUID driverGuid);

	@GET("Tms/BlockDriverTop3?")
	Call<ApiResponse> blockDriverTop3(@Query("driverGuid") UUID driverGuid);

	@GET("Tms/BlockDriverTopKilo?")
	Call<ApiResponse> blockDriverTopKilo(@Query("driverGuid") UUID driverGuid);

	/**
	 * addBooking returns an untyped ApiResponse, while the history queries below return typed
	 * lists. Those queries post a filter DTO as the body instead of query parameters, so the
	 * filter fields are whatever BookingRequestDto and TripRequestDto carry.
	 */
	@POST("Tms/AddBooking")
    Call<ApiResponse> addBooking(@Body TmsBooking obj);

	@POST("Tms/GetBookingHistories")
    Call<ApiResponse<List<TmsBooking>>> getBookingHistories(@Body BookingRequestDto obj);
	
	@POST("Tms/GetPassengerTripHistories")
    Call<ApiResponse<List<TmsPassengerTripView>>> getPassengerTripHistories(@Body TripRequestDto obj);
	
	@POST("Tms/GetTripHistories")
    Call<ApiResponse<List<Trip>>> getTripHistories(@Body TripRequestDto obj);
	
	/**
	 * The summary comes back as a bare list of Double values whose meaning depends on position.
	 * Nothing in this interface names the positions, so callers index into the list directly.
	 */
	@POST("Tms/GetTripSummary")
    Call<ApiResponse<List<Double>>> getTripSummary(@Body TripRequestDto obj);
	
	@POST("Tms/GetDrivers")
    Call<ApiResponse<List<Driver>>> getDrivers(@Body DriverRequestDto obj);
	
	/**
	 * lat and lon go out as the caller's strings and km as an int. For example,
	 * getDriverByDistance("1.5", "2.5", 3) adds lat=1.5, lon=2.5 and km=3 to the request. No
	 * numeric formatting or range check happens on this side.
	 */
	@GET("Tms/GetDriverByDistance?")
    Call<ApiResponse<List<Driver>>> getDriverByDistance(@Query("lat") String lat, @Query("lon") String lon, @Query("km") int km);
	
	@GET("Tms/GetBookingForDriver?")
    Call<ApiResponse<List<TmsBooking>>> getBookingForDriver(@Query("driverGuid")UUID driverGuid);

	@GET("Tms/GetBookingId?")
    Call<ApiResponse<TmsBooking>> getBookingId(@Query("bookingGuid")UUID bookingGuid);
	
	/**
	 * The Java parameter id is sent under the query name lastId. The server sees the annotation
	 * names, not the Java names. For example, getPendingBooking(120, g) sends lastId=120 together
	 * with g's toString as driverGuid.
	 */
	@GET("Tms/GetPendingBooking?")
    Call<ApiResponse<List<TmsBooking>>> getPendingBooking(@Query("lastId")int id, @Query("driverGuid")UUID driverGuid);
	
	@GET("Tms/GetAndroidAppVersionCode")
    Call<ApiResponse<Integer>> getAndroidAppVersionCode();

	@GET("Tms/GetAndroidPassengerAppVersionCode")
	Call<ApiResponse<Integer>> getAndroidPassengerAppVersionCode();

	/**
	 * All four location values are Strings, so the request carries exactly the caller's text.
	 * Precision and the decimal separator are whatever that string holds.
	 */
	@GET("Tms/UpdateLocation?")
    Call<ApiResponse> updateLocation(@Query("userId")String userId, @Query("latitude")String lat,
                                      @Query("longitude")String lon, @Query("locationBearing")String bearing);

	/**
	 * Boolean query values are written as true or false. The server answers with the updated
	 * Driver, while updateVersionCode below returns an untyped response.
	 */
	@GET("Tms/EnableDisableLocationShare?")
	Call<ApiResponse<Driver>> enableDisableLocationShare(@Query("userId") String userId, @Query("enable") boolean enable);

	@GET("Tms/UpdateVersionCode?")
	Call<ApiResponse> updateVersionCode(@Query("userId") String userId, @Query("versionCode") int versionCode);

	/**
	 * requestOtp takes the phone number, a code and an app name. The two verify methods share the
	 * same phoneNo and otpCode query shape but differ in the payload Retrofit builds from the
	 * body: Driver for verifyOtp and TmsPassenger for verifyOtpPassenger.
	 */
	@GET("Tms/RequestOtp?")
    Call<ApiResponse> requestOtp(@Query("phoneNo")String phoneNo, @Query("code")String code, @Query("appName")String appName);
	
	@GET("Tms/VerifyOtp?")
    Call<ApiResponse<Driver>> verifyOtp(@Query("phoneNo")String phoneNo, @Query("otpCode")String otpCode);

	@GET("Tms/VerifyOtpPassenger?")
    Call<ApiResponse<TmsPassenger>> verifyOtpPassenger(@Query("phoneNo")String phoneNo, @Query("otpCode")String otpCode);

	/**
	 * The Java names of this method and the next drop the trailing 2 of their server paths. When
	 * tracing an endpoint, search by the path string, not the method name. fromDate and toDate are
	 * plain strings with no format applied here.
	 */
	@GET("Tms/GetGroupWalletAmount2?")
    Call<ApiResponse<GroupWalletSummary>> getGroupWalletAmount(@Query("groupGuid")UUID groupGuid);
	
	@GET("Tms/GetWalletSummaryByGroup2?")
    Call<ApiResponse<GroupWalletSummary>> getWalletSummaryByGroup(@Query("groupGuid")UUID groupGuid, @Query("fromDate")String fromDate, @Query("toDate")String toDate);
	
	/**
	 * amount is a double and is converted with Double.toString. An amount of 1500 is sent as
	 * 1500.0, and any value of ten million or more switches to scientific form, so 10000000 is
	 * sent as 1.0E7.
	 */
	@GET("Tms/AddWallet?")
    Call<ApiResponse> addWallet(@Query("driverGuid")UUID driverGuid, @Query("amount")double amount, @Query("code")String code);

	@POST("Tms/AddDriver")
    Call<ApiResponse<Driver>> addDriver(@Body Driver obj);
	
	@POST("Tms/AddPassenger")
    Call<ApiResponse<TmsPassenger>> addPassenger(@Body TmsPassenger obj);

	/**
	 * authId is a primitive int, so it is always sent. Unlike the UUID parameters, it has no null
	 * case that would drop it from the URL.
	 */
	@GET("Tms/UpdatePassengerAuthenticationId?")
    Call<ApiResponse<TmsPassenger>> updatePassengerAuthenticationId(@Query("passengerGuid")UUID passengerGuid, @Query("authenticationId")int authId);

	@POST("Tms/AddTrip")
    Call<ApiResponse<Trip>> addTrip(@Body Trip obj);
	
	@GET("Tms/MapPassengerTrip?")
    Call<ApiResponse<Trip>> mapPassengerTrip(@Query("passengerGuid")UUID passengerGuid, @Query("tripGuid")UUID tripGuid);
	
	@GET("Tms/GetPassengerById?")
    Call<ApiResponse<TmsPassenger>> getPassengerById(@Query("passengerGuid") UUID passengerGuid);
	
	/**
	 * The payload is parsed into java.util.Date by the converter on the Retrofit instance. The
	 * wire format of the date is therefore fixed by that converter and the server, not by this
	 * interface. byAdmin is sent as true or false.
	 */
	@GET("Tms/UpdateTripStart?")
    Call<ApiResponse<Date>> updateTripStart(@Query("driverGuid") UUID driverGuid, @Query("groupGuid") UUID groupGuid, @Query("byAdmin") boolean byAdmin);

	/**
	 * Time, distance and extra charges each follow an add/edit pair. Both post the whole object
	 * and get the stored object back, so the server decides whether an edit replaces or merges
	 * fields.
	 */
	@POST("Tms/AddTimeCharge")
    Call<ApiResponse<TimeCharge>> addTimeCharge(@Body TimeCharge obj);
	
	@POST("Tms/EditTimeCharge")
    Call<ApiResponse<TimeCharge>> editTimeCharge(@Body TimeCharge obj);

	@POST("Tms/AddDistanceCharge")
    Call<ApiResponse<DistanceCharge>> addDistanceCharge(@Body DistanceCharge obj);
	
	@POST("Tms/EditDistanceCharge")
    Call<ApiResponse<DistanceCharge>> editDistanceCharge(@Body DistanceCharge obj);

	@POST("Tms/AddExtraCharge")
    Call<ApiResponse<ExtraCharge>> addExtraCharge(@Body ExtraCharge obj);
	
	@POST("Tms/EditExtraCharge")
    Call<ApiResponse<ExtraCharge>> editExtraCharge(@Body ExtraCharge obj);
	
	/**
	 * Removals name the item by its GUID and also pass driverGuid and groupGuid. The payload is a
	 * single UUID. The same three-GUID query shape recurs in removeTimeCharge, removeExtraCharge
	 * and removeWalletAgent, all positional UUIDs that the compiler cannot tell apart.
	 */
	@GET("Tms/RemoveDistanceCharge?")
    Call<ApiResponse<UUID>> removeDistanceCharge(@Query("distanceChargeGuid") UUID distanceChargeGuid, @Query("driverGuid") UUID driverGuid, @Query("groupGuid") UUID groupGuid);
	
	@GET("Tms/RemoveTimeCharge?")
    Call<ApiResponse<UUID>> removeTimeCharge(@Query("timeChargeGuid") UUID timeChargeGuid, @Query("driverGuid") UUID driverGuid, @Query("groupGuid") UUID groupGuid);
	
	@GET("Tms/RemoveExtraCharge?")
    Call<ApiResponse<UUID>> removeExtraCharge(@Query("extraChargeGuid") UUID extraChargeGuid, @Query("driverGuid") UUID driverGuid, @Query("groupGuid") UUID groupGuid);


	/**
	 * Both of these calls key the change by an int tripId next to one GUID. They return an untyped
	 * ApiResponse, so callers can read only the wrapper, not a result object.
	 */
	@GET("Tms/ChangeGroupCommission?")
	Call<ApiResponse> changeGroupCommission(@Query("groupGuid") UUID groupGuid, @Query("tripId") int tripId);

	@GET("Tms/UpdateReferDriver?")
	Call<ApiResponse> updateReferDriver(@Query("driverGuid") UUID driverGuid, @Query("tripId") int tripId);

	@GET("Tms/GetTripRating?")
    Call<ApiResponse<TmsTripRating>> getTripRating(@Query("tripId")int id);
	
	@POST("Tms/SubmitRating")
    Call<ApiResponse> submitRating(@Body TmsTripRating obj);

	/**
	 * This endpoint posts an ExtraCharge like editExtraCharge does but goes to a separate history
	 * path. Callers that need both the edit and its history record issue two calls.
	 */
	@POST("Tms/AddExtraChargeEditHistory")
    Call<ApiResponse<ExtraCharge>> addExtraChargeEditHistory(@Body ExtraCharge obj);

	@POST("Tms/AddFixedPriceTrip")
    Call<ApiResponse<Trip>> addFixedPriceTrip(@Body Trip trip);

	@POST("Tms/AddTmsLocation")
	Call<ApiResponse> addTmsLocation(@Body TmsLocation obj);

	@POST("Tms/EditTmsLocation")
	Call<ApiResponse> editTmsLocation(@Body TmsLocation obj);

	/**
	 * GETs with no parameters send only the path. The response type alone fixes what is parsed,
	 * here a list of TmsLocation, and TmsSetting, SettingDto or ChargeDto in the other bare GETs.
	 */
	@GET("Tms/GetAllTmsLocations")
    Call<ApiResponse<List<TmsLocation>>> getAllTmsLocations();

	@GET("Tms/GetTmsSetting")
	Call<ApiResponse<TmsSetting>> getTmsSetting();

	@GET("Tms/GetSetting")
	Call<ApiResponse<SettingDto>> getSetting();

	@GET("Tms/GetTripById?")
	Call<ApiResponse<Trip>> getTripById(@Query("tripId") int tripId);

	@GET("Tms/AddTestPhoneNumber?")
	Call<ApiResponse> addTestPhoneNumber(@Query("phoneNo") String phoneNo, @Query("passcode") String passcode);

	@Multipart
	@POST("Tms/UploadPicture")
    Call<ApiResponse<UploadPhotoResult>> uploadPicture(@Part MultipartBody.Part photo, @Part("fileName") RequestBody fileName);

	@GET("Tms/GetMessage?")
    Call<ApiResponse<TmsMessage>> getMessage(@Query("driverGuid") UUID driverGuid);

	/**
	 * addMessageHistory takes the message GUID first and the driver GUID second. Its arguments
	 * line up with the message returned by getMessage for the same driver.
	 */
	@GET("Tms/AddMessageHistory?")
    Call<ApiResponse> addMessageHistory(@Query("messageGuid") UUID messageGuid, @Query("driverGuid") UUID driverGuid);

	/**
	 * The two cancel calls differ only in path. Each sends just bookingGuid, so who is cancelling
	 * is conveyed by which endpoint is chosen, not by any parameter.
	 */
	@GET("Tms/CancelBookingByGroupAdmin?")
    Call<ApiResponse> cancelBookingByGroupAdmin(@Query("bookingGuid") UUID bookingGuid);

	@GET("Tms/CancelBookingByPassenger?")
    Call<ApiResponse> cancelBookingByPassenger(@Query("bookingGuid") UUID bookingGuid);

	@POST("Tms/AddWalletAgent")
    Call<ApiResponse<WalletAgent>> addWalletAgent(@Body WalletAgent obj);

	@POST("Tms/EditWalletAgent")
    Call<ApiResponse<WalletAgent>> editWalletAgent(@Body WalletAgent obj);

	@GET("Tms/GetWalletAgents?")
    Call<ApiResponse<List<WalletAgent>>> getWalletAgents(@Query("groupGuid") UUID groupGuid);

	@GET("Tms/RemoveWalletAgent?")
    Call<ApiResponse<UUID>> removeWalletAgent(@Query("walletAgentGuid") UUID walletAgentGuid, @Query("driverGuid") UUID driverGuid, @Query("groupGuid") UUID groupGuid);

	/**
	 * Wallet requests are created and withdrawn by posting a WalletRequest body. They are listed
	 * through a WalletRequestDto filter, while approval and rejection below act on the request's
	 * GUID alone.
	 */
	@POST("Tms/RequestWallet")
    Call<ApiResponse> requestWallet(@Body WalletRequest obj);

	@POST("Tms/GetWalletRequestForUser")
    Call<ApiResponse<List<WalletRequest>>> getWalletRequestForUser(@Body WalletRequestDto obj);

	@POST("Tms/WithdrawWallet")
    Call<ApiResponse> withdrawWallet(@Body WalletRequest obj);

	@GET("Tms/GetTotalWalletAmount?")
    Call<ApiResponse<Double>> getTotalWalletAmount(@Query("driverGuid") UUID driverGuid);


	@POST("Tms/GetWalletRequest")
    Call<ApiResponse<List<WalletRequest>>> getWalletRequest(@Body WalletRequestDto obj);


	@GET("Tms/RejectWalletRequest?")
    Call<ApiResponse> rejectWalletRequest(@Query("walletRequestGuid") UUID walletRequestGuid, @Query("code") String code);

	/**
	 * Approval takes two adjacent UUIDs, the request GUID and then the approving driver's GUID,
	 * plus a code string. Swapping the first two still compiles and sends a wrong request.
	 */
	@GET("Tms/ApproveWalletRequest?")
    Call<ApiResponse> approveWalletRequest(@Query("walletRequestGuid") UUID walletRequestGuid,
                                            @Query("approveDriverGuid") UUID approveDriverGuid,
                                            @Query("code")String code);


	@GET("Tms/GetGroupForPassenger?")
	Call<ApiResponse<List<GroupDto>>> getGroupForPassenger();

	/**
	 * isSuperAdmin is a primitive boolean and is always sent as true or false.
	 * removeAdminFromGroup takes the same driverGuid and groupGuid pair and returns a UUID
	 * payload.
	 */
	@GET("Tms/AssignAdminToGroup?")
    Call<ApiResponse> assignAdminToGroup(@Query("driverGuid") UUID driverGuid, @Query("groupGuid") UUID groupGuid, @Query("isSuperAdmin")boolean isSuperAdmin);

	@GET("Tms/RemoveAdminFromGroup?")
    Call<ApiResponse<UUID>> removeAdminFromGroup(@Query("driverGuid") UUID driverGuid, @Query("groupGuid") UUID groupGuid);




	@GET("Tms/GetAllGroups?")
    Call<ApiResponse<List<GroupDto>>> getAllGroups();

	/**
	 * Both ints are always present in the query. For example, getPictureUrl(42, 200) sends
	 * pictureId=42 and targetSize=200, and the URL string returned is built by the server.
	 */
	@GET("Tms/GetPictureUrl?")
    Call<ApiResponse<String>> getPictureUrl(@Query("pictureId") int pictureId, @Query("targetSize") int targetSize);

	@GET("Tms/DeleteMonthlyBill?")
    Call<ApiResponse> deleteMonthlyBill(@Query("monthlyBillId")UUID id);

	/**
	 * The three AddDriverToGroup variants share the same query shape: driver GUID, group GUID and
	 * a free-text groupDriverId. They differ only in the server path they hit.
	 */
	@GET("Tms/AddDriverToGroup3Power?")
    Call<ApiResponse> addDriverToGroup3Power(@Query("driverGuid")UUID id, @Query("groupGuid")UUID groupGuid, @Query("groupDriverId")String groupDriverId);

    @GET("Tms/AddDriverToGroupSharingTaxi?")
    Call<ApiResponse> addDriverToGroupSharingTaxi(@Query("driverGuid")UUID id, @Query("groupGuid")UUID groupGuid, @Query("groupDriverId")String groupDriverId);

	@GET("Tms/AddDriverToGroup?")
	Call<ApiResponse> addDriverToGroup(@Query("driverGuid")UUID id, @Query("groupGuid")UUID groupGuid, @Query("groupDriverId")String groupDriverId);

	@GET("Tms/UpdateDriverStatus?")
	Call<ApiResponse> updateDriverStatus(@Query("driverGuid")UUID id, @Query("online")boolean online);

	@GET("Tms/GetDriverByPhoneNo?")
	Call<ApiResponse<Driver>> getDriverByPhoneNo(@Query("phoneNo")String phoneNo);

	@GET("Tms/GetDriverByDriverId?")
	Call<ApiResponse<Driver>> getDriverByDriverId(@Query("driverId")String driverId);

	@GET("Tms/GetFuelPrices")
	Call<ApiResponse<List<FuelPrice>>> getFuelPrices();

	/**
	 * versionCode is sent as an int alongside the userId string, the same pairing used by
	 * updateVersionCode. For example, a versionCode of 57 appears as versionCode=57.
	 */
	@GET("Tms/GetDriverByUserId?")
	Call<ApiResponse<Driver>> getDriverByUserId(@Query("userId")String userId, @Query("versionCode") int versionCode);

	/**
	 * activeOnly is always sent as true or false. A caller cannot omit it to get the server's
	 * default, because a primitive has no null case.
	 */
	@GET("Tms/GetAllDriver?")
	Call<ApiResponse<List<Driver>>> getAllDriver(@Query("userId")String userId, @Query("activeOnly") boolean activeOnly);

	@GET("Tms/SetDriverId?")
	Call<ApiResponse> setDriverId(@Query("driverGuid")UUID driverGuid, @Query("driverId")String driverId);

	@GET("Tms/SetGroupDriverId?")
	Call<ApiResponse> setGroupDriverId(@Query("driverGuid")UUID driverGuid, @Query("groupGuid")UUID groupGuid, @Query("groupDriverId")String groupDriverId);

	@GET("Tms/RemoveDriverFromGroup?")
    Call<ApiResponse> removeDriverFromGroup(@Query("driverGuid")UUID driverGuid, @Query("groupGuid")UUID groupGuid);

	/**
	 * This query posts its filter as a GroupWalletDetailRequestDto body. The wallet summaries that
	 * follow pass groupGuid or driverGuid and date-range strings as query parameters instead.
	 */
	@POST("Tms/GetTripWalletDetailByDriverId")
    Call<ApiResponse<List<TmsGroupWalletDetail>>> getTripWalletDetailByDriverId(@Body GroupWalletDetailRequestDto obj);

	@GET("Tms/GetWalletSummaryByDate?")
    Call<ApiResponse<List<WalletRequest>>> getWalletSummaryByDate(@Query("fromDate") String fromDate, @Query("toDate") String toDate);

	/**
	 * Like the trip summary, this returns a positional list of Double values. The from and to
	 * strings go out unchanged, so their format must match what the server parses.
	 */
	@GET("Tms/GetWalletSummaryByDriver?")
    Call<ApiResponse<List<Double>>> getWalletSummaryByDriver(@Query("driverGuid") UUID driverGuid, @Query("fromDate") String fromDate, @Query("toDate") String toDate);

	@GET("Tms/GetWalletSummaryDetailByGroup?")
	Call<ApiResponse<List<TmsDriverWalletSummaryDto>>> getWalletSummaryDetailByGroup(@Query("groupGuid") UUID groupGuid, @Query("fromDate") String fromDate, @Query("toDate") String toDate);


	@POST("Tms/AddMonthlyBill")
    Call<ApiResponse> addMonthlyBill(@Body MonthlyBill obj);

	@POST("Tms/GetMonthlyBillList")
    Call<ApiResponse<List<MonthlyBill>>> getMonthlyBillList(@Body MonthlyBillRequest obj);

	/**
	 * Self top-ups are submitted with processSelfTopUp, listed through a SelfTopUpRequest body,
	 * fetched singly by transaction number, and rejected by GUID together with the requesting
	 * driver's GUID.
	 */
	@POST("Tms/ProcessSelfTopUp")
    Call<ApiResponse> processSelfTopUp(@Body SelfTopUp obj);

	@POST("Tms/GetSelfTopUpList")
    Call<ApiResponse<List<SelfTopUp>>> getSelfTopUpList(@Body SelfTopUpRequest obj);

	@GET("Tms/GetSelfTopUpByTransactionNo?")
	Call<ApiResponse<SelfTopUp>> getSelfTopUpByTransactionNo(@Query("transactionNo") String transactionNo);

	/**
	 * This is the only query that takes time-of-day bounds as well as dates. All four are plain
	 * strings passed in order: fromDate, toDate, fromTime, toTime.
	 */
	@GET("Tms/GetDriverTripSummary?")
	Call<ApiResponse<List<TmsDriverWalletSummaryDto>>> getDriverTripSummary(@Query("groupGuid") UUID groupGuid, @Query("fromDate") String fromDate, @Query("toDate") String toDate, @Query("fromTime") String fromTime, @Query("toTime") String toTime);

	@GET("Tms/RejectSelfTopUp?")
    Call<ApiResponse> rejectSelfTopUp(@Query("selfTopUpGuid")UUID selfTopUpGuid, @Query("requestDriverGuid") UUID requestDriverGuid);

	/**
	 * The charge settings arrive as one ChargeDto wrapped in ApiResponse. Like every other method
	 * here, the call is returned unsent until the caller executes or enqueues it.
	 */
	@GET("Tms/GetTmsCharge")
	Call<ApiResponse<ChargeDto>> getTmsCharge();




}
