// Stand-in for the Google Mobile Ads SDK (AdView): a banner view. Loads are answered on the main
// looper (a blank banner for a non-empty unit id, unless a test says the service has none to
// serve for the next request). A user's click is an ordinary View click. The
// stand-in reports no impression for banners.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    /** The ad service has no banner to serve for the next request (a test sets it). */
    public static boolean noFillNext;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Unit id and size may be set again here; the real AdView throws IllegalStateException on a
     * second set.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The view takes at least the banner's size. */
    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(adSize.width * density));
        setMinimumHeight(Math.round(adSize.height * density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        final boolean ok = !noFillNext && adUnitId != null && adUnitId.length() > 0;
        noFillNext = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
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

    /** A click on the banner is reported as clicked, then left application. */
    @Override
    public boolean performClick() {
        super.performClick();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClicked();
                    adListener.onAdLeftApplication();
                }
            }
        });
        return true;
    }
}
