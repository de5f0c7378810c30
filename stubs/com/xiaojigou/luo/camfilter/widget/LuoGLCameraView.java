// Stand-in for the camera-filter SDK camera preview/recorder view (not served by any registry).
// No camera and no encoder: start(path) creates the (empty) video file where the app expects
// it and marks the view recording; pause/reStart/stop only change that state.
package com.xiaojigou.luo.camfilter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class LuoGLCameraView extends LuoGLBaseView {

    private File output;
    private boolean recording;
    private boolean paused;

    public LuoGLCameraView(Context context) {
        super(context);
    }

    public LuoGLCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(String outputPath) {
        output = new File(outputPath);
        try {
            File parent = output.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            output.createNewFile();
        } catch (IOException e) {
            Log.w("LuoGLCameraView", "cannot create " + outputPath, e);
        }
        recording = true;
        paused = false;
    }

    public void pause() {
        if (recording) {
            paused = true;
        }
    }

    public void reStart() {
        if (recording) {
            paused = false;
        }
    }

    public void stop() {
        recording = false;
        paused = false;
    }
}
