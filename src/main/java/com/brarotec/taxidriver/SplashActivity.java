/*
 * Runs the driver app's startup sequence as a chain of server calls. Each call is started by a
 * small service method and continued in apiResult when its response arrives, keyed by the request
 * id. The chain checks the app version, loads settings, restores the saved job, reports the app
 * version, fetches and checks the driver, loads charges and then groups, and finally opens the
 * login, profile, group or main screen. Results are stored on the shared app object, and the
 * charge lists are also saved to shared preferences. Any failed step goes to apiError, which hides
 * the loading views, shows a dialog and closes the screen.
 */
package com.brarotec.taxidriver;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarotec.kilometertaxi.common.ServiceRequest;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.SharedPreferenceHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.core.Job;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.dao.ChargeDto;
import com.brarotec.kilometertaxi.remote.dao.DistanceCharge;
import com.brarotec.kilometertaxi.remote.dao.ExtraCharge;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.brarotec.kilometertaxi.remote.dao.SettingDto;
import com.brarotec.kilometertaxi.remote.dao.TimeCharge;
import com.brarotec.kilometertaxi.remote.dao.TmsSetting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Response;

public class SplashActivity extends BaseActivity {

    GifImageView ivLoading;
    TextView tvLoadingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();
        hideActionBar();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ivLoading = findViewById(R.id.ivLoading);
        tvLoadingText = findViewById(R.id.tvLoadingText);

