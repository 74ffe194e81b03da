// Stand-in for the Google Mobile Ads SDK (AdListener): ad events, in the SDK's obfuscated names.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Ad closed. */
    public void A() {
    }

    /** User left the app (after a click). */
    public void N() {
    }

    /** Ad loaded. */
    public void R() {
    }

    /** Ad opened / impression. */
    public void T() {
    }

    /** Ad clicked. */
    public void v() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
