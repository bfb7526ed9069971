// Stand-in for an internal type of the Google Mobile Ads SDK (mediation), used by the mediation
// classes in this package: no ads are served here.
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.List;

public interface VideoAdData {

    CharSequence getHeadline();

    List getImages();

    CharSequence getBody();

    Drawable getLogo();

    CharSequence getCallToAction();

    CharSequence getAdvertiser();

    Bundle getExtras();
}
