// Stand-in for the Google Mobile Ads SDK (RewardedInterstitialAdLoadCallback): result of a
// rewarded interstitial load.
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedInterstitialAdLoadCallback {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded(RewardedInterstitialAd ad) {
    }
}
