// Stand-in for cocos2d-android's text node (not served by any registry).
// Keeps the text, font name and font size; the content size is the text's measured size.
package org.cocos2d.nodes;

import android.graphics.Paint;

import org.cocos2d.types.CGSize;

public class CCLabel extends CCSprite {

    private String text;
    private final String fontName;
    private final float fontSize;

    protected CCLabel(String text, String fontName, float fontSize) {
        this.fontName = fontName;
        this.fontSize = fontSize;
        setString(text);
    }

    public static CCLabel makeLabel(String text, String fontName, float fontSize) {
        return new CCLabel(text, fontName, fontSize);
    }

    public void setString(String text) {
        this.text = text;
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        contentSize = new CGSize(paint.measureText(text == null ? "" : text), paint.getFontSpacing());
    }
}
