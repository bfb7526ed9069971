// Stand-in for the legacy Google AdMob mediation class of this name: no ads are served here.
package com.google.ads.mediation;

public abstract class MediationServerParameters {
}
