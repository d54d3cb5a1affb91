// Stand-in for com.google.android.gms.ads.formats.NativeAd (mobile-ads SDK, not served). No ads
// at all: no instance is ever made.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
