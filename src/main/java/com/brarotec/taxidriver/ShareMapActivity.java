/*
 * Shows other drivers as car markers on a map, refreshed by polling the server every 10 seconds
 * while the screen is resumed and the current driver's location sharing is on. TmsService calls
 * report back through apiResult, which creates or moves markers keyed by user id, updates the
 * sharing toggle, and stores group data once the group images are downloaded. Tapping a marker
 * fills a detail card from the Driver object kept in the marker's tag, with a status icon and an
 * elapsed-time label; tapping the map hides the card. Calling a driver goes through a
 * phone-permission request before dialing, and getIcon and changePositionSmoothly decide marker
 * colour and movement.
 */
package com.brarotec.taxidriver;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.kilometertaxi.common.ServiceRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.core.DownloadImageTask;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.brarotec.taxidriver.core.service.GroupImage;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Response;

public class ShareMapActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * Shared by onResume and onPause, so the polling runnable posted in one can be removed in the
     * other.
     */
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Polling interval, and also the wait before the first poll after each resume, so markers
     * appear only about 10 seconds after the screen opens or returns.
     */
    int delay = 10000; //milliseconds
    /**
     * Set just before requestPermission, so the permission callback, which receives no number,
     * knows which driver to dial.
     */
    String currentPhoneNo;

    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    /**
     * Keyed by driver user id; each entry holds the map marker and the last position received, so
     * a later poll moves the existing marker instead of adding a second one.
     */
    HashMap<String, Map.Entry<Marker, LatLng>> markerHashMap;

    ExtendedFloatingActionButton fabOpenClose;
    ImageView imageView;
    TextView tvDriverId, tvDriverName,tvPlateNo,tvCarType,tvBalance,tvPhoneNo,tvStatus,tvCall;
    ImageView ivStatus;
    MaterialCardView cardViewDriverDetail;
    MaterialButton btnAdd, btnTownship;
    /**
     * Null until the group image task completes; read by the marker click handler to pick a trip
     * icon.
     */
    List<GroupDto> groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();
        hideActionBar();
        setKeepScreenOn();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_map);

        markerHashMap = new HashMap<>();

        fabOpenClose = findViewById(R.id.fabOpenClose);
        imageView = findViewById(R.id.imageView);
        tvDriverId = findViewById(R.id.tvDriverId);
        tvDriverName = findViewById(R.id.tvDriverName);
        tvPlateNo = findViewById(R.id.tvPlateNo);
        tvCarType = findViewById(R.id.tvCarType);
        tvBalance = findViewById(R.id.tvBalance);
        tvPhoneNo= findViewById(R.id.tvPhoneNo);
        tvStatus =findViewById(R.id.tvStatus);
        tvCall = findViewById(R.id.tvCall);
        ivStatus = findViewById(R.id.ivStatus);
        btnAdd = findViewById(R.id.btnAdd);
        btnTownship = findViewById(R.id.btnTownship);
        cardViewDriverDetail = findViewById(R.id.cardViewDriverDetail);
        // The card starts hidden and becomes visible only when a marker is tapped.
        cardViewDriverDetail.setVisibility(View.GONE);

        btnAdd.setOnClickListener((view)->{
            startActivity(new Intent(ShareMapActivity.this,AddLocationActivity.class));
        });

        btnTownship.setOnClickListener((view)->{

        });

        //Share switch
        fabOpenClose.setOnClickListener((view) -> {
            // The tag means "sharing is off", so a true tag asks the server to enable sharing and
            // anything else asks it to disable; the tag itself changes only when the server's
            // reply reaches apiResult.
            if (view.getTag() != null && (boolean) view.getTag()) {
                enableDisableLocationShare(true);
            } else {
                enableDisableLocationShare(false);
            }
        });
        // Tag true means location sharing is currently off; the polling runnable in onResume reads
        // this same tag.
        fabOpenClose.setTag(!app.getCurrentDriver().isAllowLocation());

        // The group request runs independently of the map; its result is handled in apiResult
        // under getAllGroups.
        loadAllGroup();

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // mMap stays null until onMapReady is called back.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The my-location layer is enabled only when foreground location permission is already
        // held.
        if (checkForegroundLocation())
            mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(false);

        // The camera always opens at this fixed point at zoom 15, not at the user's own position.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(16.8080928, 96.1503137), 15f);
        mMap.animateCamera(center);

        mMap.setOnMapClickListener((latLng)->{
            cardViewDriverDetail.setVisibility(View.GONE);
        });

        // Returning true at the end consumes the tap, so the map's default marker behaviour of
        // moving the camera and opening the info window does not run.
        mMap.setOnMarkerClickListener((marker)->{
            cardViewDriverDetail.setVisibility(View.VISIBLE);
            // The tag is the Driver object from the latest poll, set in apiResult for both new and
            // existing markers.
            Driver driver =(Driver) marker.getTag();
            tvDriverId.setText(driver.getDriverId());
            tvDriverName.setText(driver.getName());
            // The township is appended directly after the plate number with no separator; a null
            // township adds nothing.
            tvPlateNo.setText(driver.getPlateNo() + (driver.getTownship()==null? "" : driver.getTownship()));
            tvBalance.setText(CommonHelper.getCurrencyFormatString(driver.getWalletAmount()));
            // Shows "-" only for a null or empty car type; otherwise the car type, with "(CNG)"
            // appended for CNG cars.
            tvCarType.setText(CommonHelper.isNullOrEmpty(driver.getCarType()) ? "-" : driver.getCarType() + (driver.isCng()? "(CNG)" : ""));
            tvPhoneNo.setText(driver.getPhoneNo());
            // The listener is replaced on every marker tap, so the call button always dials the
            // driver currently shown in the card.
            tvCall.setOnClickListener((view)->{
                currentPhoneNo = driver.getPhoneNo();
                requestPermission();
            });

            // Precedence: a driver on a trip shows a trip icon and the time since the trip
            // started, an offline driver shows the stop icon and the time since last online, and
            // an online idle driver shows neither.
            String status ="";
            if(driver.isOnTrip()){
                if(driver.getTripGroupGuid() !=null){
                    // groups is assigned only when the group image download for request 127
                    // completes. Until then, or if it failed, ivStatus keeps its image.
                    for(GroupDto group : groups == null ? Collections.<GroupDto>emptyList() : groups){
                        if(CommonHelper.isUuidEqual(group.getGroupGuid(),driver.getTripGroupGuid())){
                            // A built-in icon is preferred when the group's picture id maps to
                            // one; otherwise the downloaded bitmap is used, and with neither the
                            // view keeps whatever image it last had.
                            if(group.getPictureId() >0 && GroupImage.isIconContain(group.getPictureId())){
                                ivStatus.setImageDrawable(getDrawable(GroupImage.getIcon(group.getPictureId())));
                            }
                            else if(group.getImageBitMap() !=null){
                                ivStatus.setImageBitmap(group.getImageBitMap());
                            }
                            break;
                        }
                    }
                }
                else{
                    // On a trip with no group id, the generic passenger icon is used.
                    ivStatus.setImageResource(R.drawable.passenger_onroad);
                }
                ivStatus.setVisibility(View.VISIBLE);
                status = this.getLastActiveStatus(driver.getTripStartedTime());
                tvStatus.setText(status);
                tvStatus.setVisibility(View.VISIBLE);
            }
            else if(!driver.isOnline()){
                ivStatus.setImageResource(R.drawable.stop_hand);
                ivStatus.setVisibility(View.VISIBLE);
                status =getLastActiveStatus(driver.getLastOnlineTime());
                tvStatus.setText(status);
                tvStatus.setVisibility(View.VISIBLE);
            }
            else{
                ivStatus.setVisibility(View.GONE);
                tvStatus.setVisibility(View.GONE);
            }

            return  true;
        });
    }

    private void loadAllGroup(){
        TmsService service = new TmsService(app,this);
        service.getAllGroups();
    }

    private void loadAllDrivers(){
        TmsService service = new TmsService(app,this);
        // The reply is handled in apiResult under getAllDriver, where markers are created or
        // moved.
        service.getAllDriver(app.getCurrentDriver().getUserId(),true,false);
    }

    /**
     * Sends the requested sharing state for the current driver; the toggle tag is updated only
     * from the server's reply.
     */
    private void enableDisableLocationShare(boolean enable){
        TmsService service = new TmsService(app, this);
        service.enableDisableLocationShare(app.getCurrentDriver().getUserId(), enable, true);
    }

    @Override
    protected void onResume() {
        handler.postDelayed(runnable = new Runnable() {
            public void run() {
                // Reposting before the check keeps the loop running every delay whatever the tag
                // says, so polling starts again by itself once sharing is turned on.
                handler.postDelayed(runnable, delay);

                // Polls only when the tag is false, which is when the current driver's location
                // sharing is allowed.
                if (fabOpenClose.getTag() != null) {
                    boolean isClose = (boolean) fabOpenClose.getTag();
                    if (!isClose) {
                        loadAllDrivers();
                    }
                }
            }
        }, delay);

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops the loop so no polls run while paused; the next onResume posts a fresh runnable.
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    @Override
    public void onSuccess(int requestId, Object result) {

    }

    /**
     * Picks the car colour in priority order: gray when the driver doesn't share location, red
     * when getDiffMinutes gives more than 1 minute since the last location, green or blue for an
     * online driver with no trip, and yellow for anyone else. Example: a sharing driver whose last
     * location is 3 minutes old is red even while online.
     */
    int getIcon(Driver driver){
        Date lastLocationTime = new Date();
        try {
            // If the conversion throws, lastLocationTime stays at now, so the age is 0 minutes and the
            // driver is never shown red for that reason.
            lastLocationTime = CommonHelper.utcToLocal(driver.getLastLocationTime());
        } catch (Exception e) {

        }
        //not allow
        if(!driver.isAllowLocation()){
            return R.drawable.gray_car;
        }
        //inactive
        else if(CommonHelper.getDiffMinutes(lastLocationTime,new Date()) > 1){
            return R.drawable.red_car;
        }
        else{
            //online and not on trip
            if(driver.isOnline() && !driver.isOnTrip()){
                // Blue is chosen when any of the driver's groups, apart from the one fixed group
                // id, matches an admin group in the app's group list; that fixed id is skipped
                // even if it is an admin group.
                if(driver.getGroupGuids() !=null){
                    for (UUID groupGuid : driver.getGroupGuids()) {
                        if(!CommonHelper.isUuidEqual(UUID.fromString("D594E68A-050E-47C6-BE0F-17B9B588EFA8"),groupGuid)){
                            for(GroupDto group : app.getGroups()){
                                if(group.isAdmin() && CommonHelper.isUuidEqual(group.getGroupGuid(),groupGuid)){
                                    return  R.drawable.blue_car;
                                }
                            }
                        }
                    }
                }
                return R.drawable.green_car;
            }
            else{
                return R.drawable.yellow_car;
            }
        }
    }

    /**
     * Converts the UTC time to local and reports the elapsed time in the largest whole unit,
     * truncating: 45 minutes gives "45 mins", 90 gives "1 hrs", and 1500 gives 25 hours and so "1
     * days". If the conversion throws, localDate stays at now and the result is "0 mins".
     */
    String getLastActiveStatus(Date utcDate){
        Date localDate = new Date();
        try {
            localDate = CommonHelper.utcToLocal(utcDate);
        } catch (Exception e) {

        }
        int minutes = CommonHelper.getDiffMinutes(localDate, new Date());
        int hours = minutes / 60;
        int day = hours / 24;

        String status;
        if (day > 0) {
            status = day + " days";
        } else if (hours > 0) {
            status = hours + " hrs";
        } else {
            status = minutes + " mins";
        }
        return  status;
    }

    @Override
    public  void onFailure(int requestId, Exception exception){
        super.onFailure(requestId, exception);

        // Any failed request closes the screen after the base class has handled it.
        finish();
    }

    @Override
    public void apiResult(int requestId, Response result) throws Exception {
        //get all driver
        if (requestId == ServiceRequest.getAllDriver) {
            ApiResponse response = (ApiResponse) result.body();
            if (response.isSuccess()) {
                List<Driver> drivers = (List<Driver>) response.getResultObject();
                for (Driver driver : drivers) {
                    // Drivers without a position get no marker, and markers for drivers missing
                    // from a later response are left where they were.
                    if (driver.getLatLng() != null) {
                        Location location = new Location(LocationManager.GPS_PROVIDER);
                        location.setLatitude(driver.getLatLng().latitude);
                        location.setLongitude(driver.getLatLng().longitude);

                        if (markerHashMap.containsKey(driver.getUserId())) {
                            Map.Entry<Marker, LatLng> entry = markerHashMap.get(driver.getUserId());
                            Marker marker = entry.getKey();

                            // For a known driver the icon is refreshed on every poll, then the
                            // marker is animated from its current on-screen position.
                            int icon = getIcon(driver);
                            marker.setIcon(BitmapDescriptorFactory.fromResource(icon));
                            // When the driver sends no bearing, the marker's current rotation is
                            // kept for the move.
                            changePositionSmoothly(marker, marker.getPosition(), driver.getLatLng(), CommonHelper.isNullOrEmpty(driver.getLocationBearing()) ? marker.getRotation() : Float.parseFloat(driver.getLocationBearing()));

                            if (!CommonHelper.isNullOrEmpty(driver.getLocationBearing())) {
                                marker.setRotation(Float.parseFloat(driver.getLocationBearing()));
                            }
                            // Refreshing the tag makes a later tap show this poll's data rather
                            // than the data from when the marker was created.
                            marker.setTag(driver);

                            // entry is the same object already stored in the map, so the put only
                            // re-stores it under the same key.
                            entry.setValue(driver.getLatLng());
                            markerHashMap.put(driver.getUserId(), entry);
                        } else {
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(driver.getLatLng());
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(getIcon(driver)));
                            // The new Location has only latitude and longitude set, so this
                            // bearing is 0 and new markers start unrotated; the driver's bearing
                            // is applied on later polls.
                            markerOptions.rotation(location.getBearing());
                            // A centred anchor makes rotation pivot around the middle of the car
                            // image.
                            markerOptions.anchor(0.5f,0.5f);
                            Marker marker = mMap.addMarker(markerOptions);
                            marker.setTag(driver);
                            marker.showInfoWindow();

                            AbstractMap.SimpleEntry<Marker, LatLng> simpleEntry = new AbstractMap.SimpleEntry<>(marker, driver.getLatLng());
                            markerHashMap.put(driver.getUserId(), simpleEntry);
                        }
                    }
                }
            } else {
                apiError(requestId,response.getMessage());
            }
        }
        else if (requestId == ServiceRequest.enableDisableLocationShare) {
            ApiResponse<Driver> response = (ApiResponse<Driver>) result.body();
            if (response.isSuccess()) {
                // Stores the server's sharing state and sets the toggle tag to match, which also
                // decides whether the polling runnable loads drivers.
                app.getCurrentDriver().setAllowLocation(response.getResultObject().isAllowLocation());
                fabOpenClose.setTag(!app.getCurrentDriver().isAllowLocation());
            } else {
                apiError(requestId, response.getMessage());
            }
        }
        else if(requestId ==ServiceRequest.getAllGroups){
            ApiResponse response = (ApiResponse) result.body();
            if (response.isSuccess()) {
                List<GroupDto> groups = (List<GroupDto>) response.getResultObject();
                // The list is copied into an array to pass to the image task's execute.
                GroupDto[] groupImages = new GroupDto[groups.size()];
                groups.toArray(groupImages);

                DownloadImageTask imageTask = new DownloadImageTask(this, new DownloadImageTask.OnCompleteListener() {
                    @Override
                    public void OnCompletedAction(List<GroupDto> result) {
                        // groups is assigned only when the task completes, sorted by GroupDto's
                        // own ordering.
                        Collections.sort(result);
                        ShareMapActivity.this.groups = result;
                    }
                });
                imageTask.execute(groupImages);
            }
            else{
                apiError(requestId,response.getMessage());
            }
        }
    }

    @Override
    public void apiError(int requestId, String errorMessage) {
        // Errors for these location requests show a dialog here; every other request goes to the
        // base handling.
        if (requestId == ServiceRequest.getAllTmsLocations || requestId ==ServiceRequest.addTmsLocation) {
            showAlertDialog("Error",errorMessage,null);
        }
        else{
            super.apiError(requestId,errorMessage);
        }
    }

    @Override
    protected void callbackPermission(boolean isPermitted, String permissionType, int type) {
    }

    void requestPermission() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CALL_PHONE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Dials only when CALL_PHONE is granted, using the number stored in
                        // currentPhoneNo at the tap.
                        if (report.areAllPermissionsGranted()) {
                            callPhone(currentPhoneNo);
                        }
                        // When the permission is permanently denied, the dialog's button opens the
                        // app settings so it can be granted there.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showAlertDialog("Request Permission!", "App need this permission LOCATION ACCESS. Please press allow button!", (dialog, which) -> {
                                openApplicationSettings();
                                dialog.dismiss();
                            });
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // The request continues without showing any explanation first.
                        token.continuePermissionRequest();
                    }
                }).
                onSameThread().check();
    }

    /**
     * Rotates linearly from startRotation to toRotation over 1555 ms, about one frame every 16 ms.
     */
    public void rotateMarker(final Marker marker, final float toRotation, final float startRotation) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final long duration = 1555;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / duration);

                // Linear blend of the two angles: halfway through, going from 0 to 90 gives 45.
                float rot = t * toRotation + (1 - t) * startRotation;

                // When the negated angle exceeds 180 the angle is halved, so a rot of -200 is set
                // as -100; other angles are set unchanged.
                marker.setRotation(-rot > 180 ? rot / 2 : rot);
                // LinearInterpolator returns its input, so t reaches 1 once 1555 ms have passed
                // and the frames stop.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * Moves a marker from startPosition to finalPosition over 3000 ms, posting a frame about every
     * 16 ms on a Handler of the calling thread; 3000 ms is shorter than the 10-second poll
     * interval, so one move normally ends before the next poll starts another.
     */
    void changePositionSmoothly(final Marker myMarker, LatLng startPosition, final LatLng finalPosition, final Float bearing) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final long duration = 3000;

        final Interpolator interpolator = new AccelerateDecelerateInterpolator();

        handler.post(new Runnable() {

            @Override
            public void run() {
                // The bearing is applied on every frame, so the rotation stays at that bearing for
                // the whole move.
                myMarker.setRotation(bearing);

                long elapsed = SystemClock.uptimeMillis() - start;
                // Clamping to 1 makes the last frame land exactly on finalPosition and ends the
                // loop.
                final float t = Math.min(1f, elapsed / (float) duration);
                final float v = interpolator.getInterpolation(t);

                // Straight-line blend of latitude and longitude by t: at 1500 ms t is 0.5, so a
                // move from (16.80, 96.15) to (16.82, 96.17) puts the marker at (16.81, 96.16).
                LatLng currentPosition = new LatLng(
                        startPosition.latitude * (1 - t) + finalPosition.latitude * t,
                        startPosition.longitude * (1 - t) + finalPosition.longitude * t);

                myMarker.setPosition(currentPosition);

                // Repeat till progress is completed.
                if (t < 1) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    // After the final frame the marker is made visible.
                    myMarker.setVisible(true);
                }
            }
        });
    }
}
