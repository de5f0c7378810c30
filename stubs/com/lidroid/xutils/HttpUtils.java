// Stand-in for the xUtils HTTP client (not served by any registry).
// download() really fetches the URL into the target file (HttpURLConnection, resuming a
// partial file with a Range request when autoResume is set) on a worker pool, reporting
// onStart/onLoading/onSuccess/onFailure on the main looper. autoRename is not supported: the
// file is always written to the given path. handlerlist is the app's list of running
// downloads (puttask adds, gettask prunes); it is meant for the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

    private static final int DEFAULT_POOL_SIZE = 3;

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(DEFAULT_POOL_SIZE,
            DEFAULT_POOL_SIZE, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "HttpUtils");
                thread.setDaemon(true);
                return thread;
            });
    public final List<HttpHandler<?>> handlerlist = new ArrayList<>();

    public HttpUtils() {
        executor.allowCoreThreadTimeOut(true);
    }

    public HttpUtils configRequestThreadPoolSize(int size) {
        int n = Math.max(1, size);
        if (n > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(n);
            executor.setCorePoolSize(n);
        } else {
            executor.setCorePoolSize(n);
            executor.setMaximumPoolSize(n);
        }
        return this;
    }

    public <T> HttpHandler<T> download(String url, String target, boolean autoResume,
            boolean autoRename, RequestCallBack<T> callback) {
        HttpHandler<T> handler = new HttpHandler<>(url, new File(target), autoResume, callback);
        executor.execute(handler);
        return handler;
    }

    /** Adds a running download to handlerlist. */
    public void puttask(HttpHandler<?> handler) {
        handlerlist.add(handler);
    }

    /** Drops finished downloads from handlerlist and returns the first one still running, or null. */
    public HttpHandler<?> gettask() {
        for (Iterator<HttpHandler<?>> it = handlerlist.iterator(); it.hasNext(); ) {
            if (it.next().isFinished()) {
                it.remove();
            }
        }
        return handlerlist.isEmpty() ? null : handlerlist.get(0);
    }
}
