/*
 * Contract for loading a URL into a View, optionally reporting the result.
 */
package com.galvovo.imageloader.interfaces;

import android.view.View;

/**
 *  图片加载控制器
 */
public interface LoaderImageInterface {


    /** 加载图片*/
    void loadImage(View view, String url);

    void loadImage(View view, String url, LoaderImageEvent event) ;

}
