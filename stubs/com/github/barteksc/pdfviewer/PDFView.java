// Stand-in for the barteksc PDF viewer view (not served by any registry).
// Renders nothing. fromFile(...).load() reads the file on a background thread, counts its
// pages (the "/Type /Page" objects), and reports the starting page with the page count to the
// OnPageChangeListener on the main looper. A file that cannot be read counts as 0 pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private int currentPage;
    private int pageCount;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** As the library's: pages of the loaded document (0 before load() reports). */
    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    static int countPages(File file) {
        try {
            // ISO-8859-1 maps every byte to one char, so binary streams cannot break the match.
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            Matcher m = PAGE_OBJECT.matcher(text);
            int pages = 0;
            while (m.find()) {
                pages++;
            }
            return pages;
        } catch (IOException e) {
            Log.w("PDFView", "cannot read " + file, e);
            return 0;
        }
    }

    public class Configurator {

        private final File file;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;
        private boolean swipeEnabled = true;
        private boolean swipeHorizontal;
        private boolean pageSnap;
        private boolean pageFling;
        private FitPolicy fitPolicy = FitPolicy.WIDTH;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipeEnabled = enable;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            swipeHorizontal = horizontal;
            return this;
        }

        public Configurator pageSnap(boolean snap) {
            pageSnap = snap;
            return this;
        }

        public Configurator pageFling(boolean fling) {
            pageFling = fling;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            fitPolicy = policy;
            return this;
        }

        public void load() {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                final int pages = countPages(file);
                main.post(() -> {
                    pageCount = pages;
                    currentPage = pages == 0 ? 0 : Math.max(0, Math.min(defaultPage, pages - 1));
                    if (onPageChangeListener != null) {
                        onPageChangeListener.onPageChanged(currentPage, pageCount);
                    }
                });
            }, "PDFView-load").start();
        }
    }
}
