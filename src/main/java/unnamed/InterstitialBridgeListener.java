/*
 * Maps each bridge callback onto a differently named AdActionListener method: open to start,
 * progress to step, close to pause, leave-app to resume, complete to stop, expire to destroy. The
 * step value is passed unchanged, and these pairs are fixed only by the method bodies.
 */
package unnamed;

final class InterstitialBridgeListener extends BridgeBase implements BridgeCallback {

    final AdMediationBridge owner;
    final AdActionListener listener;

    public InterstitialBridgeListener(AdMediationBridge owner_, AdActionListener listener_) {
        owner = owner_;
        listener = listener_;
    }

    @Override
    public final void onOpen() {
        listener.onStart();
    }

    @Override
    public final void onProgress(int step) {
        listener.onStep(step);
    }

    @Override
    public final void onClose() {
        listener.onPause();
    }

    @Override
    public final void onLeaveApp() {
        listener.onResume();
    }

    @Override
    public final void onComplete() {
        listener.onStop();
    }

    @Override
    public final void onExpire() {
        listener.onDestroy();
    }
}
