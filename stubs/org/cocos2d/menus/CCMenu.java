// Stand-in for cocos2d-android's menu layer (not served by any registry).
// Holds its items as children.
package org.cocos2d.menus;

import org.cocos2d.layers.CCLayer;

public class CCMenu extends CCLayer {

    protected CCMenu(CCMenuItem... items) {
        for (CCMenuItem item : items) {
            addChild(item);
        }
    }

    public static CCMenu menu(CCMenuItem... items) {
        return new CCMenu(items);
    }
}
