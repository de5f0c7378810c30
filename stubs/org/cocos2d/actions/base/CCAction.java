// Stand-in for cocos2d-android's action base class (not served by any registry).
// Actions here are descriptions only: nothing is animated, since nothing is drawn.
package org.cocos2d.actions.base;

public abstract class CCAction {
}