        // The version check starts either way; when foreground location is missing, it waits until
        // the information view's callback fires.
        if(!checkForegroundLocation()){
            showLocationRequestInformation(view -> {
                checkAppVersionCode();
            });
        }else{
            checkAppVersionCode();
        }
    }

    /**
     * Set to true only by loadDriverInfo and back to false by showHideUi(false), which runs on
     * error or after groups load; while it is true, back presses are ignored.
     */
    boolean isLoading = false;

    @Override
    public void onBackPressed() {
        if (!isLoading)
            super.onBackPressed();
    }

    @Override
    public void apiResult(int requestId, Response result) throws Exception {
        if (requestId == ServiceRequest.getServerVersionCode) {
            ApiResponse response = (ApiResponse) result.body();
            if (response.isSuccess()) {
                // Example: a server code of 5 passes since 5 >= 5, so settings load; a code of 6
                // fails, and apiError gets an empty message, which it treats as a required update.
                int codeNumber = (int) response.getResultObject();
                // 5 is this app's own version code; a newer server code requires an update
                if (5 >= codeNumber)
                    loadSetting();
                else
                    apiError(requestId, "");
            } else
                apiError(requestId, response.getMessage());
        }  else if (requestId == ServiceRequest.getTmsSetting) {
            // Sets only the TMS setting, unlike the getSetting branch, which also stores the
            // Pusher setting; both continue with restoreJob.
            ApiResponse response = (ApiResponse) result.body();
            if (response.isSuccess()) {
                app.setTmsSetting((TmsSetting) response.getResultObject());
                restoreJob();
            } else
                apiError(requestId, response.getMessage());
        } else if (requestId == ServiceRequest.getSetting) {
            ApiResponse response = (ApiResponse) result.body();
            if (response.isSuccess()) {
                app.setTmsSetting(((SettingDto)response.getResultObject()).getTmsSetting());
                app.setPusherSetting(((SettingDto)response.getResultObject()).getPusherSetting());
                restoreJob();
            } else
                apiError(requestId, response.getMessage());
        } else if (requestId == ServiceRequest.updateVersionCode) {
            ApiResponse response = (ApiResponse) result.body();
            if (response.isSuccess()) {
                // The driver is fetched again by the user id of the driver already held by app,
                // which restoreJob checked to be non-null before sending this request.
                loadDriverInfo(app.getCurrentDriver().getUserId());
            } else
                apiError(requestId, response.getMessage());
        } else if (requestId == ServiceRequest.getDriverByUserId) {
            ApiResponse response = (ApiResponse) result.body();
            if (response.isSuccess()) {
                // A null result object is a valid outcome here, because checkCurrentDriver sends
                // it to the profile screen.
                checkCurrentDriver((Driver) response.getResultObject());
            } else apiError(requestId, response.getMessage());
        } else if (requestId == ServiceRequest.addDriver) {
            ApiResponse response = (ApiResponse) result.body();
            if (response.isSuccess()) {
                // The driver returned by the server after adding replaces the local one, so its
                // guid is what loadingGroupsInfo later uses.
                app.setCurrentDriver((Driver) response.getResultObject());
                loadingPricesInfo();
            } else
                apiError(requestId, response.getMessage());
        } else if (requestId == ServiceRequest.getCharge) {
            ApiResponse response = (ApiResponse) result.body();
            if (response.isSuccess()) {

                // Each charge list is written to shared preferences under its class's simple name
                // and also kept on app; all three lists come from the same ChargeDto.
                List<DistanceCharge> tmsDistanceCharges = ((ChargeDto) response.getResultObject()).getTmsDistanceCharges();
                SharedPreferenceHelper.setListObjectSharedPreferenceData(getApplicationContext(), DistanceCharge.class.getSimpleName(), tmsDistanceCharges);
                app.setDistanceCharges(tmsDistanceCharges);

                List<TimeCharge> tmsTimeCharges = ((ChargeDto) response.getResultObject()).getTmsTimeCharges();
                SharedPreferenceHelper.setListObjectSharedPreferenceData(getApplicationContext(), TimeCharge.class.getSimpleName(), tmsTimeCharges);
                app.setTimeCharges(tmsTimeCharges);

                List<ExtraCharge> tmsExtraCharges = ((ChargeDto) response.getResultObject()).getTmsExtraCharges();
                SharedPreferenceHelper.setListObjectSharedPreferenceData(getApplicationContext(), ExtraCharge.class.getSimpleName(), tmsExtraCharges);
                app.setExtraCharges(tmsExtraCharges);

                loadingGroupsInfo(app.getCurrentDriver().getDriverGuid());

            } else
                apiError(requestId, response.getMessage());

        }  else if (requestId == ServiceRequest.getGroupByDriver) {
            ApiResponse response = (ApiResponse) result.body();
            if (response.isSuccess()) {
                app.setGroups((List<GroupDto>) response.getResultObject());
                // The screen choice runs before the loading views are hidden, so showHideUi still
                // runs after finish() has been called.
                callGroupOrMainActivity();
                showHideUi(false);
            }
            else
                apiError(requestId, response.getMessage());
        }
    }

    @Override
    public void onSuccess(int requestId, Object result) {

    }

    @Override
    public void apiError(int requestId, String result) {
        showHideUi(false);
        // An empty message for the version request comes from the apiResult branch where the
        // server code exceeds this app's; a real server error message for that request falls
        // through to the generic dialog instead.
        if (requestId == ServiceRequest.getServerVersionCode && CommonHelper.isNullOrEmpty(result)) {
            showAlertDialog("Require Update", "Play store တွင် update ပြုလုပ်ရန်လိုအပ်ပါသည်။", (dialog, which) -> {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                dialog.dismiss();
                finish();
            });
        }
        else if (requestId == ServiceRequest.getDriverByUserId && result.contains("Play")) {
            showAlertDialog("Error", result, (dialog, which) -> {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                dialog.dismiss();
                finish();
            });
        }
        else {
            // All other errors show the message and close the screen on confirm, ending the
            // startup chain.
            showAlertDialog("Error", result, (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
        }
    }

    @Override
    protected void callbackPermission(boolean granted, String permission, int requestCode) {
       // Continues with the version check whether or not the permission was granted.
       checkAppVersionCode();
    }

    void checkPermission() {
        // Asks for fine and coarse location together. If all are granted, the startup chain
        // continues; a permanent denial sends the user to app settings and closes the screen; any
        // other denial asks again by calling this method recursively.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            checkAppVersionCode();
                        }
                        else if (report.isAnyPermissionPermanentlyDenied()) {
                            showAlertDialog("Request Permission!", "App need this permission LOCATION ACCESS. Please press allow button!", (dialog, which) -> {
                                openApplicationSettings();
                                dialog.dismiss();
                                finish();
                            });
                        }
                        else if (report.getDeniedPermissionResponses().size() > 0) {
                            checkPermission();
                        }
                    }
                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request without showing a rationale.
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
    }

    /**
     * Also sets isLoading, so showing the views blocks back presses and hiding them allows them
     * again.
     */
    void showHideUi(boolean isShow) {
        isLoading = isShow;
        if (isShow) {
            ivLoading.setVisibility(View.VISIBLE);
            tvLoadingText.setVisibility(View.VISIBLE);
        }
        else {
            ivLoading.setVisibility(View.GONE);
            tvLoadingText.setVisibility(View.GONE);
        }
    }

    /**
     * Decides the next step from the server's driver: none means a profile must be created, an
     * inactive one closes the screen after a dialog, and an active one is compared with app's
     * current driver by authentication id.
     */
    void checkCurrentDriver(Driver driver) {
        if (driver == null) {
            callProfileActivity();
        }
        else if (!driver.isActive()) {
            showAlertDialog("Account status", "အသုံးပြုမှုအား ခေတ္တခဏပိတ်ထားပါသည်။", (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
        }
        else {

            if (app.getCurrentDriver() == null) {
                // With no local driver, the id is incremented before the driver is added; for
                // example, a server id of 3 is sent as 4.
                driver.setAuthenticationId(driver.getAuthenticationId() + 1);
                addDriver(driver);
            }
            else if (app.getCurrentDriver() != null && driver.getAuthenticationId() != (app.getCurrentDriver().getAuthenticationId())) {
                app.setCurrentDriver(null);
                app.setCurrentJob(null);
                app.setCurrentExtraCharges(null);
                app.setCurrentGroupGuid(null);
                app.setGroups(new ArrayList<>());
                callLoginActivity();
            }
            else {
                // Matching ids keep the server's copy and continue to charges.
                app.setCurrentDriver(driver);
                loadingPricesInfo();
            }
        }
    }

    void restoreJob() {

        Job job = null;
        // Any exception while reading the saved job is ignored, and a null result becomes a new
        // empty Job, so app always gets a non-null current job.
        try { job = (Job) SharedPreferenceHelper.getObjectSharedPreferenceData(this, Job.class.getSimpleName(), new Job()); }
        catch (Exception ex) {}

        Job currentJob = job == null ? new Job() : job;

        app.setCurrentJob(currentJob);

        // Without a stored driver the chain stops here and login opens; otherwise the version
        // update call continues it.
        if (app.getCurrentDriver() == null)
            callLoginActivity();
        else
            updateAppVersionCode(app.getCurrentDriver().getUserId());
    }

    // region service
    void checkAppVersionCode() {
        tvLoadingText.setText("Checking app version...");
        new TmsService(app, this).getAndroidAppVersionCode(false);
    }
    void updateAppVersionCode(String userId) {
        tvLoadingText.setText("Updating app version...");
        // Reports 5 as the version code, the same value apiResult compares with the server's code.
        new TmsService(app, this).updateVersionCode(userId, 5, false);
    }
    void loadDriverInfo(String userId) {
        // The only place the loading views are shown and isLoading becomes true.
        showHideUi(true);
        tvLoadingText.setText("Loading...");

        new TmsService(app, this).getDriverByUserId(userId,5, false);
    }
    void addDriver(Driver driver) {
        new TmsService(app, this).addDriverMyanmar(driver);
    }
    void loadSetting() {
        tvLoadingText.setText("Loading...");
        new TmsService(app, this).getSetting(false);
    }
    void loadingGroupsInfo(UUID driverGuid) {
        tvLoadingText.setText("Loading...");
        new TmsService(app, this).getGroupByDriver(driverGuid,false);
    }
    void loadingPricesInfo() {
        tvLoadingText.setText("Loading...");
        new TmsService(app, this).getTmsCharge(false);
    }
    // endregion

    void callLoginActivity() {
        // Clears the current driver before opening login, so login starts without one.
        app.setCurrentDriver(null);
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();
    }

    void callProfileActivity() {
        Intent intent = new Intent(SplashActivity.this, ProfileActivity.class);
        // Puts an explicit null driver extra under the Driver class's simple name.
        intent.putExtra(Driver.class.getSimpleName(), (Serializable) null);
        startActivity(intent);
        finish();
    }

    void callGroupOrMainActivity() {
        // With no groups, the user is told to contact the group admin and the screen closes.
        if (app.getGroups().size() <= 0) {
            showAlertDialog("Error", "Please contact group admin!", (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
        }
        else {
            // The first group is made current in every case; for example, two groups open
            // GroupActivity and one opens MainActivity.
            app.setCurrentGroupGuid(app.getGroups().get(0).getGroupGuid());
            startActivity(new Intent(SplashActivity.this, app.getGroups().size() > 1 ? GroupActivity.class : MainActivity.class));
            finish();
        }
    }
}
