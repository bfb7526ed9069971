/*
 * Callback with one method that receives a single string value.
 */
package unnamed;

public interface ValueCallback {
    void onValue(String value);
}
