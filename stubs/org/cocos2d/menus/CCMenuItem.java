// Stand-in for cocos2d-android's menu item (not served by any registry).
// activate() calls the target's public selector method, which takes the item as its one
// Object argument. Anchored at its centre, as in cocos2d.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CCMenuItem extends CCNode {

    private final Object target;
    private final String selector;

    protected CCMenuItem(Object target, String selector) {
        this.target = target;
        this.selector = selector;
        anchorPoint = org.cocos2d.types.CGPoint.ccp(0.5f, 0.5f);
    }

    /** The name of the target's method that activate() calls. */
    public String getSelector() {
        return selector;
    }

    public void activate() {
        if (target == null || selector == null) {
            return;
        }
        try {
            Method method = target.getClass().getMethod(selector, Object.class);
            method.invoke(target, this);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(target.getClass().getName() + "." + selector, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
