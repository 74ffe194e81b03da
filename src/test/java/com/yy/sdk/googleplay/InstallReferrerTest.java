/*
 * Checks the install referrer read at start-up: a start with a store present asks the referrer
 * service once and passes the utm_source value to the game through setDynamicSid, while a
 * google-play source is left out.
 */
package com.yy.sdk.googleplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.google.android.finsky.externalreferrer.ReferrerServiceStandIn;
import com.yy.GameTestBase;
import com.yy.sdk.YYSDKCenter;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class InstallReferrerTest extends GameTestBase {

    /**
     * Installs a package named com.android.vending with a bindable referrer service and routes
     * binding of that intent to the given service object, then restarts so that start-up sees the
     * store.
     */
    private ReferrerServiceStandIn startWithStore(String referrer) {
        ReferrerServiceStandIn service = new ReferrerServiceStandIn(referrer);
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        pm.installPackage(store);
        ComponentName name = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        String action = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
        pm.addServiceIfNotPresent(name);
        pm.addIntentFilterForService(name, new IntentFilter(action));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setComponent(name), name, service);
        restartApp();
        YYSDKCenter.onGamePublicReady();
        idle();
        return service;
    }

    @Test
    public void firstStartTakesUtmSourceAsSidOnce() {
        // The referrer is URL-encoded here (%3D for =, %26 for &), and fb_ads is still expected as
        // the sid.
        ReferrerServiceStandIn service = startWithStore("utm_source%3Dfb_ads%26utm_medium%3Dcpc");
        assertEquals(Arrays.asList("fb_ads"), events("setDynamicSid"));
        restartApp();
        // A second start must not ask the service again.
        assertEquals(1, service.requests);
    }

    @Test
    public void googlePlaySourceIsSkipped() {
        ReferrerServiceStandIn service = startWithStore("utm_source=google-play&utm_medium=organic");
        assertEquals(1, service.requests);
        assertEquals(Collections.emptyList(), events("setDynamicSid"));
    }
}
