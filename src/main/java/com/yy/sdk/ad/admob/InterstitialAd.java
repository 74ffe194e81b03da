package com.yy.sdk.ad.admob;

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

    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    public InterstitialAd(ICommonSDK sdk){
        super(sdk);
    }

    private void loadInterstitial(){
        setLoading();
        YYSDKCenter.logD("GGInterstitialAd", "Load ad:" + code);
        // The wrapper and listener are created once and reused for every later load.
        if(interstitialAd == null) {
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(GameActivity.sGameActivity);
            interstitialAd.setAdUnitId(code);
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void R() {
                    // Code to be executed when an ad finishes loading.
                    YYSDKCenter.logD("GGInterstitialAd", "Load suc");
                    onLoaded();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Code to be executed when an ad request fails.
                    YYSDKCenter.logE("GGInterstitialAd", "Load failed:" + adError.c());
                    onLoadFailed();
                }


                @Override
                public void v() {
                    InterstitialAd.super.onClick();
                }

                @Override
                public void T() {
                    InterstitialAd.super.onShown();
                }

                // After the ad closes it is consumed, so a new load starts at once. Load results
                // keep coming through the same listener.
                @Override
                public void A() {
                    InterstitialAd.super.onClosed();
                    //the ad has been used, reload it.
                    loadInterstitial();
                }

                @Override
                public void N() {}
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

    public void retry() {
        start2();
    }


    protected void showInterstitial(){
        // Shows only when the loaded check passes; otherwise the call just logs.
        if (interstitialAd != null && interstitialAd.c()) {
            interstitialAd.j();
        } else {
            YYSDKCenter.logE("TAG", "The interstitial wasn't loaded yet.");
        }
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
                loadInterstitial();
            }
        });
    }

    @Override
    public String getAdType(){
        return "InterstitialAD";
    }
}
