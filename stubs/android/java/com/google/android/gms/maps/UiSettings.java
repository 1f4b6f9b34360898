// Stand-in for Google Play services maps' UiSettings: takes the switches and keeps none.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
