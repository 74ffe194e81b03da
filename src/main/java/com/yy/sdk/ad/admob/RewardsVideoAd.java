/*
 * Loads and shows an AdMob rewarded video through the RewardedAd API, with a cap on how often it
 * is shown. Each load builds a new RewardedAd and requests into it. showAd asks the
 * FrequencyLimiter how many shows it has recorded in its window. At five or more it refuses,
 * clears jsShow and sends an ADLoadError event; otherwise it records the attempt and posts
 * showRewarded to the UI thread. Show callbacks report opening, closing, show failure and reward
 * to the base hooks.
 */
package com.yy.sdk.ad.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ad.AdBase;
import com.yy.sdk.ad.FrequencyLimiter;

public class RewardsVideoAd extends AdBase {
    private RewardedAd rewardedAd;

    /**
     * Built with 120L, which the log in showAd presents as a two-minute window.
     */
    FrequencyLimiter frequencyLimiter = new FrequencyLimiter(120L);

    RewardsVideoAd(ICommonSDK sdk){
        super(sdk);
        keepWhenHidden = false;
    }

    private void showRewarded() {
        if(rewardedAd == null){
            YYSDKCenter.logE("GGRewardsVideo", "rewardedAd is null!!!");
            return;
        }
        // An ad object that has not finished loading is only logged. No reload happens here.
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    onShowEvent();
                }

                @Override
                public void onRewardedAdClosed() {
                    // setShown is called both on close and on reward, so either path marks the ad
                    // shown.
                    setShown();
                    onClosed();
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    // Called when ad fails to show.
                    onLoadFailed();
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward.
                    setShown();
                    onVideoComplete();
                }
            };
            rewardedAd.show(GameActivity.sGameActivity, adCallback);
        } else {
            YYSDKCenter.logE("GGRewardsVideo", "The rewarded ad wasn't loaded yet.");
        }
    }

    private void loadRewarded(){
        setLoading();
        YYSDKCenter.logD("GGRewardsVideo", "Load google reward video ad,code is:" + code);
        // A new object on every load replaces the previous one, so showRewarded always works on
        // the latest request.
        rewardedAd = new RewardedAd(GameActivity.sGameActivity, code);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                YYSDKCenter.logD("GGRewardsVideo", "Load suc");
                onLoaded();
                // The mediation adapter name is looked up only when logging is enabled.
                if(YYSDKCenter.bEnableLog) {
                    YYSDKCenter.logD("GGRewardsVideo", "ad ClassName:" + rewardedAd.getResponseInfo().getMediationAdapterClassName());
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                // Ad failed to load.
                YYSDKCenter.logD("GGRewardsVideo", "Load failed:" + loadAdError.toString());
                onLoadFailed();
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }
    
    @Override
    protected void showAd() {
        int recentCount = frequencyLimiter.countInWindow();
        // Example: recentCount 4 lets the show through; recentCount 5 blocks it and sends the
        // error event instead.
        if(recentCount >= 5) {
            YYSDKCenter.logE("GGRewardsVideo", "Ad show " + recentCount + ",blocked! first life:" + frequencyLimiter.getOldestAgeSeconds());
            jsShow = false;
            sendGpEvent("ADLoadError", getEventArgs(), true);
            return ;
        }
        YYSDKCenter.logD("GGRewardsVideo", "Ad show " + recentCount + "  in recent 2 minutes.");
        // The attempt is recorded before posting, so it counts toward the cap even if showRewarded
        // then finds no loaded ad.
        frequencyLimiter.record();
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRewarded();
            }
        });
    }

    public void prepare() {
        start();
    }

    /**
     * 显示广告
     */
    @Override
    protected void load() {
        // The waiting state is set before the new RewardedAd is built on the UI thread.
        setWaitAsyncLoad();
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadRewarded();
            }
        });
    }

    public String getAdType(){
        return "RewardsVideoAD";
    }
}
