/*
 * Deprecated interstitial adapter contract. It starts a load from server parameters and request
 * data, reporting to a listener that has a single failure callback.
 */
package unnamed;

import com.google.ads.mediation.MediationServerParameters;

@Deprecated
public interface InterstitialMediationAdapter extends AdapterClassInfo {

    public void loadInterstitialAd(InterstitialLoadListener listener,
                                   MediationServerParameters parameters,
                                   AdRequestParams request);
}
