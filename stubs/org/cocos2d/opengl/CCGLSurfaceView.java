// Stand-in for cocos2d-android's GL surface (not served by any registry).
// A GLSurfaceView with no renderer: it draws nothing.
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
}
