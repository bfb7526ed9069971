/*
 * Collects image loader settings in public fields and turns them into a library configuration when
 * build() is called. Thread priority, pool size and queue order start at the library builder's own
 * defaults and are always passed on. Each optional setting is passed only when it was set, so
 * leaving it alone keeps the library's behaviour.
 */
package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.concurrent.Executor;

/**
 * universal-image-loader's ImageLoaderConfiguration.Builder with its settings as fields, which
 * MainActivity fills one by one; build() hands them on to the library builder.
 */
public final class ImageLoaderConfigBuilder {
    private final Context context;
    /**
     * Null leaves the library to create its own executor, and the same holds for the cached-images
     * executor below.
     */
    public Executor taskExecutor;
    public Executor taskExecutorForCachedImages;
    public int threadPriority = ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY;
    public int threadPoolSize = ImageLoaderConfiguration.Builder.DEFAULT_THREAD_POOL_SIZE;
    public boolean denyCacheImageMultipleSizesInMemory;
    public QueueProcessingType tasksProcessingType = ImageLoaderConfiguration.Builder.DEFAULT_TASK_PROCESSING_TYPE;
    public boolean writeLogs;

    public ImageLoaderConfigBuilder(Context context) {
        this.context = context;
    }

    /**
     * Each call starts a fresh library builder from the stored context, so calling build() again
     * after changing fields gives a new, independent configuration.
     */
    public ImageLoaderConfig build() {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(threadPriority).threadPoolSize(threadPoolSize).tasksProcessingOrder(tasksProcessingType);
        if (taskExecutor != null) builder.taskExecutor(taskExecutor);
        if (taskExecutorForCachedImages != null) builder.taskExecutorForCachedImages(taskExecutorForCachedImages);
        if (denyCacheImageMultipleSizesInMemory) builder.denyCacheImageMultipleSizesInMemory();
        if (writeLogs) builder.writeDebugLogs();
        return new ImageLoaderConfig(builder.build());
    }
}
