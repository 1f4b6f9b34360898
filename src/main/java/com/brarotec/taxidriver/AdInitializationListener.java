/*
 * Receives the ads SDK's initialization-complete callback while holding the MainActivity passed
 * in; the callback body is empty, so completion starts no further work.
 */
package com.brarotec.taxidriver;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class AdInitializationListener implements OnInitializationCompleteListener {
    final MainActivity mainActivity;

    AdInitializationListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
