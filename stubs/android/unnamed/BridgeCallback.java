// Stand-in for an internal type of the Google Mobile Ads SDK (mediation), used by the mediation
// classes in this package: no ads are served here.
package unnamed;

public interface BridgeCallback {

    void onOpen();

    void onProgress(int value);

    void onClose();

    void onLeaveApp();

    void onComplete();

    void onExpire();
}
