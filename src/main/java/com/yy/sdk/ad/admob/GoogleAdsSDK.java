/*
 * Plugs the Google Mobile Ads SDK into the YYSDKCenter ad framework as a single ad center. init
 * builds the one instance, and its constructor registers it with YYSDKCenter, which then drives
 * the lifecycle hooks. onApplicationCreated starts MobileAds, and onGameActivityCreate logs the
 * advertising id when logging is on. findAd returns an ad from the inherited ads list when one
 * already matches the type; otherwise it creates, initialises and caches a new one. fillAdTypes
 * advertises the same six type strings that findAd can build.
 */
package com.yy.sdk.ad.admob;

import android.content.Context;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.yy.GameActivity;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ad.AdBase;
import com.yy.sdk.ad.AdCenterBase;
import com.yy.sdk.ad.AdVideoBase;

import java.io.IOException;

import org.json.JSONArray;

public class GoogleAdsSDK extends AdCenterBase {

    /**
     * Set by init only while null, so repeated init calls never build or register a second center.
     */
    private static GoogleAdsSDK instance = null;

    public static void init(){
        if (instance == null){
            instance = new GoogleAdsSDK();
        }
    }

    /**
     * The advertising id lookup does blocking I/O and must not run on the main thread, so it runs
     * on its own thread. Each caught failure is logged and leaves adInfo null.
     */
    private void logAdId(){
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    Context context = GameActivity.sGameActivity;
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                }catch(IOException e){
                    YYSDKCenter.logE("GoogleADS","IOException");
                    e.printStackTrace();
                }catch(GooglePlayServicesNotAvailableException e){
                    YYSDKCenter.logE("GoogleADS", "GooglePlayServicesNotAvailableException");
                    e.printStackTrace();
                }catch(GooglePlayServicesRepairableException e){
                    YYSDKCenter.logE("GoogleADS","GooglePlayServicesRepairableException");
                    e.printStackTrace();
                }
                // id stays null when the lookup failed, so the debug line then prints "Google ad
                // id is: null".
                String id = null;
                if (null != adInfo) {
                    try {
                        id = adInfo.getId();
                    }catch(NullPointerException e){
                        e.printStackTrace();
                    }
                }
                YYSDKCenter.logD("GoogleADS","Google ad id is: "+id);
            }
        });
        thread.start();

    }

    /**
     * Registering here means that calling init is enough to hook this center into YYSDKCenter.
     */
    GoogleAdsSDK(){
        YYSDKCenter.onAddCommonSDK(this);
    }

    @Override
    public boolean callFunction(String function, String jsonArg){
        // Only "ShowMediationTestSuite" is handled here, by opening the mediation test suite on
        // the game activity; every other function goes to AdCenterBase.
        if (function.compareTo("ShowMediationTestSuite")==0) {
            MediationTestSuite.launch(GameActivity.sGameActivity);
            return true;
        }

        return super.callFunction(function,jsonArg);
    }

    /**
     * The cached ads are scanned first, so a second request for a type that isType matches returns
     * the existing ad instead of creating another view.
     */
    public AdBase findAd(String adType) {
        for (int i = 0; i < ads.size(); i++) {
            if (ads.get(i).isType(adType)) {
                return ads.get(i);
            }
        }

        // Each new ad is set up before it is cached: the banner builds its view, the info-stream
        // ad builds its container, and the rest call prepare. An unknown type string returns null,
        // so callers must check for it.
        if (adType.compareTo("BannerAD")==0) {
            BannerAd ad = new BannerAd(this);
            ad.createView();
            ads.add(ad);
            return ad;
        } else
        if (adType.compareTo("RewardsVideoAD")==0) {
            RewardsVideoAd ad = new RewardsVideoAd(this);
            ad.prepare();
            ads.add(ad);
            return ad;
        } else
        if (adType.compareTo("InfoStreamAD")==0) {
            InfoStreamAd ad = new InfoStreamAd(this);
            ad.createContainerOnUi();
            ads.add(ad);
            return ad;
        } else
        if (adType.compareTo("OpenScreenAD")==0) {
            OpenScreenAd ad = new OpenScreenAd(this);
            ad.prepare();
            ads.add(ad);
            return ad;
        } else
        if (adType.compareTo("InsertScreenRewardsVideoAD")==0) {
            RewardedInterstitialAd ad = new RewardedInterstitialAd(this);
            ad.prepare();
            ads.add(ad);
            return ad;
        } else
        if (adType.compareTo("InterstitialAD")==0) {
            InterstitialAd ad = new InterstitialAd(this);
            ad.prepare();
            ads.add(ad);
            return ad;
        }
        return null;
    }

    /**
     * MobileAds is initialised whatever isMainProcess is; the completion callback only logs, and
     * ad creation does not wait for it.
     */
    public void onApplicationCreated(final Context context, boolean isMainProcess) {
        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                YYSDKCenter.logD("GoogleADS", "MobileAds init complete!");
            }
        });
    }

    /**
     * The advertising id is fetched only when YYSDKCenter.bEnableLog is set.
     */
    public void onGameActivityCreate(){
        if (YYSDKCenter.bEnableLog){
            logAdId();
        }
    }

    public void onGamePublicReady(){

    }

    /**
     * The first call creates and prepares the open-screen ad through findAd; later calls return
     * the cached one.
     */
    public AdVideoBase getOpenScreenAd() {
        return (AdVideoBase) findAd("OpenScreenAD");
    }

    /**
     * These strings must match the ones findAd compares, or an advertised type would resolve to
     * null.
     */
    @Override
    public void fillAdTypes(JSONArray array) {
        array.put("BannerAD");
        array.put("RewardsVideoAD");
        array.put("InfoStreamAD");
        array.put("OpenScreenAD");
        array.put("InsertScreenRewardsVideoAD");
        array.put("InterstitialAD");
    }

    @Override
    public String getSDKName() {
        return "Google";
    }

    @Override
    public String getDefaultAdCode() {
        return "YOUR_ADMOB_AD_UNIT_ID";
    }
}
