// Stand-in for the Polyv video SDK video view (not served by any registry).
// Draws nothing and decodes nothing. setVid "loads" the video: on the main looper it reports
// onPrepared and starts a playback clock. Every video is treated as a clip of
// NOMINAL_DURATION_MS; when the clock reaches the end, onCompletion is reported (also on the
// main looper). pause/start/seekTo move the clock. It is a MediaPlayerControl, so an
// android.widget.MediaController can drive it.
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import com.easefun.polyv.mediasdk.player.IMediaPlayer;

/**
 * Playback here is only a clock kept on the main looper: the position is basePosition plus the
 * time since startedAt, capped at NOMINAL_DURATION_MS, and one posted completion task ends it,
 * whereas the SDK's view reports the loaded video's real length and progress. The error listener,
 * status listener and video layout are stored but never used, so this stub never reports an error
 * or a status change.
 */
public class IjkVideoView extends SurfaceView implements MediaController.MediaPlayerControl {

    /** Length given to every video, since nothing is actually decoded. */
    public static final int NOMINAL_DURATION_MS = 60_000;

    public interface OnVideoStatusListener {
        void onStatus(int status);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::complete;
    private final IMediaPlayer player = this::destroy;

    private OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private OnVideoStatusListener onVideoStatusListener;
    private View bufferingIndicator;
    private MediaController mediaController;
    private int videoLayout;

    private String vid;
    private boolean prepared;
    private boolean playing;
    private int basePosition;
    private long startedAt;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVid(String vid) {
        destroy();
        this.vid = vid;
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(View.VISIBLE);
        }
        final String loading = vid;
        mainHandler.post(() -> {
            if (loading == null || !loading.equals(this.vid)) {
                return;
            }
            prepared = true;
            if (bufferingIndicator != null) {
                bufferingIndicator.setVisibility(View.GONE);
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(player);
            }
            start();
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnVideoStatusListener(OnVideoStatusListener listener) {
        onVideoStatusListener = listener;
    }

    public void setMediaBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    public void setMediaController(MediaController controller) {
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    public void setVideoLayout(int layout) {
        videoLayout = layout;
    }

    /** The player of the current video, or null before setVid / after destroy. */
    public IMediaPlayer getMediaPlayer() {
        return vid == null ? null : player;
    }

    /** Stops playback and forgets the current video. */
    public void destroy() {
        mainHandler.removeCallbacks(completion);
        vid = null;
        prepared = false;
        playing = false;
        basePosition = 0;
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (basePosition >= NOMINAL_DURATION_MS) {
            basePosition = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        mainHandler.postDelayed(completion, NOMINAL_DURATION_MS - basePosition);
    }

    @Override
    public void pause() {
        if (!playing) {
            return;
        }
        basePosition = getCurrentPosition();
        playing = false;
        mainHandler.removeCallbacks(completion);
    }

    @Override
    public int getDuration() {
        return prepared ? NOMINAL_DURATION_MS : 0;
    }

    @Override
    public int getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        long position = basePosition + SystemClock.uptimeMillis() - startedAt;
        return (int) Math.min(position, NOMINAL_DURATION_MS);
    }

    @Override
    public void seekTo(int position) {
        if (!prepared) {
            return;
        }
        basePosition = Math.max(0, Math.min(position, NOMINAL_DURATION_MS));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            mainHandler.removeCallbacks(completion);
            mainHandler.postDelayed(completion, NOMINAL_DURATION_MS - basePosition);
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getBufferPercentage() {
        return prepared ? 100 : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    private void complete() {
        playing = false;
        basePosition = NOMINAL_DURATION_MS;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(player);
        }
    }
}
