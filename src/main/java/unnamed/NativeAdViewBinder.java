/*
 * Copies a NativeAdData's fields into the inherited view-model fields when constructed. Later it
 * hands the original ad object to a container view that can bind it.
 */
package unnamed;

import android.view.View;

final class NativeAdViewBinder extends NativeAdViewBase {

    private final NativeAdData info;

    public NativeAdViewBinder(NativeAdData ad) {
        info = ad;
        // Headline, body and call to action are converted with toString without checks, so the ad
        // must supply all three. Star rating, store and price are optional and keep their
        // inherited values when null.
        headline = ad.getHeadline().toString();
        images = ad.getImages();
        body = ad.getBody().toString();
        icon = ad.getIcon();
        callToAction = ad.getCallToAction().toString();

        if (ad.getStarRating() != null)
            starRating = ad.getStarRating();

        if (ad.getStore() != null)
            store = ad.getStore().toString();

        if (ad.getPrice() != null)
            price = ad.getPrice().toString();

        overrideImpressionRecording();
        overrideClickHandling();

        extras = ad.getExtras();
    }

    @Override
    public final void bindView(View container) {
        // Any other kind of view is left untouched, so binding a plain View does nothing.
        if (container instanceof AdViewBinder) {
            ((AdViewBinder) container).bindNativeAd(info);
        }
    }
}
