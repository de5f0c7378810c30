// Stand-in for the camera-filter SDK base GL view (not served by any registry).
// A GLSurfaceView with no renderer attached: it draws nothing.
package com.xiaojigou.luo.camfilter.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class LuoGLBaseView extends GLSurfaceView {

    public LuoGLBaseView(Context context) {
        super(context);
    }

    public LuoGLBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
