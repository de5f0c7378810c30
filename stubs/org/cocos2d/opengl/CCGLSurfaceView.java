// Stand-in for cocos2d-android's GL surface (not served by any registry).
// A GLSurfaceView with no renderer: it draws nothing. A finished tap goes to the director, which
// activates the menu item under it.
package org.cocos2d.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class CCGLSurfaceView extends GLSurfaceView {

    public CCGLSurfaceView(Context context) {
        super(context);
    }

    public CCGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        if (event.getActionMasked() == android.view.MotionEvent.ACTION_UP) {
            org.cocos2d.nodes.CCDirector.sharedDirector().touch(event.getX(), event.getY());
        }
        return true;
    }
}
