// Stand-in for the Google Mobile Ads SDK (AppOpenAd): a full-screen ad shown when the app opens.
// Loads and shows are answered on the main looper; a shown ad is used up.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    // Test hook: the app-open ad on screen (null when none), for a test to act as the user.
    public static AppOpenAd showing;

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private boolean used;
    private FullScreenContentCallback contentCallback;

    private AppOpenAd() {
    }

    /**
     * The request and orientation are ignored here. The real SDK sends both with the ad request.
     */
    public static void load(Context context, final String adUnitId, AdRequest adRequest, int orientation,
            final AppOpenAdLoadCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.length() == 0) {
                    callback.onAppOpenAdFailedToLoad(new LoadAdError("empty ad unit id"));
                } else {
                    callback.onAppOpenAdLoaded(new AppOpenAd());
                }
            }
        });
    }

    public void show(Activity activity, final FullScreenContentCallback callback) {
        if (used) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onAdFailedToShowFullScreenContent(new AdError("ad already shown"));
                }
            });
            return;
        }
        used = true;
        contentCallback = callback;
        showing = this;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAdShowedFullScreenContent();
            }
        });
    }

    // Test hook: the user closes the ad.
    public void close() {
        if (showing == this) {
            showing = null;
        }
        final FullScreenContentCallback callback = contentCallback;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        }

        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }
    }
}
