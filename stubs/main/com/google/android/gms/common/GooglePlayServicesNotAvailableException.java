// Stand-in for Google Play services (GooglePlayServicesNotAvailableException): thrown when
// Google Play services is missing on the device.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    /**
     * This takes a message. The real exception is built from an error code, which it keeps in
     * errorCode.
     */
    public GooglePlayServicesNotAvailableException(String message) {
        super(message);
    }
}
