package unnamed;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * universal-image-loader's ImageLoader. display, displayImage and load are one call: the
 * library's displayImage.
 */
public final class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    private final com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void init(ImageLoaderConfig config) {
        loader.init(config.configuration);
    }

    public void displayImage(String url, ImageView view, DisplayOptions options, ImageLoadingListener listener) {
        loader.displayImage(url, view, options.options, listener);
    }

    public void displayImage(String url, ImageView view, DisplayOptions options, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        loader.displayImage(url, view, options.options, listener, progressListener);
    }

    public void display(String url, ImageView view, DisplayOptions options, ImageLoadingListener listener) {
        displayImage(url, view, options, listener);
    }

    public void load(String url, ImageView view, DisplayOptions options, ImageLoadingListener listener) {
        displayImage(url, view, options, listener);
    }
}
