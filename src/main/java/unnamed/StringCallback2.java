package unnamed;

/**
 * Callback that receives a single text string.
 */
public interface StringCallback2 {
    void onText(String text);
}
