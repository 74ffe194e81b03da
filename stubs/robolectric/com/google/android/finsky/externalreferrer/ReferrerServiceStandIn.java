// Stand-in for the Play Store's install referrer service (com.android.vending's
// GetInstallReferrerService), which the real installreferrer library binds to: test scope, a test
// installs it through Robolectric and gives it the referrer it answers with.
package com.google.android.finsky.externalreferrer;

import android.os.Bundle;

public class ReferrerServiceStandIn extends IGetInstallReferrerService.Stub {
    private final String referrer;
    // Test hook: how many times the referrer was asked for.
    public int requests;

    public ReferrerServiceStandIn(String referrer) {
        this.referrer = referrer;
    }

    @Override
    public Bundle c(Bundle request) {
        // Answers install_referrer only, without the service's timestamps.
        requests++;
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        return details;
    }
}
