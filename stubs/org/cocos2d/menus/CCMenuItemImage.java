// Stand-in for cocos2d-android's image menu item (not served by any registry).
// Its content size is the normal image's size.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCSprite;

public class CCMenuItemImage extends CCMenuItem {

    private final CCSprite normalImage;
    private final CCSprite selectedImage;

    protected CCMenuItemImage(String normalImage, String selectedImage, Object target, String selector) {
        super(target, selector);
        this.normalImage = CCSprite.sprite(normalImage);
        this.selectedImage = CCSprite.sprite(selectedImage);
        contentSize = this.normalImage.getContentSize();
    }

    public static CCMenuItemImage item(String normalImage, String selectedImage, Object target,
            String selector) {
        return new CCMenuItemImage(normalImage, selectedImage, target, selector);
    }
}
