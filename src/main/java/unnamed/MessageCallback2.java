/*
 * Callback that receives a single message string.
 */
package unnamed;

public interface MessageCallback2 {
    void onMessage(String message);
}
