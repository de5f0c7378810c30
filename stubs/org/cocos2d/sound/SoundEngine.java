// Stand-in for cocos2d-android's sound engine (not served by any registry).
// Plays one raw sound resource at a time with android.media.MediaPlayer (looping if asked).
// A resource the player cannot open is logged and skipped.
package org.cocos2d.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class SoundEngine {

    private static SoundEngine instance;

    private MediaPlayer player;

    private SoundEngine() {
    }

    public static synchronized SoundEngine sharedEngine() {
        if (instance == null) {
            instance = new SoundEngine();
        }
        return instance;
    }

    public synchronized void playSound(Context context, int resId, boolean loop) {
        release();
        try {
            player = MediaPlayer.create(context, resId);
        } catch (RuntimeException e) {
            Log.w("SoundEngine", "cannot play resource " + resId, e);
            player = null;
        }
        if (player == null) {
            return;
        }
        player.setLooping(loop);
        player.start();
    }

    public synchronized void pauseSound() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /** Releases the player. */
    public synchronized void realesAllEffects() {
        release();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
