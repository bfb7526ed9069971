/*
 * Collects values in a ConfigStore and turns them into a Session. The constructor puts a fixed
 * built-in string first, and withApiKey adds values and returns the builder for chaining.
 */
package unnamed;

public final class SessionBuilder {
    public final ConfigStore config = new ConfigStore();
    
    public SessionBuilder() {
        config.put("B3EEABB8EE11C2BE770B684D95219ECB");
    }

    public final Session build() {
        return new Session(this, (byte) 0);
    }

    public final SessionBuilder withApiKey(String value) {
        config.put(value);
        return this;
    }

}
