package unnamed;

import java.util.ArrayList;

/**
 * Receives a list of results in one call, as a raw ArrayList.
 */
public interface ResultCallback {
    void onResults(ArrayList arrayList);
}
