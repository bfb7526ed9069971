/*
 * Routes ad events to a NativeAdListener. Each loaded ad is wrapped in a new binder of the
 * matching kind before delivery. The generic bridge callbacks go to differently named listener
 * methods.
 */
package unnamed;

/*========================================================|
|  Приемник сообщений от адаптеров                        |
|  нативной рекламы и видео-рекламы                       |
|========================================================*/
final class NativeBridgeListener extends BridgeBase
    implements NativeAdCallback, VideoAdCallback, BridgeCallback {

    final AdMediationBridge owner;
    final NativeAdListener listener;

    public NativeBridgeListener(AdMediationBridge owner_, NativeAdListener listener_) {
        owner = owner_;
        listener = listener_;
    }

    /**
     * Open events stop here; the listener receives nothing for them.
     */
    @Override
    public final void onOpen() {
    }

    @Override
    public final void onProgress(int index) {
        // The progress value is passed on unchanged as an index.
        listener.onIndex(index);
    }

    @Override
    public final void onNativeAd(NativeAdData ad) {
        // The binder's constructor reads the ad's fields immediately, so the ad must already carry
        // its headline, body and call to action.
        listener.onNativeAdLoaded(new NativeAdViewBinder(ad));
    }

    @Override
    public final void onVideoAd(VideoAdData ad) {
        // Same wrapping for video ads; this binder requires the advertiser as well.
        listener.onVideoAdLoaded(new VideoAdViewBinder(ad));
    }

    @Override
    public final void onClose() {
        // Close maps to onPrepare. The next three map leave-app to onDismiss, complete to
        // onRefresh and expire to onRelease.
        listener.onPrepare();
    }

    @Override
    public final void onLeaveApp() {
        listener.onDismiss();
    }

    @Override
    public final void onComplete() {
        listener.onRefresh();
    }

    @Override
    public final void onExpire() {
        listener.onRelease();
    }
}
