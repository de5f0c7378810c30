// Stand-in for the camera-filter SDK camera preview/recorder view (not served by any registry).
// No camera and no encoder: start(path) creates the video file where the app expects it and marks
// the view recording; pause/reStart keep a recording clock; stop() writes the file: an MP4 "ftyp"
// box and an empty-picture "mdat" box of 16 KB per recorded second (at least 1 KB).
package com.xiaojigou.luo.camfilter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LuoGLCameraView extends LuoGLBaseView {

    private File output;
    private boolean recording;
    private boolean paused;
    private long recordedMs;
    private long resumedAt;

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
        recordedMs = 0;
        resumedAt = SystemClock.uptimeMillis();
    }

    public void pause() {
        if (recording && !paused) {
            recordedMs += SystemClock.uptimeMillis() - resumedAt;
            paused = true;
        }
    }

    public void reStart() {
        if (recording && paused) {
            resumedAt = SystemClock.uptimeMillis();
            paused = false;
        }
    }

    public void stop() {
        if (recording && output != null) {
            if (!paused) {
                recordedMs += SystemClock.uptimeMillis() - resumedAt;
            }
            int data = (int) Math.max(1024, recordedMs * 16);
            byte[] ftyp = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
            int size = data + 8;
            byte[] mdat = {(byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size, 'm', 'd', 'a', 't'};
            try (FileOutputStream out = new FileOutputStream(output)) {
                out.write(ftyp);
                out.write(mdat);
                out.write(new byte[data]);
            } catch (IOException e) {
                Log.w("LuoGLCameraView", "cannot write " + output, e);
            }
        }
        recording = false;
        paused = false;
    }
}
