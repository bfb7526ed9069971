// Stand-in for an internal type of the Google Mobile Ads SDK (mediation), used by the mediation
// classes in this package: no ads are served here.
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import java.util.List;

public abstract class VideoAdViewBase {

    protected String headline;
    protected List images;
    protected String body;
    protected Drawable logo;
    protected String callToAction;
    protected String advertiser;
    protected Bundle extras;

    protected final void overrideImpressionRecording() {
    }

    protected final void overrideClickHandling() {
    }

    public void bindView(View container) {
    }
}
