// Stand-in for cocos2d-android's over-time action base class (not served by any registry).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public abstract class CCIntervalAction extends CCFiniteTimeAction {

    protected CCIntervalAction(float duration) {
        super(duration);
    }
}
