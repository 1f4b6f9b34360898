// Stand-in for Google Play services maps' UiSettings: takes the gesture switches; there are no gestures here.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
