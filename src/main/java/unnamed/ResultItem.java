package unnamed;

/**
 * One row of TextItemAdapter: title, subtitle and id (a torrent of the film page).
 */
public final class ResultItem {
    public String title;
    public String subtitle;
    public String id;

    public ResultItem(String title, String subtitle, String id) {
        this.title = title;
        this.subtitle = subtitle;
        this.id = id;
    }
}
