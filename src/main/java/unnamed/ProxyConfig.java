package unnamed;

/**
 * A proxy address from the settings.
 */
public final class ProxyConfig {
    public final String host;
    public final int port;

    public ProxyConfig(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
