// Stand-in for the Google Mobile Ads SDK (InitializationStatus): handed to the init listener;
// the project reads nothing from it.
package com.google.android.gms.ads.initialization;

/**
 * A class with no members here. The real InitializationStatus is an interface with
 * getAdapterStatusMap().
 */
public class InitializationStatus {
}
