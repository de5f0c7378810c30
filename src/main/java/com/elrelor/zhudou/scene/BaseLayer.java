/*
 * Abstract cocos2d layer base that caches the window size when constructed and gives subclasses
 * the director's Activity.
 */
package com.elrelor.zhudou.scene;

import android.app.Activity;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGSize;

public abstract class BaseLayer extends CCLayer{
	protected CGSize cgSize = CCDirector.sharedDirector().winSize();

	/**
	 * 获取上下文
	 */
	protected static Activity getContext() {
		return CCDirector.sharedDirector().getActivity();
	}
	
	
}
