// Stand-in for cocos2d-android's rotate-by action (not served by any registry).
package org.cocos2d.actions.interval;

/**
 * Adds the whole angle at once, not over the duration.
 */
public class CCRotateBy extends CCIntervalAction {

    private final float angle;

    protected CCRotateBy(float duration, float angle) {
        super(duration);
        this.angle = angle;
    }

    public static CCRotateBy action(float duration, float angle) {
        return new CCRotateBy(duration, angle);
    }

    @Override
    public void applyTo(org.cocos2d.nodes.CCNode target) {
        target.setRotation(target.getRotation() + angle);
    }

    @Override
    public CCRotateBy reverse() {
        return new CCRotateBy(duration, -angle);
    }
}
