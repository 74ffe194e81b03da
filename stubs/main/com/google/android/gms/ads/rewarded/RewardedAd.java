// Stand-in for the Google Mobile Ads SDK (RewardedAd): a full-screen rewarded ad. Loads and shows
// are answered on the main looper; a shown ad is used up.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
    // Test hook: the rewarded ad on screen (null when none), for a test to act as the user.
    public static RewardedAd showing;

    private final String adUnitId;
    private boolean loaded;
    private ResponseInfo responseInfo;
    private RewardedAdCallback showCallback;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The request is ignored here. The real SDK sends its targeting with the ad request.
     */
    public void loadAd(AdRequest adRequest, final RewardedAdLoadCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.length() == 0) {
                    callback.onRewardedAdFailedToLoad(new LoadAdError("empty ad unit id"));
                    return;
                }
                loaded = true;
                // The stand-in itself is the adapter that served the ad.
                responseInfo = new ResponseInfo(RewardedAd.class.getName());
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Response info of the loaded ad (null before a load succeeded). */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!loaded) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onRewardedAdFailedToShow(new AdError("ad not loaded or already shown"));
                }
            });
            return;
        }
        loaded = false;
        showCallback = callback;
        showing = this;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdOpened();
            }
        });
    }

    // Test hook: the user closes the ad.
    public void close() {
        if (showing == this) {
            showing = null;
        }
        final RewardedAdCallback callback = showCallback;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdClosed();
            }
        });
    }

    // Test hook: the user watched enough to earn the reward.
    public void earnReward() {
        final RewardedAdCallback callback = showCallback;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onUserEarnedReward(new RewardItem());
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
