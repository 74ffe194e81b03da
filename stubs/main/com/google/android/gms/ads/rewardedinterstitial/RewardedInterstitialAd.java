// Stand-in for the Google Mobile Ads SDK (RewardedInterstitialAd): a full-screen rewarded ad shown
// at a natural break. Loads and shows are answered on the main looper; a shown ad is used up.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardedInterstitialAd {
    // Test hook: the rewarded interstitial on screen (null when none), for a test to act as the
    // user.
    public static RewardedInterstitialAd showing;

    private boolean used;
    private FullScreenContentCallback contentCallback;
    private OnUserEarnedRewardListener rewardListener;

    private RewardedInterstitialAd() {
    }

    /**
     * The request is ignored here. The real SDK sends its targeting with the ad request.
     */
    public static void load(Context context, final String adUnitId, AdRequest adRequest,
            final RewardedInterstitialAdLoadCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.length() == 0) {
                    callback.onAdFailedToLoad(new LoadAdError("empty ad unit id"));
                } else {
                    callback.onAdLoaded(new RewardedInterstitialAd());
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (used) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (contentCallback != null) {
                        contentCallback.onAdFailedToShowFullScreenContent(new AdError("ad already shown"));
                    }
                }
            });
            return;
        }
        used = true;
        rewardListener = listener;
        showing = this;
        post(new Runnable() {
            @Override
            public void run() {
                if (contentCallback != null) {
                    contentCallback.onAdShowedFullScreenContent();
                }
            }
        });
    }

    // Test hook: the user closes the ad.
    public void close() {
        if (showing == this) {
            showing = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (contentCallback != null) {
                    contentCallback.onAdDismissedFullScreenContent();
                }
            }
        });
    }

    // Test hook: the user watched enough to earn the reward.
    public void earnReward() {
        final OnUserEarnedRewardListener listener = rewardListener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUserEarnedReward(new RewardItem());
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
