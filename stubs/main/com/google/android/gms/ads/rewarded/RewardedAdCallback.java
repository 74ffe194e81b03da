// Stand-in for the Google Mobile Ads SDK (RewardedAdCallback): events of a shown rewarded ad.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdError;

public abstract class RewardedAdCallback {
    public void onRewardedAdClosed() {
    }

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdFailedToShow(AdError adError) {
    }

    public void onUserEarnedReward(RewardItem reward) {
    }
}
