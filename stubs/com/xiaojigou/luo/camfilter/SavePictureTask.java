// Stand-in for the camera-filter SDK picture-save task (not served by any registry).
// Writes a blank JPEG of the given size to the path on a background thread, then calls
// onSaved(path) on that thread (the app moves to the UI thread itself).
package com.xiaojigou.luo.camfilter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavePictureTask {

    public interface OnPictureSaveListener {
        void onSaved(String path);
    }

    private final String path;
    private final int width;
    private final int height;
    private final OnPictureSaveListener listener;

    SavePictureTask(String path, int width, int height, OnPictureSaveListener listener) {
        this.path = path;
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        this.listener = listener;
    }

    void execute() {
        new Thread(() -> {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                Log.w("SavePictureTask", "cannot write " + path, e);
            } finally {
                bitmap.recycle();
            }
            if (listener != null) {
                listener.onSaved(path);
            }
        }, "SavePictureTask").start();
    }
}
