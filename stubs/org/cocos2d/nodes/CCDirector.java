// Stand-in for cocos2d-android's director (not served by any registry).
// Runs one scene at a time: runWithScene/replaceScene call onExit on the old scene and onEnter
// on the new one (a transition is skipped straight to its incoming scene). The window size is
// the attached view's size, or the activity's display size before the view is laid out.
// Nothing is rendered, so the frame settings are only remembered.
package org.cocos2d.nodes;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.view.View;

import org.cocos2d.layers.CCScene;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGSize;

public class CCDirector {

    private static CCDirector instance;

    private View view;
    private Activity activity;
    private CCScene runningScene;
    private boolean paused;
    private int deviceOrientation;
    private boolean displayFPS;
    private double animationInterval = 1.0 / 60;

    private CCDirector() {
    }

    public static synchronized CCDirector sharedDirector() {
        if (instance == null) {
            instance = new CCDirector();
        }
        return instance;
    }

    public void attachInView(View view) {
        this.view = view;
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        activity = context instanceof Activity ? (Activity) context : null;
    }

    public Activity getActivity() {
        return activity;
    }

    public CGSize winSize() {
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            return new CGSize(view.getWidth(), view.getHeight());
        }
        if (activity != null) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            return new CGSize(metrics.widthPixels, metrics.heightPixels);
        }
        return new CGSize(0, 0);
    }

    public void setDeviceOrientation(int orientation) {
        deviceOrientation = orientation;
    }

    public void setDisplayFPS(boolean display) {
        displayFPS = display;
    }

    public void setAnimationInterval(double interval) {
        animationInterval = interval;
    }

    public void runWithScene(CCScene scene) {
        replaceScene(scene);
    }

    public void replaceScene(CCScene scene) {
        while (scene instanceof CCFadeTransition) {
            scene = ((CCFadeTransition) scene).getInScene();
        }
        CCScene old = runningScene;
        runningScene = scene;
        if (old != null) {
            old.onExit();
        }
        if (scene != null) {
            scene.onEnter();
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    /** Stops the running scene and lets go of the view and activity. */
    public void end() {
        CCScene old = runningScene;
        runningScene = null;
        if (old != null) {
            old.onExit();
            old.cleanup();
        }
        view = null;
        activity = null;
    }
}
