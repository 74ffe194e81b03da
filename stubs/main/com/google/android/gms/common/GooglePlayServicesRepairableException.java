// Stand-in for Google Play services (GooglePlayServicesRepairableException): thrown when
// Google Play services needs an update or repair by the user.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    /**
     * This takes only a message. The real exception also takes a status code and a repair Intent.
     */
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
