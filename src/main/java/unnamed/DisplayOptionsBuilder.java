package unnamed;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * universal-image-loader's DisplayImageOptions.Builder with its settings as fields, which
 * MainActivity fills one by one; build() hands them on to the library builder.
 */
public final class DisplayOptionsBuilder {
    public boolean resetViewBeforeLoading;
    public boolean cacheInMemory;
    public boolean cacheOnDisk;
    public int delayBeforeLoading;
    public ImageScaleType imageScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
    public final BitmapFactory.Options decodingOptions = new BitmapFactory.Options();

    public DisplayOptions build() {
        return new DisplayOptions(new DisplayImageOptions.Builder().resetViewBeforeLoading(resetViewBeforeLoading)
                .cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk).delayBeforeLoading(delayBeforeLoading)
                .imageScaleType(imageScaleType).decodingOptions(decodingOptions).build());
    }
}
