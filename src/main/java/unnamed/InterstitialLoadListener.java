/*
 * Deprecated callback that receives the error code when an interstitial ad request fails.
 */
package unnamed;

import com.google.ads.AdRequest;

@Deprecated
public interface InterstitialLoadListener {

    public void onInterstitialFailure(AdRequest.ErrorCode error);
}
