// Stand-in for the GalleryPick image-loading plug-in interface (not served by any registry).
// The app's loader class implements it; the gallery stand-in shows no thumbnails, so it never
// calls it.
package com.yancy.gallerypick.inter;

import android.app.Activity;
import android.content.Context;

import com.yancy.gallerypick.widget.GalleryImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, Context context, String path, GalleryImageView imageView,
            int width, int height);

    void clearMemoryCache();
}
