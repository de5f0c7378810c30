// Stand-in for cocos2d-android's endless-repeat action (not served by any registry).
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;

/**
 * Applies the inner action only once; cocos2d repeats it endlessly.
 */
public class CCRepeatForever extends CCAction {

    private final CCIntervalAction inner;

    protected CCRepeatForever(CCIntervalAction inner) {
        this.inner = inner;
    }

    public static CCRepeatForever action(CCIntervalAction inner) {
        return new CCRepeatForever(inner);
    }

    @Override
    public void applyTo(org.cocos2d.nodes.CCNode target) {
        inner.applyTo(target);
    }
}
