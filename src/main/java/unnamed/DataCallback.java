package unnamed;

/**
 * Told when FilmLoader / PlaylistItemLoader have filled AppState.details.
 */
public interface DataCallback {
    void onDataLoaded();
}
