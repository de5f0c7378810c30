// Stand-in for cocos2d-android's layer node (not served by any registry).
// Its content size is the window size.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {

    public CCLayer() {
        contentSize = CCDirector.sharedDirector().winSize();
    }
}
