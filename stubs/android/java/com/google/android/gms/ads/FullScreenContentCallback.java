// Stand-in for Google Mobile Ads' FullScreenContentCallback: the events of a shown full-screen ad (never sent, as no ad loads).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
