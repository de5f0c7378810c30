// Stand-in for the lzy ImagePicker image-loading plug-in interface (not served by any registry).
// The app's loader class implements it; the picker stand-in shows no thumbnails, so it never
// calls it.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
