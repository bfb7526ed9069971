package unnamed;

/**
 * Callback for a finished signal and for a result with path, name, MIME type and two flags.
 */
public interface DownloadResultListener {
    public void onFinished();
    public void onResult(String path, String name, String mime, boolean purchase, boolean ads);
}
