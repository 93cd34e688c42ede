/*
 * Sets up the Fresco image pipeline once, backed by the shared OkHttp client from VolleyManager
 * and a 200 MB disk cache, and finds the on-disk cached copy of an image by its URI. init must run
 * before getCachedFile, because the lookup goes through the pipeline factory that
 * Fresco.initialize configures. Calling init also creates the VolleyManager singleton if it does
 * not exist yet.
 */
package com.talnetra.app.meitian.android.network;

import android.net.Uri;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.application.MeiTianApplication;

import java.io.File;

public final class FrescoHelper {

    /**
     * Volatile so that the unsynchronized first check in init sees a true written by another
     * thread once initialization has finished.
     */
    private static volatile boolean sInitialized = false;

    private FrescoHelper() {

    }

    /**
     * Places the main disk cache in an "image" folder under the directory CacheDirs returns,
     * capped at 200 * ByteConstants.MB bytes.
     */
    private static DiskCacheConfig buildDiskCacheConfig() {

        return DiskCacheConfig.newBuilder(MeiTianApplication.getInstance())
                .setBaseDirectoryPath(new File(CacheDirs.getInstance().getFrescoCacheDir()))
                .setBaseDirectoryName("image")
                .setMaxCacheSize(200L * ByteConstants.MB).build();
    }

    public static void init() {
        if (!sInitialized) {
            synchronized (FrescoHelper.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from initializing Fresco twice.
                if (!sInitialized) {
                    ImagePipelineConfig config = OkHttpImagePipelineConfigFactory
                            .newBuilder(MeiTianApplication.getInstance(), VolleyManager.getInstance().getOkHttpClient())
                            .setDownsampleEnabled(true)
                            .setMainDiskCacheConfig(buildDiskCacheConfig())
                            .build();
                    Fresco.initialize(MeiTianApplication.getInstance(), config);
                    // Set only after Fresco.initialize returns, so an initialize that throws
                    // leaves the flag false and a later call tries again.
                    sInitialized = true;
                }
            }
        }
    }

    /**
     * Returns null for a null URI or when neither disk cache holds the image.
     */
    public static File getCachedFile(Uri uri) {
        File file = null;
        if (uri != null) {
            // Builds the same encoded-image key the pipeline uses when it stores a download of
            // this URI, so a hit means the bytes are already on disk.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri));
            // The main cache is checked before the small-image cache, and the cast relies on the
            // disk storage handing back file-backed resources.
            if (ImagePipelineFactory.getInstance().getMainDiskStorageCache().hasKey(cacheKey)) {
                file = ((FileBinaryResource) ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(cacheKey)).getFile();
            } else if (ImagePipelineFactory.getInstance().getSmallImageDiskStorageCache().hasKey(cacheKey)) {
                file = ((FileBinaryResource) ImagePipelineFactory.getInstance().getSmallImageDiskStorageCache().getResource(cacheKey)).getFile();
            }
        }
        return file;
    }

    public static void evictFromCache(Uri uri) {
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), null);
    }
}
