package unnamed;

public interface MessageCallback {
    void onMessage(String message);
}
