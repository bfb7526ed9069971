package unnamed;

/**
 * Callback for a finished signal and for a film or serial to open: its playlist, name and season,
 * whether it is a film and whether it is online.
 */
public interface DownloadResultListener {
    public void onFinished();
    public void onResult(String playlist, String name, String season, boolean isFilm, boolean isOnline);
}
