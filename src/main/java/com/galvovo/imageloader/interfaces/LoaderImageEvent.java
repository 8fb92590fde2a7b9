/*
 * Callback that receives either the Fresco ImageInfo of a finished load or a failure.
 */
package com.galvovo.imageloader.interfaces;

import com.facebook.imagepipeline.image.ImageInfo;

public interface LoaderImageEvent {
    /**
     * 加载成功
     * @param imageInfo 加载图片的信息，可以得到图片的宽高等信息
     */
    void loadComplete(ImageInfo imageInfo);

    /**
     * 加载失败
     */
    void loadError();

}
