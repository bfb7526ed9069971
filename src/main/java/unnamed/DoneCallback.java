/*
 * Callback with one no-argument method, called when some piece of work has finished.
 */
package unnamed;

public interface DoneCallback {
    void onDone();
}
