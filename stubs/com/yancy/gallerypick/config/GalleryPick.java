// Stand-in for the GalleryPick launcher (not served by any registry).
// There is no gallery or camera screen here: open() reports onStart, onCancel and onFinish to
// the configured callback on the main looper, as if the user backed out without a picture.
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yancy.gallerypick.inter.IHandlerCallBack;

public class GalleryPick {

    private static GalleryPick instance;

    private GalleryConfig config;

    private GalleryPick() {
    }

    public static synchronized GalleryPick getInstance() {
        if (instance == null) {
            instance = new GalleryPick();
        }
        return instance;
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
        new Handler(Looper.getMainLooper()).post(() -> {
            callBack.onStart();
            callBack.onCancel();
            callBack.onFinish();
        });
    }
}
