// Stand-in for the Google Mobile Ads SDK class of this name: no ads are served here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
