// Stand-in for an internal type of the Google Mobile Ads SDK (mediation), used by the mediation
// classes in this package: no ads are served here.
package unnamed;

public interface NativeAdListener {

    void onIndex(int index);

    void onNativeAdLoaded(NativeAdViewBase ad);

    void onVideoAdLoaded(VideoAdViewBase ad);

    void onPrepare();

    void onDismiss();

    void onRefresh();

    void onRelease();
}
