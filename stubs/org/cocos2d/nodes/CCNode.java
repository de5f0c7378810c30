// Stand-in for cocos2d-android's scene-graph node (not served by any registry).
// Keeps the tree (children by z order), position, anchor, scale, visibility and content size.
// Nothing is drawn. onEnter/onExit run down the tree when a scene starts or stops running.
// schedule(selector, interval) calls the named public method (taking one float, the seconds
// since the last call) on the main looper every interval while the node is running, until
// unschedule. runAction records the action and gives the node the action's end state at once:
// there is no animation. Tests and the touch stand-in read the tree through getChildren().
package org.cocos2d.nodes;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CCNode {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<CCNode> children = new ArrayList<>();
    private final List<Integer> childZ = new ArrayList<>();
    private final List<CCAction> actions = new ArrayList<>();
    private final Map<String, Runnable> timers = new HashMap<>();
    private CCNode parent;
    private boolean running;

    protected CGPoint position = CGPoint.ccp(0, 0);
    protected CGPoint anchorPoint = CGPoint.ccp(0, 0);
    protected CGSize contentSize = new CGSize(0, 0);
    protected float scaleX = 1;
    protected float scaleY = 1;
    protected boolean visible = true;
    protected float rotation;
    protected boolean flipX;

    public CCNode() {
    }

    public CCNode addChild(CCNode child) {
        return addChild(child, 0);
    }

    /**
     * Nothing checks that the child is non-null or not yet attached, unlike cocos2d, which asserts
     * both. A node added to a second parent stays in the first parent's child list while its
     * parent field points to the second.
     */
    public CCNode addChild(CCNode child, int z) {
        int at = children.size();
        while (at > 0 && childZ.get(at - 1) > z) {
            at--;
        }
        children.add(at, child);
        childZ.add(at, z);
        child.parent = this;
        if (running) {
            child.onEnter();
        }
        return this;
    }

    public void removeAllChildren(boolean cleanup) {
        for (CCNode child : new ArrayList<>(children)) {
            if (running) {
                child.onExit();
            }
            if (cleanup) {
                child.cleanup();
            }
            child.parent = null;
        }
        children.clear();
        childZ.clear();
    }

    public void onEnter() {
        running = true;
        for (CCNode child : new ArrayList<>(children)) {
            child.onEnter();
        }
    }

    public void onExit() {
        for (CCNode child : new ArrayList<>(children)) {
            child.onExit();
        }
        running = false;
        // Pending timers are removed, not paused, so a node that exits and later enters again
        // stays unscheduled until schedule is called anew. cocos2d instead pauses the node's
        // scheduled selectors on exit and resumes them in onEnter.
        for (Runnable timer : timers.values()) {
            MAIN.removeCallbacks(timer);
        }
        timers.clear();
    }

    public boolean isRunning() {
        return running;
    }

    public void setPosition(float x, float y) {
        position = CGPoint.ccp(x, y);
    }

    public void setAnchorPoint(float x, float y) {
        anchorPoint = CGPoint.ccp(x, y);
    }

    public void setScale(float scale) {
        scaleX = scale;
        scaleY = scale;
    }

    public void setScaleX(float scale) {
        scaleX = scale;
    }

    public void setScaleY(float scale) {
        scaleY = scale;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public CGSize getContentSize() {
        return contentSize;
    }

    public CCAction runAction(CCAction action) {
        actions.add(action);
        action.applyTo(this);
        return action;
    }

    public List<CCNode> getChildren() {
        return new ArrayList<>(children);
    }

    public CCNode getParent() {
        return parent;
    }

    public CGPoint getPosition() {
        return CGPoint.ccp(position.x, position.y);
    }

    public CGPoint getAnchorPoint() {
        return CGPoint.ccp(anchorPoint.x, anchorPoint.y);
    }

    public float getScale() {
        return scaleX;
    }

    public boolean getVisible() {
        return visible;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public void schedule(final String selector, float interval) {
        unschedule(selector);
        final Method method = findSelector(selector, float.class);
        if (method == null) {
            return;
        }
        final long delayMs = Math.max(0, (long) (interval * 1000));
        Runnable timer = new Runnable() {
            private long last = SystemClock.uptimeMillis();

            @Override
            public void run() {
                long now = SystemClock.uptimeMillis();
                float dt = (now - last) / 1000f;
                last = now;
                MAIN.postDelayed(this, delayMs);
                invoke(method, dt);
            }
        };
        timers.put(selector, timer);
        MAIN.postDelayed(timer, delayMs);
    }

    public void unschedule(String selector) {
        Runnable timer = timers.remove(selector);
        if (timer != null) {
            MAIN.removeCallbacks(timer);
        }
    }

    protected void cleanup() {
        actions.clear();
        for (Runnable timer : timers.values()) {
            MAIN.removeCallbacks(timer);
        }
        timers.clear();
        for (CCNode child : children) {
            child.cleanup();
        }
    }

    private Method findSelector(String name, Class<?> parameter) {
        try {
            return getClass().getMethod(name, parameter);
        } catch (NoSuchMethodException e) {
            Log.w("CCNode", getClass().getName() + " has no public " + name + "(" + parameter + ")");
            return null;
        }
    }

    private void invoke(Method method, Object argument) {
        try {
            method.invoke(this, argument);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
