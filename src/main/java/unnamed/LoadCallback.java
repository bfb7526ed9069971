package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * An image loading listener with hooks for the subclasses: onError, onLoadFailed and
 * showPlaceholder when a load fails, onBitmapLoaded and onPosterLoaded when it completes.
 */
public abstract class LoadCallback extends SimpleImageLoadingListener {
    public void onError() {
    }

    public void onLoadFailed() {
    }

    public void showPlaceholder() {
    }

    public void onBitmapLoaded(Bitmap bitmap) {
    }

    public void onPosterLoaded(Bitmap bitmap) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onError();
        onLoadFailed();
        showPlaceholder();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        onBitmapLoaded(loadedImage);
        onPosterLoaded(loadedImage);
    }
}
