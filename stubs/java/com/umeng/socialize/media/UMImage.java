// Stand-in for Umeng social's UMImage: written here from the app's callers, not the real SDK.
// It keeps the image it is given (a drawable id, a Bitmap, a URL or path, or a File).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
    private final Object image;

    public UMImage(Context context, int resId) {
        image = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        image = bitmap;
    }

    public UMImage(Context context, String urlOrPath) {
        image = urlOrPath;
    }

    public UMImage(Context context, File file) {
        image = file;
    }

    @Override
    public String toString() {
        return "UMImage[" + image + "]";
    }
}
