// Stand-in for the Google Mobile Ads SDK (AdListener): ad events.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
