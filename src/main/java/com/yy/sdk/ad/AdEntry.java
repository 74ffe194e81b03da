package com.yy.sdk.ad;

/**
 * Plain holder binding an ad type and key to the centre that serves it.
 */
class AdEntry {
    int adType;
    String key;
    AdCenterBase adCenter;
}
