/*
 * Load states of an ad slot, from UnLoad to Shown.
 */
package com.yy.sdk.ad;

public enum AdLoadState {
    UnLoad,
    WaitAsyncLoad,
    Loading,
    Loaded,
    Shown
}
