/*
 * Shows a Unity banner inside a FrameLayout container placed on the game activity's frame.
 * createBannerOnUi builds the hidden white container on the UI thread and calls start. load marks
 * the ad as waiting, then loadBanner runs on the UI thread, destroys any previous BannerView and
 * requests a new one sized from widthDp and heightDp. BannerListener reports the result back
 * through onLoaded, onLoadFailed and onClick.
 */
package com.yy.sdk.ad.unity;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ad.AdBase;
import com.yy.sdk.ad.ScreenUtils;

public class UnityBannerAd extends AdBase {
    private BannerView bannerView;

    /**
     * An inner class, so its callbacks can reach the outer ad's container and state hooks.
     */
    private class BannerListener implements BannerView.IListener {
        @Override
        public void onBannerClick(BannerView bannerAdView) {
            onClick();
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
            YYSDKCenter.logE("UBanner", "Load failed："+errorInfo.errorMessage);
            onLoadFailed();
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerAdView) {

        }

        @Override
        public void onBannerLoaded(BannerView bannerAdView) {
            YYSDKCenter.logD("UBanner", "Load suc");
            // Clearing the container first keeps reloads from stacking banners in it.
            container.removeAllViews();
            container.addView(bannerAdView);

            onLoaded();
        }
    }

    public UnityBannerAd(ICommonSDK sdk) {
        super(sdk);
    }

    //This function should call in UI thread
    private void addBannerLayout(){
        // Creates the container hidden with a white background; it is added to the game frame and
        // then start is called.
        FrameLayout layout = new FrameLayout(GameActivity.sGameActivity);
        layout.setBackgroundColor(Color.WHITE);
        layout.setVisibility(View.INVISIBLE);

        this.container = layout;
        GameActivity.sGameActivity.getFrameLayout().addView(layout);

        start();
    }

    /**
     * When a size is below 1 it falls back: the width to the full screen width in dp and the
     * height to 50. For example, with widthDp 0 and heightDp 0 on a 360 dp wide screen it requests
     * 360×50.
     */
    private void loadBanner(){
        setLoading();

        // The previous view is destroyed before a new one replaces it, so only one banner is
        // loading or shown at a time.
        if (bannerView!=null) {
            bannerView.destroy();
        }
        int width =this.widthDp;
        int height =this.heightDp;
        if (width<1) {
            width = (int)ScreenUtils.getScreenWidthDp(GameActivity.sGameActivity);
        }
        if (height<1) {
            height=50;
        }
        YYSDKCenter.logD("UBanner", "Width:"+width+",height:"+height);
        bannerView = new BannerView(GameActivity.sGameActivity, this.code, new UnityBannerSize(width, height));
        bannerView.setListener(new BannerListener());
        bannerView.load();
    }

    public void createBannerOnUi() {
        GameActivity.sGameActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                addBannerLayout();
            }
        });
    }

    protected void load(){
        // The ad is marked as waiting before the work is posted, because loadBanner only runs
        // later on the UI thread.
        setWaitAsyncLoad();

        GameActivity.sGameActivity.runOnUiThread(new Runnable() { // Important, use runOnUiThread()
            @Override
            public void run() {
                loadBanner();
            }
        });

    }

    public String getAdType() { return "BannerAD"; }
}
