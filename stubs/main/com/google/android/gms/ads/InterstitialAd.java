// Stand-in for the Google Mobile Ads SDK (InterstitialAd): a full-screen ad with an AdListener.
// Loads and shows are answered on the main looper; a shown ad is used up.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    // Test hook: the interstitial on screen (null when none), for a test to act as the user.
    public static InterstitialAd showing;

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // An unset unit id fails through the listener; the real InterstitialAd throws
        // IllegalStateException from loadAd.
        final boolean ok = adUnitId != null && adUnitId.length() > 0;
        post(new Runnable() {
            @Override
            public void run() {
                loaded = ok;
                if (adListener == null) {
                    return;
                }
                if (ok) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(new LoadAdError("empty ad unit id"));
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the ad if loaded; otherwise does nothing. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        showing = this;
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });
    }

    // Test hook: the user closes the ad.
    public void close() {
        if (showing == this) {
            showing = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }

    // Test hook: the user clicks the ad.
    public void click() {
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
