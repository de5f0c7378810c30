// Stand-in for cocos2d-android's scene root node (not served by any registry).
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCScene extends CCNode {

    protected CCScene() {
        contentSize = CCDirector.sharedDirector().winSize();
    }

    public static CCScene node() {
        return new CCScene();
    }

    /** Same as node(). */
    public static CCScene node_2() {
        return new CCScene();
    }
}
