// Stand-in for the legacy Google AdMob mediation class of this name: no ads are served here.
package com.google.ads.mediation.customevent;

public final class CustomEventAdapter {
}
