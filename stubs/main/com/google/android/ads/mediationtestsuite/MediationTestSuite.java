// Stand-in for the Google Mobile Ads Mediation Test Suite (MediationTestSuite): a debug UI for
// checking mediation setups; the stand-in opens nothing and only records where it was launched.
package com.google.android.ads.mediationtestsuite;

import android.content.Context;

public class MediationTestSuite {
    // Test hook: the context the suite was last launched from (null until launched).
    public static Context lastLaunchedFrom;

    public static void launch(Context context) {
        lastLaunchedFrom = context;
    }
}
