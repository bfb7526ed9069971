/*
 * Shows the native express ad view once an ad loads and hides it if loading fails; only the loaded
 * case also runs the BridgeBase handler.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.ads.NativeExpressAdView;

final class AdViewListener extends BridgeBase {
    final NativeExpressAdView adView;
    final DetailFragment film;

    AdViewListener(DetailFragment film, NativeExpressAdView view) {
        this.film = film;
        this.adView = view;
    }

    @Override
    public final void onAdLoaded() {
        this.adView.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        // GONE rather than INVISIBLE, so a failed ad frees its layout space.
        this.adView.setVisibility(View.GONE);
    }
}
