// Stand-in for the Google Mobile Ads SDK (RewardedInterstitialAdLoadCallback): result of a
// rewarded interstitial load.
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedInterstitialAdLoadCallback {
    /** Load failed. */
    public void b(LoadAdError loadAdError) {
    }

    /** Ad loaded. */
    public void c(RewardedInterstitialAd ad) {
    }
}
