// Stand-in for an internal type of the Google Mobile Ads SDK (mediation), used by the mediation
// classes in this package: no ads are served here.
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import java.util.List;

public abstract class NativeAdViewBase {

    protected String headline;
    protected List images;
    protected String body;
    protected Drawable icon;
    protected String callToAction;
    protected double starRating;
    protected String store;
    protected String price;
    protected Bundle extras;

    protected final void overrideImpressionRecording() {
    }

    protected final void overrideClickHandling() {
    }

    public void bindView(View container) {
    }
}
