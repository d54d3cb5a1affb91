// Stand-in for com.google.android.gms.ads.MobileAds (mobile-ads SDK, not served). No ads at all:
// there is nothing to initialise.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
