/*
 * Handles location broadcasts that carry a fix under LocationManager.KEY_LOCATION_CHANGED and
 * uploads latitude, longitude and bearing as strings through TmsService for the driver saved in
 * App. goAsync keeps the broadcast open while the request runs, and each callback ends it.
 */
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

/** Uploads the fixes of JobService's pending intent. */
public class LocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        App app = (App) context.getApplicationContext();
        Driver driver = app.getCurrentDriver();

        // Nothing is sent without a fix, without a signed-in driver, or when neither location flag
        // allows it.
        if (location == null || driver == null || (!driver.isAllowLocation() && !driver.isAllowLocationForAdmin()))
            return;

        // The receiver stays alive until the upload is answered.
        PendingResult pendingResult = goAsync();
        new TmsService(app, new IActivityCallBack() {
            @Override
            public void apiResult(int requestCode, Response response) {
                // Both callbacks must finish the pending result; otherwise the broadcast stays
                // open until the system's short time limit ends it.
                pendingResult.finish();
            }

            @Override
            public void apiError(int requestCode, String message) {
                pendingResult.finish();
            }
        }).updateLocation(driver.getUserId(),
                String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude()),
                String.valueOf(location.getBearing()));
    }
}
