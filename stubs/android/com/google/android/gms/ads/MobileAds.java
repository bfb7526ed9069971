// Stand-in for the Google Mobile Ads SDK class of this name: no ads are served here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
