/*
 * Routes process lifecycle events to ADSDKManager. Only ON_START on a non-any dispatch calls
 * onStart. When a call logger is given, it must approve "onStart" first, so a repeated call can be
 * skipped.
 */
package com.yy.sdk.ad;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ADSDKManager_LifecycleAdapter implements GeneratedAdapter {

    final ADSDKManager manager;

    ADSDKManager_LifecycleAdapter(ADSDKManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                manager.onStart();
            }
        }
    }
}
