// Stand-in for Google Play services maps' CameraUpdate: a change of camera that the stand-in GoogleMap applies at once.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        CameraPosition apply(CameraPosition current);
    }

    private final Change change;
    private final String description;

    CameraUpdate(Change change, String description) {
        this.change = change;
        this.description = description;
    }

    CameraPosition apply(CameraPosition current) {
        return change.apply(current);
    }

    @Override
    public String toString() {
        return "CameraUpdate{" + description + "}";
    }
}
