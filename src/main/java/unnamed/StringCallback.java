/*
 * Callback that receives one chosen string value.
 */
package unnamed;

public interface StringCallback {
    void onValueSelected(String value);
}
