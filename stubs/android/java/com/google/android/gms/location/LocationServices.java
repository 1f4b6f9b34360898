// Stand-in for Google Play services location's LocationServices: gives the stand-in FusedLocationProviderClient.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
