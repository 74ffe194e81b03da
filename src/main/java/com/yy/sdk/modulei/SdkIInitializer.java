package com.yy.sdk.modulei;

/**
 * Start-up hook of module I, called by YYSDKCenter.onApplicationCreated. This build has nothing
 * for it to start.
 */
public class SdkIInitializer {
    /**
     * Holds no state, so repeated or early calls change nothing.
     */
    public static void init() {
    }
}
