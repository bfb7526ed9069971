/*
 * Copies a VideoAdData's fields into the inherited view-model fields when constructed. Later it
 * hands the original ad object to a container view that implements AdViewBinder.
 */
package unnamed;

import android.view.View;

final class VideoAdViewBinder extends VideoAdViewBase {

    private final VideoAdData info;

    public VideoAdViewBinder(VideoAdData ad) {
        info = ad;
        // Headline, body, call to action and advertiser go through toString unchecked, so each
        // must be non-null. Only the logo is optional, and a null logo keeps the inherited value.
        headline = ad.getHeadline().toString();
        images = ad.getImages();
        body = ad.getBody().toString();

        if (ad.getLogo() != null)
            logo = ad.getLogo();

        callToAction = ad.getCallToAction().toString();
        advertiser = ad.getAdvertiser().toString();

        overrideImpressionRecording();
        overrideClickHandling();

        extras = ad.getExtras();
    }

    @Override
    public final void bindView(View container) {
        // Other kinds of container are left untouched.
        if (container instanceof AdViewBinder) {
            ((AdViewBinder) container).bindVideoAd(info);
        }
    }
}
