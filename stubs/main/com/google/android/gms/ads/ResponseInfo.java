// Stand-in for the Google Mobile Ads SDK (ResponseInfo): facts about a served ad; a() is the
// class name of the adapter that served it.
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String adapterClassName;

    public ResponseInfo(String adapterClassName) {
        this.adapterClassName = adapterClassName;
    }

    public String a() {
        return adapterClassName;
    }
}
