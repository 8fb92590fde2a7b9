/*
 * Builds the Fresco pipeline configuration: the decoded-bitmap memory cache is sized from the
 * device's per-app memory class, and the main disk cache is placed in a named folder under the
 * application cache directory and capped by MAX_DISK_CACHE_SIZE.
 */
package com.config;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco pipeline settings: a decoded-bitmap memory cache of a quarter of the app's
 * memory class, and a main disk cache of image files in the app's cache directory.
 */
public class ConfigConstants {

    private static final int MAX_DISK_CACHE_SIZE = 40 * 1024 * 1024;
    private static final String IMAGE_PIPELINE_CACHE_DIR = "imagepipeline_cache";

    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The memory class is given in megabytes, so a 128 MB class yields 128 * 1024 * 1024 / 4 =
        // 33,554,432 bytes for decoded bitmaps.
        final int maxMemoryCacheSize = am.getMemoryClass() * 1024 * 1024 / 4;

        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .build();

        return ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
                    @Override
                    public MemoryCacheParams get() {
                        // The same byte limit bounds both the cache and its eviction queue, while
                        // the entry counts and the size of a single entry are left unbounded.
                        return new MemoryCacheParams(maxMemoryCacheSize, Integer.MAX_VALUE,
                                maxMemoryCacheSize, Integer.MAX_VALUE, Integer.MAX_VALUE);
                    }
                })
                .setMainDiskCacheConfig(diskCacheConfig)
                .build();
    }
}
