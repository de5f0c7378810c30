// Stand-in for cocos2d-android's sequence action (not served by any registry).
// Its duration is the sum of its parts; the reverse plays the reversed parts backwards.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/**
 * Applies each part at once, in order, leaving the target as the last parts leave it; cocos2d
 * plays them one after another over time.
 */
public class CCSequence extends CCIntervalAction {

    private final CCFiniteTimeAction[] parts;

    protected CCSequence(CCFiniteTimeAction[] parts) {
        super(total(parts));
        this.parts = parts;
    }

    public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
        CCFiniteTimeAction[] parts = new CCFiniteTimeAction[rest.length + 1];
        parts[0] = first;
        System.arraycopy(rest, 0, parts, 1, rest.length);
        return new CCSequence(parts);
    }

    @Override
    public CCSequence reverse() {
        CCFiniteTimeAction[] reversed = new CCFiniteTimeAction[parts.length];
        for (int i = 0; i < parts.length; i++) {
            reversed[i] = parts[parts.length - 1 - i].reverse();
        }
        return new CCSequence(reversed);
    }

    @Override
    public void applyTo(org.cocos2d.nodes.CCNode target) {
        for (CCFiniteTimeAction part : parts) {
            part.applyTo(target);
        }
    }

    private static float total(CCFiniteTimeAction[] parts) {
        float sum = 0;
        for (CCFiniteTimeAction part : parts) {
            sum += part.getDuration();
        }
        return sum;
    }
}
