/*
 * Wraps one built universal-image-loader configuration, and only code in this package can create
 * it, through its package-private constructor.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * A built image loader configuration (universal-image-loader's ImageLoaderConfiguration).
 */
public final class ImageLoaderConfig {
    final ImageLoaderConfiguration configuration;

    ImageLoaderConfig(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }
}
