package unnamed;

/**
 * One comment of the comments feed: user name, text, date and the "v" field of the reply.
 */
public final class Comment {
    public String user;
    public String message;
    public String time;
    public String email;

    public Comment(String username, String text, String date, String v) {
        this.user = username;
        this.message = text;
        this.time = date;
        this.email = v;
    }
}
