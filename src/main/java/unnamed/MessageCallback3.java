/*
 * Single-method callback that receives one message string.
 */
package unnamed;

public interface MessageCallback3 {
    public void onMessage(String message);
}
