// Stand-in for the Umeng share SDK share builder (not served by any registry).
// Contacts nothing. share()/open() answer onStart then onCancel on the main looper, unless a
// test turned on setSharesComplete, in which case they answer onResult.
// open() picks the first platform of the display list, since there is no chooser board.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private static boolean sharesComplete;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList;
    private String text;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: true makes shares complete with onResult; false (the default) cancels them. */
    public static synchronized void setSharesComplete(boolean complete) {
        sharesComplete = complete;
    }

    private static synchronized boolean sharesComplete() {
        return sharesComplete;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        deliver(platform);
    }

    public void open() {
        deliver(displayList != null && displayList.length > 0 ? displayList[0] : platform);
    }

    private void deliver(final SHARE_MEDIA target) {
        if (listener == null) {
            return;
        }
        final UMShareListener callback = listener;
        final boolean done = sharesComplete();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(target);
                if (done) {
                    callback.onResult(target);
                } else {
                    callback.onCancel(target);
                }
            }
        });
    }
}
