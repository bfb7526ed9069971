/*
 * Plain holder for one playlist row's data; PlaylistAdapter reads title, originalTitle, isSerial,
 * id and posterUrl from it.
 */
package unnamed;

public final class PlaylistEntry {
    public String title;
    public String originalTitle;
    public String quality;
    public String subtitle;
    /**
     * PlaylistAdapter uses this flag to pick the database it queries and to add the serial prefix
     * to the label.
     */
    public boolean isSerial;
    public String id;
    public String posterUrl;

    public PlaylistEntry(String title, String originalTitle, String quality, String subtitle, boolean isSerial, String id, String posterUrl) {
        this.title = title;
        this.originalTitle = originalTitle;
        this.quality = quality;
        this.subtitle = subtitle;
        this.isSerial = isSerial;
        this.id = id;
        this.posterUrl = posterUrl;
    }
}
