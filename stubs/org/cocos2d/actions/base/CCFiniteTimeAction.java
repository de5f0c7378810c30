// Stand-in for cocos2d-android's timed action base class (not served by any registry).
package org.cocos2d.actions.base;

public abstract class CCFiniteTimeAction extends CCAction {

    protected final float duration;

    protected CCFiniteTimeAction(float duration) {
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }

    /** The action that undoes this one. */
    public abstract CCFiniteTimeAction reverse();
}
