package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Built display options (universal-image-loader's DisplayImageOptions).
 */
public final class DisplayOptions {
    final DisplayImageOptions options;

    DisplayOptions(DisplayImageOptions options) {
        this.options = options;
    }
}
