/*
 * Adapts FrescoProxy to LoaderImageInterface. Both load methods pass the URL and view along with
 * the screen width and height read from ViewUtil. The callback variant turns FrescoProxy success
 * and failure into LoaderImageEvent calls.
 */
package com.galvovo.imageloader.fresco;

import android.content.Context;
import android.view.View;

import com.facebook.imagepipeline.image.ImageInfo;
import com.galnozo.proxy.FrescoProxy;
import com.galvovo.imageloader.interfaces.LoaderImageEvent;
import com.galvovo.imageloader.interfaces.LoaderImageInterface;
import com.galvovo.utils.ViewUtil;

public class FrescoImageLoader implements LoaderImageInterface {

    FrescoProxy proxy;
    private Context context;
    public FrescoImageLoader(Context context){
       proxy = new FrescoProxy(context);
        // The Context is kept so that screen size is read again on every load.
        this.context = context;
    }
    @Override
    public void loadImage(View view, String url) {
       proxy.loadImage(url,view, ViewUtil.getScreenWidth(context),ViewUtil.getScreenHeight(context));
    }

    @Override
    public void loadImage(View view, String url, final LoaderImageEvent event) {
        proxy.loadImageWithCallback(url, ViewUtil.getScreenWidth(context),ViewUtil.getScreenHeight(context), view, new FrescoProxy.onLoadCallBack() {
            @Override
            public void onSuccess(ImageInfo imageInfo) {
                // A null event is allowed. The load still runs and its result is simply not
                // reported.
                if (event!=null){
                    event.loadComplete(imageInfo);
                }
            }

            @Override
            public void onFailed() {
                if (event!=null){
                    event.loadError();
                }
            }
        });
    }

}
