package unnamed;

/**
 * Listener that receives a single string value.
 */
public interface StringValueListener {
    void onValue(String value);
}
