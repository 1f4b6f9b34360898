// Stand-in for Mobile Ads' InitializationStatus: empty.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
