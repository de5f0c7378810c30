// Stand-in for cocos2d-android's move-to action (not served by any registry).
package org.cocos2d.actions.interval;

import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {

    private final CGPoint end;

    protected CCMoveTo(float duration, CGPoint end) {
        super(duration);
        this.end = end;
    }

    public static CCMoveTo action(float duration, CGPoint end) {
        return new CCMoveTo(duration, end);
    }

    @Override
    public void applyTo(org.cocos2d.nodes.CCNode target) {
        target.setPosition(end.x, end.y);
    }

    /** A move to a fixed point has no inverse; it reverses to itself. */
    @Override
    public CCMoveTo reverse() {
        return new CCMoveTo(duration, end);
    }
}
