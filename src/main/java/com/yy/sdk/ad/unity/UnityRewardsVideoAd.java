/*
 * Plays a Unity rewarded video for the placement held in this.code. Because the ad registers
 * itself as a UnityAds listener, it receives callbacks for every placement; each handler returns
 * early when the id is not its own. Readiness is reported two ways: load checks isReady on the UI
 * thread, and onUnityAdsReady marks the ad loaded when the SDK signals it. A finish with COMPLETED
 * reports the video as complete before closing, while SKIPPED or ERROR only close.
 */
package com.yy.sdk.ad.unity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.yy.GameActivity;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ad.AdBase;

public class UnityRewardsVideoAd extends AdBase implements IUnityAdsListener {

    public UnityRewardsVideoAd(UnityAdsSDK sdk) {
        super(sdk);

    }

    /**
     * If the placement is not ready yet, the ad stays loading until onUnityAdsReady arrives.
     */
    private void checkReady() {
        if (UnityAds.isReady(this.code)) {
            onLoaded();
        } else {
            setLoading();
        }
    }

    protected void showAd() {
        // Showing is skipped without any callback when the placement is not ready.
        if (UnityAds.isReady(this.code)) {
            UnityAds.show(GameActivity.sGameActivity, this.code);
        }
    }

    public void prepare(){
        // Registers this ad as a listener before start so that no ready callback for the
        // placement is missed.
        UnityAds.addListener(this);

        start();
    }

    public boolean canAutoShow(){
        return UnityAds.isReady(this.code);
    }

    protected void load(){
        setWaitAsyncLoad();

        GameActivity.sGameActivity.runOnUiThread(new Runnable() { // Important, use runOnUiThread()
            @Override
            public void run() {
                checkReady();
            }
        });
    }

    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        if (message.compareTo(this.code)!=0) {
            return;
        }
        YYSDKCenter.logE("URewardsVideo","onUnityAdsError:"+message);
    }

    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        if (placementId.compareTo(this.code)!=0) {
            return;
        }
        // onVideoComplete is called before onClosed, so the reward is reported before the close
        // and only for a finished video.
        if(result.equals(UnityAds.FinishState.COMPLETED)){
            YYSDKCenter.logD("URewardsVideo","Ad finished:"+placementId);
            onVideoComplete();
            onClosed();
        } else if (result.equals(UnityAds.FinishState.SKIPPED)){
            YYSDKCenter.logD("URewardsVideo","Ad skiped:"+placementId);
            onClosed();
        } else if (result.equals(UnityAds.FinishState.ERROR)){
            YYSDKCenter.logE("URewardsVideo","AD error!");
            onClosed();
        }
    }

    public void onUnityAdsReady(String placementId) {
        if (placementId.compareTo(this.code)!=0) {
            return;
        }
        onLoaded();
        YYSDKCenter.logD("URewardsVideo","Load suc:"+placementId);
    }

    /**
     * The ad is marked shown only when playback actually starts.
     */
    public void onUnityAdsStart(String placementId) {
        if (placementId.compareTo(this.code)!=0) {
            return;
        }
        YYSDKCenter.logD("URewardsVideo","AD start:"+placementId);
        setShown();
    }

    public String getAdType() { return "RewardsVideoAD"; }
}
