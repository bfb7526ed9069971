/*
 * Deprecated banner adapter contract. It starts a load from server parameters and request data,
 * reports through a listener that has only a failure callback, and supplies the view to show.
 */
package unnamed;

import android.view.View;

import com.google.ads.mediation.MediationServerParameters;

@Deprecated
public interface BannerMediationAdapter extends AdapterClassInfo {

    public void loadBannerAd(BannerLoadListener listener,
                             MediationServerParameters parameters,
                             AdRequestParams request);

    public View getBannerView();
}
