/*
 * Loads at most one rewarded ad at a time and shows it on request. Once an ad is used or fails,
 * the next one is loaded. The listener lets the caller continue after the ad: it fires when no ad
 * is ready, when showing fails, or when the user earned the reward.
 */
package com.brarotec.kilometertaxi.core;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdManager {
    private final Activity activity;
    private final String adUnitId;
    private RewardedAd rewardedAd;
    /**
     * Set while a load is in flight, so a second loadAd call cannot start a parallel request.
     */
    private boolean isLoading;

    public RewardedAdManager(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        // Returns early while a load is running or an unused ad is waiting.
        if (isLoading || rewardedAd != null)
            return;

        isLoading = true;
        RewardedAd.load(activity, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                isLoading = false;
                rewardedAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                isLoading = false;
            }
        });
    }

    public void showAd(OnShowRewardedAdCompleteListener listener) {
        if (rewardedAd == null) {
            // With no ad ready, the caller is not blocked: the listener fires at once and a load
            // starts for next time.
            listener.onRewardedAdComplete();
            loadAd();
            return;
        }

        RewardedAd ad = rewardedAd;
        // Cleared before showing because a rewarded ad can only be shown once.
        rewardedAd = null;
        // A one-element array so the reward lambda can set a flag that the dismiss callback reads.
        boolean[] isRewardEarned = {false};

        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // An ad closed without earning the reward never calls the listener.
                if (isRewardEarned[0])
                    listener.onRewardedAdComplete();
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                listener.onRewardedAdComplete();
                loadAd();
            }
        });
        // The reward callback only records the reward; the listener waits until the ad is
        // dismissed.
        ad.show(activity, rewardItem -> isRewardEarned[0] = true);
    }

    public interface OnShowRewardedAdCompleteListener {
        void onRewardedAdComplete();
    }
}
