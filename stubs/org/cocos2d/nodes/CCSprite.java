// Stand-in for cocos2d-android's image node (not served by any registry).
// Draws nothing; the content size is the image's pixel size, read (bounds only) from the
// hosting activity's assets. An image that cannot be read has size 0 x 0. Anchored at its
// centre, as in cocos2d.
package org.cocos2d.nodes;

import android.app.Activity;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class CCSprite extends CCNode {

    {
        anchorPoint = org.cocos2d.types.CGPoint.ccp(0.5f, 0.5f);
    }

    protected CCSprite() {
    }

    protected CCSprite(String imagePath) {
        contentSize = imageSize(imagePath);
    }

    public static CCSprite sprite(String imagePath) {
        return new CCSprite(imagePath);
    }

    static org.cocos2d.types.CGSize imageSize(String imagePath) {
        Activity activity = CCDirector.sharedDirector().getActivity();
        if (activity == null || imagePath == null) {
            return new org.cocos2d.types.CGSize(0, 0);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = activity.getAssets().open(imagePath)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return new org.cocos2d.types.CGSize(0, 0);
        }
        return new org.cocos2d.types.CGSize(Math.max(0, options.outWidth), Math.max(0, options.outHeight));
    }
}
