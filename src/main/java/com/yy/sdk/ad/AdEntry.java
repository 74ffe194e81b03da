package com.yy.sdk.ad;

/**
 * Plain holder binding an ad code and its weight to the centre that serves it.
 */
class AdEntry {
    int weight;
    String code;
    AdCenterBase adCenter;
}
