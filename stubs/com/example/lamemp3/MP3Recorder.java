// Stand-in for the LAME-based MP3 recorder (not served by any registry).
// No microphone and no encoder: the recorder keeps a recording clock, and stop() writes the
// recorded time as silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz) to the file the app
// named, so a playable file exists where the app expects one. mVolume reports a steady level
// (LEVEL) while the clock runs and 0 while paused or stopped.
// pause()/restore() stop and resume the clock; status messages go to the handler set with
// setHandle (MSG_REC_STARTED, MSG_REC_PAUSE, MSG_REC_RESTORE, MSG_REC_STOPPED, MSG_ERROR).
package com.example.lamemp3;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

    public static final int MSG_REC_STARTED = 1;
    public static final int MSG_REC_STOPPED = 2;
    public static final int MSG_REC_PAUSE = 3;
    public static final int MSG_REC_RESTORE = 4;
    public static final int MSG_ERROR = 5;

    /** One 128 kbit/s 44.1 kHz frame: 144 * 128000 / 44100 = 417 bytes, 1152 samples. */
    private static final int FRAME_BYTES = 417;
    private static final double FRAME_MS = 1152 * 1000.0 / 44100;

    /** Level reported while recording (the app shows it as 20 * log10(LEVEL / 100) = 20 dB). */
    public static final int LEVEL = 1000;

    /** Current input level: LEVEL while the clock runs, else 0. */
    public volatile int mVolume;

    private final String filePath;
    private final int sampleRate;
    private Handler handler;
    private boolean recording;
    private boolean paused;
    private long recordedMs;
    private long resumedAt;

    public MP3Recorder(String filePath, int sampleRate) {
        this.filePath = filePath;
        this.sampleRate = sampleRate;
    }

    public void setHandle(Handler handler) {
        this.handler = handler;
    }

    public synchronized void start() {
        if (recording) {
            return;
        }
        recording = true;
        paused = false;
        recordedMs = 0;
        resumedAt = SystemClock.uptimeMillis();
        mVolume = LEVEL;
        send(MSG_REC_STARTED);
    }

    public synchronized void pause() {
        if (!recording || paused) {
            return;
        }
        recordedMs += SystemClock.uptimeMillis() - resumedAt;
        paused = true;
        mVolume = 0;
        send(MSG_REC_PAUSE);
    }

    public synchronized void restore() {
        if (!recording || !paused) {
            return;
        }
        paused = false;
        resumedAt = SystemClock.uptimeMillis();
        mVolume = LEVEL;
        send(MSG_REC_RESTORE);
    }

    public synchronized void stop() {
        if (!recording) {
            return;
        }
        if (!paused) {
            recordedMs += SystemClock.uptimeMillis() - resumedAt;
        }
        recording = false;
        paused = false;
        mVolume = 0;
        if (writeSilence(Math.max(1, (int) Math.ceil(recordedMs / FRAME_MS)))) {
            send(MSG_REC_STOPPED);
        } else {
            send(MSG_ERROR);
        }
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public synchronized boolean isPaus() {
        return paused;
    }

    private boolean writeSilence(int frames) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        byte[] frame = new byte[FRAME_BYTES];
        // Sync word, MPEG-1 Layer III without CRC; 128 kbit/s, 44.1 kHz, no padding; joint
        // stereo. All-zero side info and main data decode as silence.
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x44;
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
            return true;
        } catch (IOException e) {
            Log.w("MP3Recorder", "cannot write " + filePath, e);
            return false;
        }
    }

    private void send(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
