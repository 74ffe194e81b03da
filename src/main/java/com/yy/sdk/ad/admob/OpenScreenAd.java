/*
 * Loads and shows an AdMob app-open ad in portrait orientation. loadAppOpenAd reuses a cached ad
 * loaded less than two hours ago instead of requesting a new one, and records the load time
 * whenever a new ad arrives. showAppOpenAd shows only when no app-open ad is showing and the
 * cached one is still fresh; otherwise it starts a load. Dismissal clears the ad and loads the
 * next one. onLoaded additionally sets jsShow when the SDK and manager conditions allow.
 */
package com.yy.sdk.ad.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.yy.GameActivity;
import com.yy.GameApplication;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ad.ADSDKManager;
import com.yy.sdk.ad.AdVideoBase;

import java.util.Date;

public class OpenScreenAd extends AdVideoBase {
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private AppOpenAd appOpenAd = null;
    /**
     * Stays 0 until the first successful load. isAdAvailable also requires a non-null ad, so the 0
     * never makes an ad count as fresh.
     */
    private long loadTimeMillis = 0;

    /**
     * Static, so it is shared by every instance. It is set true when content shows and false on
     * dismissal.
     */
    private static boolean isShowing;

    public OpenScreenAd(ICommonSDK sdk){
        super(sdk);
    }

    private void loadAppOpenAd(){
        setLoading();
        // A fresh cached ad is reported as loaded without a network request.
        if(isAdAvailable()){
            onLoaded();
            return;
        }
        YYSDKCenter.logD("GGOpenScreenAD", "Load ad:" + code);

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback(){
            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                onLoadFailed();
                YYSDKCenter.logE("GGOpenScreenAD", "Load failed:" + loadAdError.getMessage());
            }

            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                YYSDKCenter.logD("GGOpenScreenAD", "Load complete.");
                appOpenAd = ad;
                loadTimeMillis = (new Date()).getTime();
                onLoaded();
            }
        };

        AdRequest request = buildRequest();
        // Uses the application context, with the portrait orientation fixed.
        AppOpenAd.load(GameApplication.instance, code, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    private AdRequest buildRequest() {
        return new AdRequest.Builder().build();
    }

    /** Check if ad exists and can be shown. */
    private boolean isAdAvailable() {
        // Example: an ad loaded at time T is available at T+1.5h, because 5,400,000 ms < 7,200,000
        // ms. At exactly T+2h it is not available, because the comparison is strict.
        return appOpenAd != null && isLoadedWithin(2);
    }

    /** Shows the ad if one isn't already showing. */
    private void showAppOpenAd(){
        if(!isShowing && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Set the ad reference to null so the ad is not shown a second time.
                    appOpenAd = null;
                    isShowing = false;
                    onClosed();
                    // Dismissal is where the next ad gets requested, so one is usually ready for
                    // the following show.
                    loadAppOpenAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    YYSDKCenter.logE("GGOpenScreenAD","show error:" + adError.getMessage());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.

                    isShowing = true;
                    YYSDKCenter.logD("GGOpenScreenAD", "show suc");
                    onShowEvent();
                }
            };
            appOpenAd.show(GameActivity.sGameActivity, fullScreenContentCallback);
        }else{
            YYSDKCenter.logD("GGOpenScreenAD", "Can not show ad.");
            // If the else path is taken only because another ad is showing while this one is still
            // fresh, loadAppOpenAd reports it loaded again rather than requesting.
            loadAppOpenAd();
        }
    }

    /** Checks whether the ad was loaded less than the given number of hours ago. */
    private boolean isLoadedWithin(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTimeMillis;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    @Override
    protected void onLoaded(){
        super.onLoaded();
        // jsShow is set only if it is not already set, the app is not on its first run, the
        // version check has not completed, and the manager allows an open ad.
        if(!jsShow && !YYSDKCenter.isFirstRun() && !YYSDKCenter.isVersionCheckComplete() && ADSDKManager.getInstance().canShowOpenAd()){
            setJsShow(true);
        }
    }

    @Override
    protected void showAd() {
        showAppOpenAd();
    }

    public void prepare() {
        start();
    }

    @Override
    protected void load() {
        setWaitAsyncLoad();
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAppOpenAd();
            }
        });
    }

    public String getAdType(){
        return "OpenScreenAD";
    }

    /**
     * App-open ads give no reward, and setVideoDuration below ignores its argument.
     */
    public boolean isRewardable(){
        return false;
    }

    public void setVideoDuration(int duration){

    }
}
