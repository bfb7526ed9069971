// Stand-in for the legacy Google AdMob SDK class of this name: no ads are served here.
package com.google.ads;

public final class AdRequest {

    public enum ErrorCode {
        NO_FILL
    }
}
