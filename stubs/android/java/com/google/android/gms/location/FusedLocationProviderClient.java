// Stand-in for Google Play services location's FusedLocationProviderClient: hands on to Android's LocationManager (GPS, network and fused providers) and answers with play-services-tasks Tasks.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.FUSED_PROVIDER
    };

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest last known fix of the providers, or null when none has one. Fails with the
     * SecurityException when location permission is missing.
     */
    public Task<Location> getLastLocation() {
        try {
            Location best = null;
            for (String provider : availableProviders()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || isNewer(location, best))) {
                    best = location;
                }
            }
            return Tasks.forResult(best);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Listens on every provider the device has among GPS, network and fused, and passes each fix
     * they report to the callback on the looper (the caller's when null). The request's intervals
     * are not used to hold fixes back: every fix the LocationManager reports is passed on. A
     * second request with the same callback replaces the first.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        Looper target = looper != null ? looper : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }

            @Override
            public void onLocationChanged(List<Location> locations) {
                callback.onLocationResult(LocationResult.create(locations));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            for (String provider : availableProviders()) {
                locationManager.requestLocationUpdates(provider, 0L, 0f, listener, target);
            }
        } catch (SecurityException e) {
            locationManager.removeUpdates(listener);
            return Tasks.forException(e);
        }
        listeners.put(callback, listener);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    private List<String> availableProviders() {
        List<String> all = locationManager.getAllProviders();
        List<String> result = new ArrayList<>();
        for (String provider : PROVIDERS) {
            if (all.contains(provider)) {
                result.add(provider);
            }
        }
        return result;
    }

    private static boolean isNewer(Location candidate, Location current) {
        if (candidate.getElapsedRealtimeNanos() != current.getElapsedRealtimeNanos()) {
            return candidate.getElapsedRealtimeNanos() > current.getElapsedRealtimeNanos();
        }
        return candidate.getTime() > current.getTime();
    }
}
