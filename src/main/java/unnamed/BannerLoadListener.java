/*
 * Deprecated callback that receives the error code when a banner ad request fails.
 */
package unnamed;

import com.google.ads.AdRequest;

@Deprecated
public interface BannerLoadListener {

    public void onFailure(AdRequest.ErrorCode error);
}
