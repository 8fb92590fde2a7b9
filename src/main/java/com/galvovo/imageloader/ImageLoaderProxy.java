/*
 * Static facade that holds one shared loader, backed by Fresco, and forwards image loads to it.
 * init must run before either load method, because loader stays null until then.
 */
package com.galvovo.imageloader;

import android.content.Context;
import android.view.View;

import com.galvovo.imageloader.fresco.FrescoImageLoader;
import com.galvovo.imageloader.interfaces.LoaderImageEvent;
import com.galvovo.imageloader.interfaces.LoaderImageInterface;

public class ImageLoaderProxy {

    static LoaderImageInterface loader;

    public static void init(Context context) {
        // Later init calls keep the first loader and its Context.
        if (loader == null){
            loader =  new FrescoImageLoader(context);
        }
    }

    public static void loadImage(String url,View view) {
        // The facade takes the URL first, but the loader takes the view first.
        loader.loadImage(view,url);
    }

    public static void loadImageWithCallBack(String url, final View view, LoaderImageEvent event) {
        loader.loadImage(view,url,event);
    }
}
