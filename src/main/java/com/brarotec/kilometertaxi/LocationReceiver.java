package com.brarotec.kilometertaxi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.brarotec.kilometertaxi.core.App;
import com.brarotec.kilometertaxi.core.IActivityCallBack;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.TmsService;

import retrofit2.Response;

/**
 * Receives location updates sent to the "com.brarotec.kilometertaxi.UPDATE_LOCATION" pending
 * intent (the fix under LocationManager.KEY_LOCATION_CHANGED) and uploads the fix, as JobService
 * does, when the driver or an admin allows location sharing.
 */
public class LocationReceiver extends BroadcastReceiver {
    private static final String ACTION_UPDATE_LOCATION = "com.brarotec.kilometertaxi.UPDATE_LOCATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_UPDATE_LOCATION.equals(intent.getAction()))
            return;

        Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);

        if (location == null || !(context.getApplicationContext() instanceof App))
            return;

        App app = (App) context.getApplicationContext();
        Driver driver = app.getCurrentDriver();

        if (driver == null || (!driver.isAllowLocation() && !driver.isAllowLocationForAdmin()))
            return;

        // The receiver stays alive until the upload is answered.
        PendingResult pendingResult = goAsync();
        TmsService tmsService = new TmsService(app, new IActivityCallBack() {
            @Override
            public void onSuccess(int requestCode, Object data) {
            }

            @Override
            public void onFailure(int requestCode, Exception e) {
            }

            @Override
            public void apiResult(int requestCode, Response response) {
                finish(pendingResult);
            }

            @Override
            public void apiError(int requestCode, String message) {
                finish(pendingResult);
            }

            @Override
            public void showSpotsDialog() {
            }

            @Override
            public void dismissSpotsDialog() {
            }
        });
        tmsService.updateLocation(driver.getUserId(),
                String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude()),
                String.valueOf(location.getBearing()));
    }

    private static void finish(PendingResult pendingResult) {
        if (pendingResult != null)
            pendingResult.finish();
    }
}
