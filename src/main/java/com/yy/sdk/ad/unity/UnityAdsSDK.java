/*
 * Registers Unity Ads as an ad center that serves banner and rewarded-video ads. The public
 * constructor registers with YYSDKCenter, and init keeps a single instance. When the game activity
 * is created, a logging listener is added and UnityAds is initialised with gameId. findAd reuses
 * an ad from the inherited list or creates and caches one of the two supported types.
 */
package com.yy.sdk.ad.unity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.yy.GameActivity;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ad.AdBase;
import com.yy.sdk.ad.AdCenterBase;

import org.json.JSONArray;

public class UnityAdsSDK extends AdCenterBase{
    private String gameId = "YOUR_UNITY_GAME_ID";
    private static UnityAdsSDK instance = null;

    public  UnityAdsSDK(){
        YYSDKCenter.onAddCommonSDK(this);
    }

    private void initUnityAds(){

        // This listener only logs; rewarded-video ads add themselves as further listeners to react
        // to their own placements.
        UnityAds.addListener(new IUnityAdsListener(){

            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                YYSDKCenter.logE("UnityADs","onUnityAdsError:"+message);
            }

            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                YYSDKCenter.logD("UnityADs","onUnityAdsFinish:"+placementId);
            }

            public void onUnityAdsReady(String placementId) {
                YYSDKCenter.logD("UnityADs","onUnityAdsReady:"+placementId);
            }

            public void onUnityAdsStart(String placementId) {
                YYSDKCenter.logD("UnityADs","onUnityAdsStart:"+placementId);
            }
        });
        // The third argument is Unity's test-mode flag, so turning on logging also requests test
        // ads.
        UnityAds.initialize(GameActivity.sGameActivity, gameId, YYSDKCenter.bEnableLog);
    }

    public static void init(){
        if (instance == null) {
            instance = new UnityAdsSDK();
        }

    }

    /**
     * An ad whose isType matches is reused. A banner builds its container on the UI thread, a
     * rewarded video registers and starts through prepare, and any other type returns null.
     */
    public AdBase findAd(String adType) {
        for(int i=0;i<ads.size();i++) {
            if (ads.get(i).isType(adType)) {
                return ads.get(i);
            }
        }

        if (adType.compareTo("BannerAD")==0) {
            UnityBannerAd ad = new UnityBannerAd(this);
            ad.createBannerOnUi();
            ads.add(ad);
            return ad;
        } else
        if (adType.compareTo("RewardsVideoAD")==0) {
            UnityRewardsVideoAd ad = new UnityRewardsVideoAd(this);
            ad.prepare();
            ads.add(ad);
            return ad;
        }
        return null;
    }

    @Override
    public void onGameActivityCreate(){
        initUnityAds();
    }

    /**
     * Lists only the two types findAd can create.
     */
    public void fillAdTypes(JSONArray array) {
        array.put("BannerAD");
        array.put("RewardsVideoAD");
    }

    public String getSDKName() { return "Unity"; }
}
