package com.yy.sdk.ad.admob;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ad.AdBase;

public class RewardsVideoAd extends AdBase {
    private com.google.android.gms.ads.rewarded.RewardedAd rewardedAd;

    /**
     * Tracks recent shows; 120 seconds matches the "recent 2 minutes" in the log.
     */
    com.yy.sdk.ad.FrequencyLimiter frequencyLimiter = new com.yy.sdk.ad.FrequencyLimiter(120L);

    RewardsVideoAd(ICommonSDK sdk){
        super(sdk);
        // This ad is not kept when hidden.
        keepWhenHidden = false;
    }

    private void showRewarded() {
        if(rewardedAd == null){
            YYSDKCenter.logE("GGRewardsVideo", "rewardedAd is null!!!");
            return;
        }
        // Shows only a loaded ad; otherwise the call just logs.
        if (rewardedAd.c()) {
            com.google.android.gms.ads.rewarded.RewardedAdCallback adCallback = new com.google.android.gms.ads.rewarded.RewardedAdCallback() {
                @Override
                public void d() {
                    onShowEvent();
                }

                @Override
                public void a() {
                    setShown();
                    onClosed();
                }

                // A show failure is reported as a load failure.
                @Override
                public void onRewardedAdFailedToShow(com.google.android.gms.ads.AdError adError) {
                    // Called when ad fails to show.
                    onLoadFailed();
                }

                @Override
                public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem reward) {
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
        // Each load builds a new RewardedAd and stores it at once, so a show before the callback
        // sees an unloaded ad and only logs.
        RewardedAd rAd = new com.google.android.gms.ads.rewarded.RewardedAd(GameActivity.sGameActivity,
                code);
        rewardedAd = rAd;
        com.google.android.gms.ads.rewarded.RewardedAdLoadCallback adLoadCallback = new com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
            @Override
            public void c() {
                // Ad successfully loaded.
                YYSDKCenter.logD("GGRewardsVideo", "Load suc");
                onLoaded();
                if(YYSDKCenter.bEnableLog) {
                    // The ad's class name is fetched only when logging is on.
                    YYSDKCenter.logD("GGRewardsVideo", "ad ClassName:" + rewardedAd.b().a());
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                // Ad failed to load.
                YYSDKCenter.logD("GGRewardsVideo", "Load failed:" + loadAdError.toString());
                onLoadFailed();
            }
        };
        rAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }
    
    @Override
    protected void showAd() {
        int recentCount = frequencyLimiter.countInWindow();
        // From the fifth show within the window on, the show is refused, the pending show flag is
        // cleared and a load-error event is sent. Refused shows are not recorded.
        if(recentCount >= 5) {
            YYSDKCenter.logE("GGRewardsVideo", "Ad show " + recentCount + ",blocked! first life:" + frequencyLimiter.getOldestAgeSeconds());
            jsShow = false;
            sendGpEvent("ADLoadError", getEventArgs(), true);
            return ;
        }
        YYSDKCenter.logD("GGRewardsVideo", "Ad show " + recentCount + "  in recent 2 minutes.");
        // The show is recorded before it is posted, so it counts even if showRewarded later finds
        // no loaded ad.
        frequencyLimiter.record();
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRewarded();
            }
        });
    }

    public void retry() {
        start2();
    }

    /**
     * 显示广告
     */
    @Override
    protected void performShow() {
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
