package unnamed;

/**
 * Callback that receives a single text string.
 */
public interface TextCallback {
    void onText(String text);
}
