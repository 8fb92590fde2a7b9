/*
 * Binds an ImageView to one URL at a time through an ImageLoader, keeping the returned container
 * so a later setImageUrl or a detach can cancel the pending load. setImageUrl cancels a different
 * URL's load before it starts the new one, and the attach and detach hooks drop and restart loads
 * that have not finished. A resource id of 0 means that no default or error image is set.
 */
package com.galvovo.framework.http.volley.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvovo.framework.http.volley.VolleyError;

/**
 * ImageView that shows a URL's image through an ImageLoader: the default image while
 * loading (or for an empty URL), the loaded bitmap, or the error image when loading fails.
 */
public class NetworkImageView extends ImageView {

    private String url;
    private ImageLoader imageLoader;
    private int defaultImageId;
    private int errorImageId;
    private ImageLoader.ImageContainer container;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefaultImageResId(int defaultImage) {
        defaultImageId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        errorImageId = errorImage;
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (container != null) {
            // For the same URL nothing is done, even when a different loader is passed. A null url
            // skips this check, so passing null cancels the old load and shows the default.
            if (url != null && url.equals(container.getRequestUrl())) {
                return;
            }
            container.cancelRequest();
            container = null;
        }
        this.url = url;
        this.imageLoader = imageLoader;
        load();
    }

    private void load() {
        if (url == null || url.length() == 0) {
            showDefault();
            return;
        }
        // get can call the listener before it returns, so the placeholder or cached callback runs
        // before container is assigned.
        container = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                } else {
                    // A null bitmap is the immediate placeholder callback from ImageLoader.get, so
                    // the default shows while the download runs.
                    showDefault();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // With no error image set, the view keeps showing what it had, usually the
                // default.
                if (errorImageId != 0) {
                    setImageResource(errorImageId);
                }
            }
        });
    }

    private void showDefault() {
        if (defaultImageId != 0) {
            setImageResource(defaultImageId);
        } else {
            // With no default resource, the view is cleared.
            setImageBitmap(null);
        }
    }

    /** A load still running when the view leaves the window is dropped, and started again on return. */
    @Override
    protected void onDetachedFromWindow() {
        // A bitmap already shown is kept. Only a load whose container has no bitmap yet is
        // cancelled, and setting container to null lets onAttachedToWindow start it again.
        if (container != null && container.getBitmap() == null) {
            container.cancelRequest();
            container = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // imageLoader is set only by setImageUrl, so a view that was never given one does not
        // load.
        if (container == null && imageLoader != null) {
            load();
        }
    }
}
