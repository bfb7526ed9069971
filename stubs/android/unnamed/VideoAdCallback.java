// Stand-in for an internal type of the Google Mobile Ads SDK (mediation), used by the mediation
// classes in this package: no ads are served here.
package unnamed;

public interface VideoAdCallback {

    void onVideoAd(VideoAdData ad);
}
