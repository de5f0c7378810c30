// Stand-in for the xUtils running-request handle (not served by any registry).
// One file download: run() does the HTTP request with HttpURLConnection on a worker thread and
// reports to the callback on the main looper. cancel() stops it and reports onCancelled.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one download as a plain Runnable over HttpURLConnection on a worker thread in this stub,
 * whereas xUtils runs it as its own async task over Apache HttpClient.
 */
public class HttpHandler<T> implements Runnable {

    private static final long PROGRESS_INTERVAL_MS = 200;

    private final String url;
    private final File target;
    private final boolean autoResume;
    private final RequestCallBack<T> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private volatile boolean finished;

    public HttpHandler(String url, File target, boolean autoResume, RequestCallBack<T> callback) {
        this.url = url;
        this.target = target;
        this.autoResume = autoResume;
        this.callback = callback;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** True once the request has succeeded, failed or been cancelled. */
    public boolean isFinished() {
        return finished;
    }

    public void cancel() {
        if (cancelled || finished) {
            return;
        }
        cancelled = true;
        finished = true;
        mainHandler.post(callback::onCancelled);
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        post(callback::onStart);
        HttpURLConnection conn = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long existing = autoResume && target.exists() ? target.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15_000);
            conn.setReadTimeout(30_000);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && existing > 0) {
                // The file already holds every byte.
                succeed(code);
                return;
            }
            if (code >= 300) {
                fail(new HttpException(code, conn.getResponseMessage()));
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL && existing > 0;
            long done = append ? existing : 0;
            long length = conn.getContentLengthLong();
            final long total = length < 0 ? -1 : done + length;
            long lastReport = 0;
            try (InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(target, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        final long current = done;
                        post(() -> callback.onLoading(total, current, false));
                    }
                }
            }
            final long current = done;
            post(() -> callback.onLoading(total < 0 ? current : total, current, false));
            succeed(code);
        } catch (IOException | RuntimeException e) {
            fail(new HttpException(e.toString(), e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void succeed(int code) {
        if (cancelled) {
            return;
        }
        finished = true;
        @SuppressWarnings("unchecked")
        final ResponseInfo<T> info = new ResponseInfo<>((T) target, code);
        post(() -> callback.onSuccess(info));
    }

    private void fail(final HttpException error) {
        if (cancelled) {
            return;
        }
        finished = true;
        post(() -> callback.onFailure(error, error.getMessage()));
    }

    /** Runs the call on the main looper unless the request has been cancelled by then. */
    private void post(final Runnable call) {
        mainHandler.post(() -> {
            if (!cancelled) {
                call.run();
            }
        });
    }
}
