/*
 * Wraps an AdSizeData value and exposes six fixed banner sizes, handing equality, hashing and text
 * output to the wrapped value.
 */
package unnamed;

@Deprecated
public final class BannerSize {
    /**
     * Passes -1 and -2 straight to AdSizeData as width and height; AdSizeData decides what they
     * mean.
     */
    public static final BannerSize FULL_WIDTH_AUTO_HEIGHT = new BannerSize(-1, -2);

    public static final BannerSize SIZE_320X50 = new BannerSize(320, 50);

    public static final BannerSize SIZE_300X250 = new BannerSize(300, 250);

    public static final BannerSize SIZE_468X60 = new BannerSize(468, 60);

    public static final BannerSize SIZE_728X90 = new BannerSize(728, 90);

    public static final BannerSize SIZE_160X600 = new BannerSize(160, 600);

    public final AdSizeData delegate;

    private BannerSize(int width, int height) {
        this(new AdSizeData(width, height));
    }

    /**
     * Public, so callers can wrap any AdSizeData and get sizes beyond the six constants.
     */
    public BannerSize(AdSizeData delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean equals(Object other) {
        boolean equal = false;
        // Anything that is not a BannerSize, null included, is unequal; separately built instances
        // with equal delegates are equal.
        if (other instanceof BannerSize) {
            BannerSize that = (BannerSize) other;
            equal = this.delegate.equals(that.delegate);
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        return this.delegate.hashCode();
    }

    @Override
    public final String toString() {
        return this.delegate.toString();
    }
}
