/*
 * Loads and shows an AdMob rewarded interstitial, acting as its own reward listener. Every load
 * posts loadRewardedInterstitial, which requests a new ad; when one arrives it replaces the field
 * and gets a full-screen callback that reports dismissal, show failure and showing. showAd checks
 * for an ad and then posts showOnUi, which passes this object as the reward listener, so an earned
 * reward reaches onVideoComplete. The field keeps the last loaded ad until a later load replaces
 * it.
 */
package com.yy.sdk.ad.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ad.AdBase;

public class RewardedInterstitialAd extends AdBase implements OnUserEarnedRewardListener {
    /**
     * Assigned only in the load callback's onAdLoaded.
     */
    private com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd rewardedInterstitialAd;

    public RewardedInterstitialAd (ICommonSDK sdk){
        super(sdk);
    }

    private void showOnUi(){
        // Copies the field into a local, so the null check and show() use the same ad even if a
        // load replaces the field in between.
        com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd ad = rewardedInterstitialAd;
        if(ad == null){
            return;
        }
        ad.show(GameActivity.sGameActivity, this);
    }

    private void loadRewardedInterstitial(){
        setLoading();
        // Static load with the activity as context. The ad arrives only through the callback
        // below.
        com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd.load(GameActivity.sGameActivity, code,
                new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        onLoadFailed();
                        YYSDKCenter.logE("GGISRewardsVideo", "Load error:" + loadAdError.getMessage());
                    }

                    @Override
                    public void onAdLoaded(final com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd ad) {
                        rewardedInterstitialAd = ad;
                        // The callback is attached before onLoaded, so any show that follows the
                        // loaded report already has it.
                        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                onClosed();
                                YYSDKCenter.logD("GGISRewardsVideo", "onAdDismissedFullScreenContent");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                YYSDKCenter.logE("GGISRewardsVideo","onAdFailedToShowFullScreenContent");
                                // A failure to show is reported through the same hook as a load
                                // failure.
                                onLoadFailed();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                setShown();
                                onShowEvent();
                                YYSDKCenter.logD("GGISRewardsVideo","onAdShowedFullScreenContent");
                            }
                        });

                        YYSDKCenter.logD("GGISRewardsVideo", "Load suc");
                        onLoaded();
                    }
                });
    }

    @Override
    protected void showAd() {
        // The field is checked here on the calling thread and again in showOnUi, because it can
        // change before the posted task runs.
        if(rewardedInterstitialAd == null){
            YYSDKCenter.logE("GGISRewardsVideo", "showAD,ad is empty.");
            return;
        }

        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOnUi();
            }
        });
    }

    public void prepare() {
        start();
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // Handle the reward.
        YYSDKCenter.logD("GGISRewardsVideo", "onUserEarnedReward!");
        // The only path in this class that reports a completed reward.
        onVideoComplete();
    }

    @Override
    protected void load() {
        setWaitAsyncLoad();
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every load requests a fresh ad and replaces the previous one when it
                // arrives.
                loadRewardedInterstitial();
            }
        });
    }

    public String getAdType(){
        return "InsertScreenRewardsVideoAD";
    }
}
