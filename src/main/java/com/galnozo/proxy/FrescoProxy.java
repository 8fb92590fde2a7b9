/*
 * Wraps the Fresco image pipeline and initializes it with the app's config on construction.
 * loadImage and loadImageWithCallback each build a resized, progressive request for a
 * FrescoImageView. Each attaches a controller whose listener reports success or failure to an
 * optional callback. Two helpers look up the request's entry in the main disk cache.
 */
package com.galnozo.proxy;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;

import com.config.ConfigConstants;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galnozo.proxy.ui.FrescoImageView;

import java.io.File;

public class FrescoProxy {

    private Context context;

    /**
     * Fresco must be initialized before any controller builder or pipeline lookup below is used.
     */
    public FrescoProxy(Context context) {
        this.context = context;
        Fresco.initialize(context, ConfigConstants.getImagePipelineConfig(context));
    }

    /**
     * Derives the encoded cache key the same way the pipeline stores images, so the disk-cache
     * check matches downloaded entries. A null uri gives false.
     */
    private boolean isDownloaded(Uri imageuri) {
        if (imageuri == null) {
            return false;
        }
        ImageRequest imageRequest = ImageRequest.fromUri(imageuri);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest);
        return ImagePipelineFactory.getInstance().getMainDiskStorageCache().hasKey(cacheKey);
    }

    /**
     * Expects the entry to exist and the resource to be file-backed, which holds when isDownloaded
     * returned true first.
     */
    private Uri getCacheImageFile(String imagePath) {
        ImageRequest imageRequest = ImageRequest.fromUri(imagePath);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(cacheKey);
        File file = ((FileBinaryResource)resource).getFile();
        return Uri.fromFile(file);
    }

    /**
     * Views that are not FrescoImageView are ignored, with no callback.
     */
    public void loadImage(String path, View view, int width, int height) {
        if (view instanceof FrescoImageView) {
            loadImageWithCallback(path, width, height, view, null);
        }
    }

    public void loadImageWithCallback(String path, int width, int height, View view, onLoadCallBack callback) {
        if (view instanceof FrescoImageView) {
            Uri uri = Uri.parse(path);
            if (isDownloaded(uri)) {
                getCacheImageFile(path);
            }
            // Only the final image or a failure reaches the callback. Intermediate progressive
            // frames are passed to the base class only.
            ControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                    super.onIntermediateImageSet(id, imageInfo);
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    if (callback != null) {
                        callback.onSuccess(imageInfo);
                    }
                }
            };

            // ResizeOptions asks the decoder to downsample, so for example a 200x200 target avoids
            // decoding a full-size photo.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(path)).setResizeOptions(new ResizeOptions(width, height)).setProgressiveRenderingEnabled(true).build();
            // Passing the view's current controller lets Fresco reuse it instead of allocating a
            // new one on every load.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setImageRequest(request).setControllerListener(listener).setOldController(((FrescoImageView) view).getController()).build();
            ((FrescoImageView)view).setController(controller);
        }
    }

    /**
     * Optional listener for a load. Both load paths accept null and then skip notification.
     */
    public interface onLoadCallBack {
        void onSuccess(ImageInfo imageInfo);

        void onFailed();
    }

}
