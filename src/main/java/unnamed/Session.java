/*
 * Holds one ClientCore built from a SessionBuilder's config and is created through the
 * two-argument constructor that build calls.
 */
package unnamed;

public final class Session {
    public final ClientCore core;
 
    private Session(SessionBuilder builder) {
        core = new ClientCore(builder.config);
    }

    Session(SessionBuilder builder, byte unused) {
        this(builder);
    }

}
