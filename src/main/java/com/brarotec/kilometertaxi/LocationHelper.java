/*
 * Great-circle distance, speed conversion and a running-service check used around trip tracking.
 */
package com.brarotec.kilometertaxi;

import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;

public class LocationHelper {
    /** Haversine distance in km. */
    public static double getKilo(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLatitude = Math.toRadians(latitude2 - latitude1);
        double dLongitude = Math.toRadians(longitude2 - longitude1);
        double a = Math.sin(dLatitude / 2) * Math.sin(dLatitude / 2)
                + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2))
                * Math.sin(dLongitude / 2) * Math.sin(dLongitude / 2);
        // 6371 is the mean Earth radius in km; one degree of latitude along a meridian comes out
        // near 111.19 km.
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public static double getSpeed(Location location) {
        if (location == null || !location.hasSpeed())
            return 0;

        // Location speed is in metres per second; times 3.6 gives km/h, so 10 m/s reads 36. A null
        // fix or one without speed gives 0.
        return location.getSpeed() * 3.6;
    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches the running service by fully qualified class name.
        return manager.getRunningServices(Integer.MAX_VALUE).stream()
                .anyMatch(service -> serviceClass.getName().equals(service.service.getClassName()));
    }
}
