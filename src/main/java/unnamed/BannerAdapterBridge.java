/*
 * Pairs a custom-event adapter with the listener for banner load failures, storing both when
 * constructed.
 */
package unnamed;

import com.google.ads.mediation.customevent.CustomEventAdapter;

public final class BannerAdapterBridge {

    private final BannerLoadListener listener;
    private final CustomEventAdapter adapter;

    public BannerAdapterBridge(CustomEventAdapter adapter_, BannerLoadListener listener_) {
        adapter = adapter_;
        listener = listener_;
    }
}
