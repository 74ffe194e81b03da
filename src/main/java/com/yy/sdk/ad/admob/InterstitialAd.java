/*
 * Wraps AdMob's InterstitialAd class. One instance is created on the first load and reused; every
 * later load only issues a new request on it. The listener passes load, failure, click, open and
 * close to the base-class hooks, and closing starts another load at once. showAd posts
 * showInterstitial to the UI thread, which shows only an ad that has finished loading.
 */
package com.yy.sdk.ad.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ad.AdBase;

/**
 * 泛型插屏广告
 */
public class InterstitialAd extends AdBase {

    /**
     * Created lazily in loadInterstitial and kept for the lifetime of this object.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    public InterstitialAd(ICommonSDK sdk){
        super(sdk);
    }

    private void loadInterstitial(){
        setLoading();
        YYSDKCenter.logD("GGInterstitialAd", "Load ad:" + code);
        // The unit id and listener are set only once; later calls skip straight to the request
        // below.
        if(interstitialAd == null) {
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(GameActivity.sGameActivity);
            interstitialAd.setAdUnitId(code);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    YYSDKCenter.logD("GGInterstitialAd", "Load suc");
                    onLoaded();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Code to be executed when an ad request fails.
                    YYSDKCenter.logE("GGInterstitialAd", "Load failed:" + adError.getMessage());
                    onLoadFailed();
                }


                @Override
                public void onAdClicked() {
                    onClick();
                }

                @Override
                public void onAdOpened() {
                    // Opening the interstitial is reported as shown.
                    onShown();
                }

                @Override
                public void onAdClosed() {
                    onClosed();
                    //the ad has been used, reload it.
                    loadInterstitial();
                }

                @Override
                public void onAdLeftApplication() {}
            });
        }
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void showAd() {
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showInterstitial();
            }
        });
    }

    /**
     * Only delegates to the base class's start().
     */
    public void prepare() {
        start();
    }


    protected void showInterstitial(){
        // If nothing is loaded, this only logs. It triggers no load.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            YYSDKCenter.logE("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    /**
     * 显示广告
     */
    @Override
    protected void load() {
        // The waiting state is set before the request is posted to the UI thread.
        setWaitAsyncLoad();
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadInterstitial();
            }
        });
    }

    @Override
    public String getAdType(){
        return "InterstitialAD";
    }
}
