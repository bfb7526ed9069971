/*
 * Callback with one method that receives a message string.
 */
package unnamed;

public interface MessageCallback {
    void onMessage2(String message);
}
