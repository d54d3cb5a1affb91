// Stand-in for com.google.android.gms.ads.formats.NativeAppInstallAdView (mobile-ads SDK, not
// served): holds the app-install ad's asset views that the app sets.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Setters only store views; the SDK's ad view also registers them with the bound ad.
 */
public final class NativeAppInstallAdView extends NativeAdView {

    private View iconView, priceView, starRatingView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setPriceView(View view) {
        priceView = view;
    }

    public View getPriceView() {
        return priceView;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public View getStarRatingView() {
        return starRatingView;
    }
}
