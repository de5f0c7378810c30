// Stand-in for cocos2d-android's action base class (not served by any registry).
// Nothing is animated, since nothing is drawn: running an action gives its target the state it
// has when the action ends (a forever-repeated action: the end of one pass).
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {

    /** Gives the target the state this action leaves it in. */
    public void applyTo(CCNode target) {
    }
}
