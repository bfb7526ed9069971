/*
 * Forwards each bridge callback to the AdEventListener method of the same name, passing the
 * progress percentage through unchanged. The owning bridge is stored alongside the listener.
 */
package unnamed;

final class BannerBridgeListener extends BridgeBase implements BridgeCallback {

    final AdMediationBridge owner;
    /**
     * Every forward calls this without a null check, so it must be non-null for any callback to
     * succeed.
     */
    final AdEventListener listener;

    public BannerBridgeListener(AdMediationBridge owner_, AdEventListener listener_) {
        owner = owner_;
        listener = listener_;
    }

    @Override
    public final void onOpen() {
        listener.onOpen();
    }

    @Override
    public final void onProgress(int percent) {
        listener.onProgress(percent);
    }

    @Override
    public final void onClose() {
        listener.onClose();
    }

    @Override
    public final void onLeaveApp() {
        listener.onLeaveApp();
    }

    @Override
    public final void onComplete() {
        listener.onComplete();
    }

    @Override
    public final void onExpire() {
        listener.onExpire();
    }
}
