// Stand-in for the GalleryPick launcher (not served by any registry).
// There is no gallery or camera screen here: open() reports onStart, onCancel and onFinish to
// the configured callback on the main looper, as if the user backed out without a picture,
// unless a test handed photo paths to setPickedPhotos, in which case it reports onStart,
// onSuccess with a copy of those paths and onFinish, until the hook is cleared with null.
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.util.ArrayList;
import java.util.List;

public class GalleryPick {

    private static GalleryPick instance;
    private static List<String> pickedPhotos;

    private GalleryConfig config;

    private GalleryPick() {
    }

    public static synchronized GalleryPick getInstance() {
        if (instance == null) {
            instance = new GalleryPick();
        }
        return instance;
    }

    /** Test hook: open() answers with these photo paths as picked (null: backs out again). */
    public static synchronized void setPickedPhotos(List<String> photos) {
        pickedPhotos = photos == null ? null : new ArrayList<>(photos);
    }

    private static synchronized List<String> picked() {
        return pickedPhotos == null ? null : new ArrayList<>(pickedPhotos);
    }

    public GalleryPick setGalleryConfig(GalleryConfig config) {
        this.config = config;
        return this;
    }

    public void open(Activity activity) {
        final IHandlerCallBack callBack = config == null ? null : config.getIHandlerCallBack();
        if (callBack == null) {
            return;
        }
        final List<String> photos = picked();
        new Handler(Looper.getMainLooper()).post(() -> {
            callBack.onStart();
            if (photos != null) {
                callBack.onSuccess(photos);
            } else {
                callBack.onCancel();
            }
            callBack.onFinish();
        });
    }
}
