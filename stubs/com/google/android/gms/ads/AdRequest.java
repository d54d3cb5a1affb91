// Stand-in for com.google.android.gms.ads.AdRequest (mobile-ads SDK, not served). No ads at all:
// a request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
