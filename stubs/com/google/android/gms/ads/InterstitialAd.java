// Stand-in for com.google.android.gms.ads.InterstitialAd (mobile-ads SDK, not served). No ads at
// all: nothing ever loads, isLoaded() is false, a load reports failure to the set listener.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdListener.reportNoFill(adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows the loaded ad; none ever is, so there is nothing to show.
     */
    public void show() {
    }
}
