// Stand-in for the Polyv video SDK downloader (not served by any registry).
// There is no video service behind this stand-in: start() writes a small placeholder file
// "<vid>_<bitrate>.mp4" into the client's download folder on a background thread, reporting
// progress and success (or failure, e.g. no download folder) to the listener on the main
// looper. stop() abandons a running download before it reports anything further.
package com.easefun.polyvsdk;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PolyvDownloader {

    private static final int PLACEHOLDER_SIZE = 4096;
    private static final int CHUNK = 1024;

    private final String vid;
    private final int bitrate;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PolyvDownloadProgressListener listener;
    private volatile boolean stopped;
    private Thread worker;

    PolyvDownloader(String vid, int bitrate) {
        this.vid = vid;
        this.bitrate = bitrate;
    }

    public void setPolyvDownloadProressListener(PolyvDownloadProgressListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (worker != null && worker.isAlive()) {
            return;
        }
        stopped = false;
        worker = new Thread(this::download, "polyv-download-" + vid);
        worker.start();
    }

    public void stop() {
        stopped = true;
    }

    /** Deletes every downloaded file of this video ("<vid>_*") from the download folder. */
    public static boolean deleteVideo(String vid) {
        File dir = PolyvSDKClient.getInstance().getDownloadDir();
        if (dir == null || vid == null) {
            return false;
        }
        File[] files = dir.listFiles((d, name) -> name.startsWith(vid + "_"));
        boolean deleted = false;
        if (files != null) {
            for (File f : files) {
                deleted |= f.delete();
            }
        }
        return deleted;
    }

    private void download() {
        File dir = PolyvSDKClient.getInstance().getDownloadDir();
        if (dir == null) {
            fail(new PolyvDownloaderErrorReason(
                    PolyvDownloaderErrorReason.ErrorType.DOWNLOAD_DIR_IS_NULL, null));
            return;
        }
        File target = new File(dir, vid + "_" + bitrate + ".mp4");
        try (FileOutputStream out = new FileOutputStream(target)) {
            byte[] chunk = new byte[CHUNK];
            for (long written = 0; written < PLACEHOLDER_SIZE; ) {
                if (stopped) {
                    return;
                }
                out.write(chunk);
                written += CHUNK;
                final long current = written;
                post(() -> listener.onDownload(current, PLACEHOLDER_SIZE));
            }
        } catch (IOException e) {
            fail(new PolyvDownloaderErrorReason(
                    PolyvDownloaderErrorReason.ErrorType.WRITE_FAILED, e.getMessage()));
            return;
        }
        if (!stopped) {
            post(() -> listener.onDownloadSuccess());
        }
    }

    private void fail(PolyvDownloaderErrorReason reason) {
        post(() -> listener.onDownloadFail(reason));
    }

    private void post(Runnable call) {
        mainHandler.post(() -> {
            if (listener != null && !stopped) {
                call.run();
            }
        });
    }
}
