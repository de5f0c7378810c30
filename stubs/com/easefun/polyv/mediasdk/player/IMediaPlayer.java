// Stand-in for the Polyv media SDK player interface (not served by any registry).
// Only the members and listener types the app uses.
package com.easefun.polyv.mediasdk.player;

public interface IMediaPlayer {

    void release();

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
