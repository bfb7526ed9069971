/*
 * Holds a primary and a secondary custom-event adapter together with the listener for interstitial
 * load failures. Only the primary adapter is package-visible; the secondary adapter and the
 * listener are private.
 */
package unnamed;

import com.google.ads.mediation.customevent.CustomEventAdapter;

public final class InterstitialAdapterBridge {

    final CustomEventAdapter adapter;

    private final InterstitialLoadListener listener;
    private final CustomEventAdapter secondaryAdapter;

    public InterstitialAdapterBridge(CustomEventAdapter adapter_,
                                     CustomEventAdapter secondary,
                                     InterstitialLoadListener listener_) {
        adapter = adapter_;
        secondaryAdapter = secondary;
        listener = listener_;
    }
}
