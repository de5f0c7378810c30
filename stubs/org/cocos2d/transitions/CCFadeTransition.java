// Stand-in for cocos2d-android's fade transition scene (not served by any registry).
// Nothing fades: the director switches straight to the incoming scene.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCFadeTransition extends CCScene {

    private final float duration;
    private final CCScene inScene;

    protected CCFadeTransition(float duration, CCScene inScene) {
        this.duration = duration;
        this.inScene = inScene;
    }

    public static CCFadeTransition transition(float duration, CCScene scene) {
        return new CCFadeTransition(duration, scene);
    }

    /** Same as transition(). */
    public static CCFadeTransition transition_2(float duration, CCScene scene) {
        return new CCFadeTransition(duration, scene);
    }

    /** The scene that runs once the transition is over. */
    public CCScene getInScene() {
        return inScene;
    }
}
