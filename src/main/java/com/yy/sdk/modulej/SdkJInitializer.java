package com.yy.sdk.modulej;

/**
 * Start-up hook of module J, called by YYSDKCenter.onApplicationCreated. This build has nothing
 * for it to start.
 */
public class SdkJInitializer {
    /**
     * Empty body: any number of calls, at any time, have no effect.
     */
    public static void init() {
    }
}
