package unnamed;

/**
 * One entry read from a catalog page of the film site: its address, poster, title and year.
 */
public final class ParsedItem {
    public String url;
    public String poster;
    public String title;
    public String year;

    public ParsedItem(String url, String poster, String title, String year) {
        this.url = url;
        this.poster = poster;
        this.title = title;
        this.year = year;
    }
}
