// Stand-in for the camera-filter SDK operator (not served by any registry).
// No camera: savePicture writes a blank JPEG the size of the camera view (see SavePictureTask)
// and switchCamera flips between the back and front camera ids.
package com.xiaojigou.luo.camfilter;

import android.content.Context;

import com.xiaojigou.luo.camfilter.widget.LuoGLBaseView;

public class GPUCamImgOperator {

    public static Context context;
    public static LuoGLBaseView luoGLBaseView;

    private int cameraId;

    public GPUCamImgOperator() {
    }

    public void savePicture(String path, SavePictureTask.OnPictureSaveListener listener) {
        int width = luoGLBaseView == null ? 1 : luoGLBaseView.getWidth();
        int height = luoGLBaseView == null ? 1 : luoGLBaseView.getHeight();
        new SavePictureTask(path, width, height, listener).execute();
    }

    public void switchCamera() {
        cameraId = cameraId == 0 ? 1 : 0;
    }
}
