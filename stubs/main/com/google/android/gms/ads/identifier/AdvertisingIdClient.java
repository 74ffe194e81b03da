// Stand-in for the Google Mobile Ads SDK (AdvertisingIdClient): reads the advertising id from
// Google Play services. This host has no Google Play services, so no id can be had.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        throw new GooglePlayServicesNotAvailableException("Google Play services is not available");
    }

    public static final class Info {
        private String id;

        public String getId() {
            return id;
        }
    }
}
