package unnamed;

public interface UpdateCallback extends Callback {
    void onDone();
}
