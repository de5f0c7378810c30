/*
 * Opening title layer that lays out a stretched background, back and go buttons, a title and two
 * sprites, and animates the title and the go button. Go fades to ChapterScene carrying the data,
 * database and user info; back finishes the hosting Activity. On entry it plays the title clip
 * once through a MediaPlayer and starts a looping background track on the static SoundEngine that
 * ChapterScene also uses. The MediaPlayer is released when the clip completes or when the layer
 * exits, whichever comes first.
 */
package com.elrelor.zhudou.scene;

import android.media.MediaPlayer;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.Activity_ExplorerGame;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.List;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCFlipX;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class GameLoading extends CCLayer {

    private MediaPlayer mMediaPlayer;
	CCSprite backImage;
	CCMenuItemImage CCMenu_go;
	float SCreenwidth, SCreenheight;
	List<ZDStruct.GameStruct> gamedata;
	ZhuDouDB DB;
	ZDStruct.UserInfoStruct userInfostruct;
    /**
     * Static so other layers reach the same engine instance; it is set once when this class loads.
     */
    public static SoundEngine soundEngine=SoundEngine.sharedEngine();
    CGSize cgSize;
    public GameLoading(List<ZDStruct.GameStruct> gameStructs, ZhuDouDB zhuDouDB,
                       ZDStruct.UserInfoStruct userInfoStruct) {
		gamedata = gameStructs;
		DB = zhuDouDB;
		userInfostruct = userInfoStruct;
		// initview must run before the scheduled go animation fires, since that animation reads
		// the cgSize and backImage set there.
		initview();
	}
	

	public void initview() {
		cgSize = CCDirector.sharedDirector().winSize();
		SCreenwidth = cgSize.getWidth();
		SCreenheight = cgSize.getHeight();
		Utils.LogLock("SCreenwidth " + SCreenwidth + " SCreenheight "
				+ SCreenheight);
		backImage = CCSprite.sprite("img/opening_bg.png");
		backImage.setScaleY((float) SCreenheight
				/ backImage.getContentSize().height);
		backImage.setScaleX((float) SCreenwidth
				/ backImage.getContentSize().width);
		backImage.setAnchorPoint(0, 0);
		backImage.setPosition(0, 0);
		this.addChild(backImage, -1);

		CCMenuItemImage CCMenu_back = CCMenuItemImage.item(
				"img/game_back_selected.png", "img/game_back.png", this,
				"exitCallback");
		CCMenu_back.setAnchorPoint(0, 1);
		CCMenu_back.setScale((float) cgSize.getWidth()
				/ backImage.getContentSize().width);
		CCMenu_back.setPosition(10f, SCreenheight - 10f);

		CCMenu_go = CCMenuItemImage.item(
				"img/opening_button_go.png", "img/opening_button_go_selected.png",
				this, "goCallback");
		CCMenu_go.setScale((float) cgSize.getWidth()
				/ backImage.getContentSize().width);
		CCMenu_go.setPosition(SCreenwidth * 0.85f, SCreenheight * 0.15f);

		// 开始按钮的动画
		goanimation();

		CCMenu menu = CCMenu.menu(CCMenu_back, CCMenu_go);
		menu.setPosition(0, 0);
		this.addChild(menu);

		CCSprite title = CCSprite.sprite("img/opening_title.png");
		// Starts small and low (0.4 scale at 30% height) so logoanimation can grow it and lift it
		// into place.
		title.setScale(0.4f);
		title.setPosition(SCreenwidth / 2, SCreenheight / 10f * 3f);
		this.addChild(title);

		logoanimation(title);

		CCSprite dolphin1 = CCSprite.sprite("img/opening_shark1.png");
		dolphin1.setScale((float) cgSize.getWidth()
				/ backImage.getContentSize().width);
		dolphin1.setPosition(SCreenwidth * 0.05f, SCreenheight * 0.45f);
		this.addChild(dolphin1);

		CCSprite dolphin2 = CCSprite.sprite("img/opening_shark2.png");
		dolphin2.setScale((float) cgSize.getWidth()
				/ backImage.getContentSize().width);
		dolphin2.setPosition(SCreenwidth * 0.21f, SCreenheight * 0.12f);
		this.addChild(dolphin2);

	}

	/**
	 * Closes the Activity hosting the director, which leaves the game.
	 */
	public void exitCallback(Object sender) {
		CCDirector.sharedDirector().getActivity().finish();
	};

	public void goCallback(Object sender) {
		CCScene scene = CCScene.node_2();
		scene.addChild(new ChapterScene(gamedata, DB, userInfostruct));
		CCFadeTransition transition = CCFadeTransition.transition_2(0.5f,
				scene);
		CCDirector.sharedDirector().replaceScene(transition);

	};

	public void goanimation() {

		// Delays the pulse by 1.5 seconds; the selector string must match the public
		// goanimation1(float) method, which is looked up by name.
		schedule("goanimation1", 1.5f);

	}

	public void goanimation1(float dt) {
		Utils.LogLock("goanimation1");
		// Pulses forever between 0.9 and the width-ratio scale, e.g. with a 1280-wide window and a
		// 1920-wide background the button goes 0.667 → 0.9 in 0.6 s, then back to 0.667 in 0.8 s.
		CCRepeatForever action = CCRepeatForever.action(CCSequence.actions(
				CCScaleTo.action(0.6f, 0.9f),
				CCScaleTo.action(0.8f, (float) cgSize.getWidth()
				/ backImage.getContentSize().width)
				));
		CCMenu_go.runAction(action);
		// Unscheduling after the first call keeps the timer from firing every 1.5 seconds and
		// stacking another endless pulse on the button each time.
		unschedule("goanimation1");// 开始按钮的动画开始了
	}

	public void logoanimation(CCSprite logo) {
		CCMoveTo move = CCMoveTo.action(1.6f,
				CGPoint.ccp(SCreenwidth / 2, SCreenheight * 0.5f));
		CCScaleTo scale = CCScaleTo.action(1.6f, (float) cgSize.getWidth()
				/ backImage.getContentSize().width);
		// Both actions run in parallel on the logo, so it rises to the centre and grows to the
		// width-ratio scale over the same 1.6 seconds.
		logo.runAction(move);
		logo.runAction(scale);

	}

	/**
	 * Endless loop: flip and tilt at once, swim for 5 seconds to one point, undo the flip and tilt
	 * through reverse, then swim for 5 seconds to the other point; a zero-duration CCRotateBy
	 * applies its angle instantly.
	 */
	public void dolphinanimation(CCSprite dolphin1) {

		CCMoveTo dpmove = CCMoveTo.action(5.0f,
				CGPoint.ccp(SCreenwidth * 0.23f, SCreenheight * 0.15f));

		CCMoveTo dpmove1 = CCMoveTo.action(5.0f,
				CGPoint.ccp(SCreenwidth * 0.03f, SCreenheight * 0.1f));

		CCFlipX flip1 = CCFlipX.action(true);// 图片翻转
		CCRotateBy rotate = CCRotateBy.action(0, 30);// 图片转动
		CCRepeatForever dolphinani = CCRepeatForever.action(CCSequence.actions(
				flip1, rotate, dpmove, flip1.reverse(), rotate.reverse(),
				dpmove1));
		dolphin1.runAction(dolphinani);
	}

	/**
	 * Same loop as dolphinanimation, with other waypoints and a 90-degree tilt.
	 */
	public void dolphinanimation2(CCSprite dolphin2) {

		CCMoveTo dpmove = CCMoveTo.action(5.0f,
				CGPoint.ccp(SCreenwidth * 0.07f, SCreenheight * 0.3f));

		CCMoveTo dpmove1 = CCMoveTo.action(5.0f,
				CGPoint.ccp(SCreenwidth * 0.25f, SCreenheight * 0.23f));

		CCFlipX flip1 = CCFlipX.action(true);// 图片翻转
		CCRotateBy rotate = CCRotateBy.action(0, 90);// 图片转动
		CCRepeatForever dolphinani = CCRepeatForever.action(CCSequence.actions(
				flip1, rotate, dpmove, flip1.reverse(), rotate.reverse(),
				dpmove1));
		dolphin2.runAction(dolphinani);
	}

    @Override
    public void onExit()
    {
        Utils.LogLock("GameLoading----------onExit()");
        super.onExit();
        // Null check because the completion listener may already have released and cleared the
        // player.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onEnter() {
        Utils.LogLock("GameLoading----------onEnter()");
        super.onEnter();

        // A new player is created on each entry, since both onExit and the completion listener
        // release the old one.
        mMediaPlayer = MediaPlayer.create(Activity_ExplorerGame.mContext, R.raw.game_title);
        mMediaPlayer.start();
        // On completion the player frees itself and clears the field, so onExit leaves an already
        // released player alone.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        });
        // Loops the background track on the shared engine alongside the one-shot title clip.
        soundEngine.playSound(CCDirector.sharedDirector().getActivity(),
                R.raw.gamebg,true);
    }

}
