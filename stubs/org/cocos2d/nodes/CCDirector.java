// Stand-in for cocos2d-android's director (not served by any registry).
// Runs one scene at a time: runWithScene/replaceScene call onExit on the old scene and onEnter
// on the new one (a transition is skipped straight to its incoming scene). The window size is
// the attached view's size, or the activity's display size before the view is laid out.
// Nothing is rendered, so the frame settings are only remembered. A touch on the attached view
// (see CCGLSurfaceView) activates the topmost visible menu item whose box holds the point.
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

    public CCScene getRunningScene() {
        return runningScene;
    }

    /**
     * Delivers a tap at view coordinates (origin top left) to the running scene: the topmost
     * visible menu item under it is activated. Returns whether one was.
     */
    public boolean touch(float viewX, float viewY) {
        if (runningScene == null) {
            return false;
        }
        org.cocos2d.menus.CCMenuItem item = itemAt(runningScene, 0, 0, viewX, winSize().height - viewY);
        if (item == null) {
            return false;
        }
        item.activate();
        return true;
    }

    private static org.cocos2d.menus.CCMenuItem itemAt(CCNode node, float x0, float y0, float x, float y) {
        if (!node.getVisible()) {
            return null;
        }
        float nx = x0 + node.getPosition().x;
        float ny = y0 + node.getPosition().y;
        java.util.List<CCNode> children = node.getChildren();
        for (int i = children.size() - 1; i >= 0; i--) {
            org.cocos2d.menus.CCMenuItem hit = itemAt(children.get(i), nx, ny, x, y);
            if (hit != null) {
                return hit;
            }
        }
        if (node instanceof org.cocos2d.menus.CCMenuItem) {
            float w = node.getContentSize().width * node.getScale();
            float h = node.getContentSize().height * node.getScale();
            float left = nx - node.getAnchorPoint().x * w;
            float bottom = ny - node.getAnchorPoint().y * h;
            if (x >= left && x <= left + w && y >= bottom && y <= bottom + h) {
                return (org.cocos2d.menus.CCMenuItem) node;
            }
        }
        return null;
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
