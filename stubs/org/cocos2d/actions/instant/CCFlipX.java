// Stand-in for cocos2d-android's horizontal-flip action (not served by any registry).
package org.cocos2d.actions.instant;

/**
 * Sets the target's flip at once; reverse flips back.
 */
public class CCFlipX extends CCInstantAction {

    private final boolean flipX;

    protected CCFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public static CCFlipX action(boolean flipX) {
        return new CCFlipX(flipX);
    }

    @Override
    public void applyTo(org.cocos2d.nodes.CCNode target) {
        target.setFlipX(flipX);
    }

    @Override
    public CCFlipX reverse() {
        return new CCFlipX(!flipX);
    }
}
