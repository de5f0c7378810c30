// Stand-in for cocos2d-android's zero-duration action base class (not served by any registry).
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public abstract class CCInstantAction extends CCFiniteTimeAction {

    protected CCInstantAction() {
        super(0);
    }
}
