/*
 * A VideoView that measures its width from its height at a 16:9 ratio.
 */
package com.elrelor.zhudou.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CoVideoView extends VideoView {

    public CoVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec's result is discarded, so the width comes only from the height.
        getDefaultSize(getWidth(), widthMeasureSpec);
        // Example: a height of 360 gives 360*16/9=640. The multiply comes before the integer
        // divide, so a height of 100 gives 1600/9=177.
        int height = getDefaultSize(getHeight(), heightMeasureSpec);
        // 按高度以16:9的比例计算宽度
        setMeasuredDimension(height * 16 / 9, height);

    }

}
