package unnamed;

/**
 * One film or serial shown in a catalog grid. The constructor takes the values in the column order
 * of the playlist table: name, caption, ganre, year, poster, playlist, quality, then the rating
 * ("" for rows from the local databases). The other fields are the names the readers use for the
 * same values: title = name, posterUrl = poster, url/link/playlistUrl = playlist, details = genre,
 * duration = year, subtitle = caption.
 */
public final class PlaylistItem {
    public String name;
    public String title;
    public String caption;
    public String genre;
    public String year;
    public String poster;
    public String posterUrl;
    public String url;
    public String link;
    public String playlistUrl;
    public String quality;
    public String rating;
    public String details;
    public String duration;
    public String subtitle;

    public PlaylistItem(String name, String caption, String genre, String year, String poster, String url, String quality, String rating) {
        this.name = name;
        this.title = name;
        this.caption = caption;
        this.subtitle = caption;
        this.genre = genre;
        this.details = genre;
        this.year = year;
        this.duration = year;
        this.poster = poster;
        this.posterUrl = poster;
        this.url = url;
        this.link = url;
        this.playlistUrl = url;
        this.quality = quality;
        this.rating = rating;
    }
}
