// Stand-in for cocos2d-android's scale-to action (not served by any registry).
package org.cocos2d.actions.interval;

public class CCScaleTo extends CCIntervalAction {

    private final float scale;

    protected CCScaleTo(float duration, float scale) {
        super(duration);
        this.scale = scale;
    }

    public static CCScaleTo action(float duration, float scale) {
        return new CCScaleTo(duration, scale);
    }

    @Override
    public void applyTo(org.cocos2d.nodes.CCNode target) {
        target.setScale(scale);
    }

    /** A scale to a fixed value has no inverse; it reverses to itself. */
    @Override
    public CCScaleTo reverse() {
        return new CCScaleTo(duration, scale);
    }
}
