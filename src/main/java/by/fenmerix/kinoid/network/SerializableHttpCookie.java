package by.fenmerix.kinoid.network;

/**
 * Called while the local playlist row is read; what it checked is not in the code.
 */
public final class SerializableHttpCookie {
    public static void checkIntegrity() {
    }
}
