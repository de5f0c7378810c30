/*
 * Chapter-selection layer that draws a stretched background, four chapter covers each paired with
 * a caption bubble, a back button and a score label, all sized by the ratio of window width to
 * background width. Each cover works in two taps: the first swaps its bubble from title to
 * description and plays a narration clip, and the second resets the bubble, pauses sound and fades
 * to that chapter's game scene. The game data list, database and user info are only handed on to
 * whichever scene comes next, including GameLoading on back. On the very first entry a cloud
 * sprite sweeps across the screen once, guarded by a flag in shared preferences.
 */
package com.elrelor.zhudou.scene;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.List;

import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class ChapterScene extends CCLayer {
	List<ZDStruct.GameStruct> gamedatas;
	ZhuDouDB DB;
	ZDStruct.UserInfoStruct userInfostruct;
	SharedPreferences sharedPreferences;//存储游戏是否第一次进入
	CCSprite backImage, baCCMenu_life_small_chiled1, baCCMenu_life_small_chiled2;
	CCSprite CCMenu_days_small_chiled1, CCMenu_days_small_chiled2;
	CCSprite CCMenu_social_small_chiled1, CCMenu_social_small_chiled2;
	CCSprite CCMenu_child_small_chiled1, CCMenu_child_small_chiled2;
	float SCreenwidth, SCreenheight;

	/**
	 * Per-cover tap state: true means the cover was tapped once and its description is showing, so
	 * the next tap opens the chapter. The flags are independent, so tapping another cover leaves
	 * this one's description up.
	 */
	boolean clicked1=false,clicked2=false,clicked3=false,clicked4=false;
    public ChapterScene(List<ZDStruct.GameStruct> gameStructs, ZhuDouDB zhuDouDB,
                        ZDStruct.UserInfoStruct userInfoStruct) {
        gamedatas = gameStructs;
        DB = zhuDouDB;
        userInfostruct = userInfoStruct;
        // Must be assigned before initview runs, because initview reads the enterGame flag from
        // it.
        sharedPreferences = ZhudouApplication.getInstance().getSharedPreferences("pref_key_first_run_flag", Context.MODE_PRIVATE);

        // The whole node tree is built in the constructor, so the layer is complete before a
        // caller adds it to a scene.
        initview();
    }


    public void initview() {
        CGSize cgsize;
        cgsize = CCDirector.sharedDirector().winSize();
        SCreenwidth = cgsize.getWidth();
        SCreenheight = cgsize.getHeight();
        backImage = CCSprite.sprite("img/chapter_select_bg.png");
        backImage.setAnchorPoint(0, 0);
        backImage.setPosition(0, 0);
        // Stretches the background non-uniformly to fill the window exactly, e.g. a 1920x1080
        // image on a 1280x800 window gets scaleX 0.667 and scaleY 0.741.
        backImage.setScaleY((float) SCreenheight
                / backImage.getContentSize().height);
        backImage.setScaleX((float) SCreenwidth
                / backImage.getContentSize().width);
        this.addChild(backImage, -1);

        CCMenuItemImage CCMenu_back = CCMenuItemImage.item(
                "img/game_back_selected.png", "img/game_back.png", this, "exitCallback");
        // A top-left anchor pins the button's corner 10 units in from the window's top-left
        // corner, whatever its scaled size.
        CCMenu_back.setAnchorPoint(0, 1);
        CCMenu_back.setScale((float) cgsize.getWidth()
                / backImage.getContentSize().width);
        CCMenu_back.setPosition(10f, SCreenheight - 10f);

        CCMenuItemImage stage1 = CCMenuItemImage.item(
                "img/chapter_select_life_cover.png", "img/chapter_select_life_cover_big.png", this, "stage2Callback");
        // Menu items use the width ratio alone as a uniform scale, so they keep their aspect while
        // following the background's horizontal stretch; positions are fractions of the window
        // size.
        stage1.setScale((float) cgsize.getWidth()
                / backImage.getContentSize().width);
        stage1.setPosition(SCreenwidth * 0.37f, SCreenheight * 0.68f);

        // The bubble uses the same image for its normal and selected states, so pressing it does
        // not change its look.
        CCMenuItemImage stage1child = CCMenuItemImage.item(
                "img/chapter_select_life_mention_bg.png", "img/chapter_select_life_mention_bg.png", this, "stage2childCallback");
        stage1child.setScale((float) cgsize.getWidth()
                / backImage.getContentSize().width);
        stage1child.setPosition(SCreenwidth * 0.48F, SCreenheight * 0.87f);

        baCCMenu_life_small_chiled1 = CCSprite.sprite("img/chapter_select_life_mention_title.png");
        // Scaling by the bubble's unscaled content width makes the title exactly as wide as the
        // bubble in the bubble's own coordinates; the bubble's scale then applies on top because
        // the sprite is its child.
        baCCMenu_life_small_chiled1.setScale(stage1child.getContentSize().width / baCCMenu_life_small_chiled1.getContentSize().width);
        // Centred using the parent's content size, since a child's position is in its parent's
        // local space.
        baCCMenu_life_small_chiled1.setPosition(stage1child.getContentSize().width / 2f, stage1child.getContentSize().height / 2f);
        stage1child.addChild(baCCMenu_life_small_chiled1);

        baCCMenu_life_small_chiled2 = CCSprite.sprite("img/chapter_select_life_mention_desc.png");
        baCCMenu_life_small_chiled2.setScale(stage1child.getContentSize().width / baCCMenu_life_small_chiled2.getContentSize().width);
        baCCMenu_life_small_chiled2.setPosition(stage1child.getContentSize().width / 2f, stage1child.getContentSize().height / 2f);
        // Title and description share one spot and only one is visible at a time; the matching
        // cover callback swaps them.
        baCCMenu_life_small_chiled2.setVisible(false);
        stage1child.addChild(baCCMenu_life_small_chiled2);


        // This parent-off cover triggers stage1Callback, which leads to GameSceneStageOne, while
        // the life cover above triggers stage2Callback.
        CCMenuItemImage stage2 = CCMenuItemImage.item(
                "img/chapter_select_parentoff_cover.png", "img/chapter_select_parentoff_cover_big.png", this, "stage1Callback");
        stage2.setScale((float) cgsize.getWidth()
                / backImage.getContentSize().width);
        stage2.setPosition(SCreenwidth * 0.21F, SCreenheight * 0.25F);

        CCMenuItemImage stage2child = CCMenuItemImage.item(
                "img/chapter_select_parentoff_mention_bg.png", "img/chapter_select_parentoff_mention_bg.png", this, "stage1childCallback");
        stage2child.setScale((float) cgsize.getWidth()
                / backImage.getContentSize().width);
        stage2child.setPosition(SCreenwidth * 0.14F, SCreenheight * 0.49f);


        CCMenu_child_small_chiled1 = CCSprite.sprite("img/chapter_select_parentoff_mention_title.png");
        CCMenu_child_small_chiled1.setScale(stage2child.getContentSize().width / CCMenu_child_small_chiled1.getContentSize().width);
        CCMenu_child_small_chiled1.setPosition(stage2child.getContentSize().width / 2f, stage2child.getContentSize().height / 2f);
        stage2child.addChild(CCMenu_child_small_chiled1);

        CCMenu_child_small_chiled2 = CCSprite.sprite("img/chapter_select_parentoff_mention_desc.png");
        CCMenu_child_small_chiled2.setScale(stage2child.getContentSize().width / CCMenu_child_small_chiled2.getContentSize().width);
        CCMenu_child_small_chiled2.setPosition(stage2child.getContentSize().width / 2f, stage2child.getContentSize().height / 2f);
        CCMenu_child_small_chiled2.setVisible(false);
        stage2child.addChild(CCMenu_child_small_chiled2);

        CCMenuItemImage stage3 = CCMenuItemImage.item(
                "img/chapter_select_social_cover.png", "img/chapter_select_social_cover_big.png", this, "stage3Callback");
        stage3.setScale((float) cgsize.getWidth()
                / backImage.getContentSize().width);
        stage3.setPosition(SCreenwidth * 0.54f, SCreenheight * 0.26f);

        CCMenuItemImage stage3child = CCMenuItemImage.item(
                "img/chapter_select_social_mention_bg.png", "img/chapter_select_social_mention_bg.png", this, "stage3childCallback");
        stage3child.setScale((float) cgsize.getWidth()
                / backImage.getContentSize().width);
        stage3child.setPosition(SCreenwidth * 0.39f, SCreenheight * 0.39f);

        CCMenu_social_small_chiled1 = CCSprite.sprite("img/chapter_select_social_mention_title.png");
        CCMenu_social_small_chiled1.setScale(stage3child.getContentSize().width / CCMenu_social_small_chiled1.getContentSize().width);
        CCMenu_social_small_chiled1.setPosition(stage3child.getContentSize().width / 2f, stage3child.getContentSize().height / 2f);
        stage3child.addChild(CCMenu_social_small_chiled1);

        CCMenu_social_small_chiled2 = CCSprite.sprite("img/chapter_select_social_mention_desc.png");
        CCMenu_social_small_chiled2.setScale(stage3child.getContentSize().width / CCMenu_social_small_chiled2.getContentSize().width);
        CCMenu_social_small_chiled2.setPosition(stage3child.getContentSize().width / 2f, stage3child.getContentSize().height / 2f);
        CCMenu_social_small_chiled2.setVisible(false);
        stage3child.addChild(CCMenu_social_small_chiled2);

        CCMenuItemImage stage4 = CCMenuItemImage.item(
                "img/chapter_select_behavior_cover.png", "img/chapter_select_behavior_cover_big.png", this, "stage4Callback");
        stage4.setScale((float) cgsize.getWidth()
                / backImage.getContentSize().width);
        stage4.setPosition(SCreenwidth * 0.81F, SCreenheight * 0.62f);

        CCMenuItemImage stage4child = CCMenuItemImage.item(
                "img/chapter_select_behavior_mention_bg.png", "img/chapter_select_behavior_mention_bg.png", this, "stage4childCallback");
        stage4child.setScale((float) cgsize.getWidth()
                / backImage.getContentSize().width);
        stage4child.setPosition(SCreenwidth * 0.63F, SCreenheight * 0.62f);

        CCMenu_days_small_chiled1 = CCSprite.sprite("img/chapter_select_behavior_mention_title.png");
        CCMenu_days_small_chiled1.setScale(stage4child.getContentSize().width / CCMenu_days_small_chiled1.getContentSize().width);
        CCMenu_days_small_chiled1.setPosition(stage4child.getContentSize().width / 2f, stage4child.getContentSize().height / 2f);
        stage4child.addChild(CCMenu_days_small_chiled1);

        CCMenu_days_small_chiled2 = CCSprite.sprite("img/chapter_select_behavior_mention_desc.png");
        CCMenu_days_small_chiled2.setScale(stage4child.getContentSize().width / CCMenu_days_small_chiled2.getContentSize().width);
        CCMenu_days_small_chiled2.setPosition(stage4child.getContentSize().width / 2f, stage4child.getContentSize().height / 2f);
        CCMenu_days_small_chiled2.setVisible(false);
        stage4child.addChild(CCMenu_days_small_chiled2);

        // Moving the menu to the origin makes the items' positions window coordinates, not offsets
        // from the screen centre where a CCMenu sits by default.
        CCMenu menu = CCMenu.menu(CCMenu_back, stage1, stage1child, stage2, stage2child, stage3, stage3child, stage4, stage4child);
        menu.setPosition(0, 0);
        this.addChild(menu);

        // Shown only when enterGame has never been stored; the default of false means a fresh
        // install sees the cloud once.
        if (!sharedPreferences.getBoolean("enterGame", false)) {
            CCSprite cloud = CCSprite.sprite("img/cloud.png");
            cloud.setAnchorPoint(0, 0);
            // Starts the cloud 232 background pixels left of the screen, converted to screen units
            // by the height ratio, e.g. a 720-high window on a 1080-high background gives x = -232
            // * 0.667 ≈ -154.7.
            cloud.setPosition(232f * SCreenheight / backImage.getContentSize().height * -1, 0);
            cloud.setScaleY((float) SCreenheight / backImage.getContentSize().height);
            cloud.setScaleX((float) SCreenwidth / backImage.getContentSize().width);
            // Z order 1 draws the cloud above the menu (default z 0) and the background (z -1).
            this.addChild(cloud, 1);
            cloudmove(cloud);

            // commit writes synchronously, so the flag is stored before a later ChapterScene
            // checks it.
            sharedPreferences.edit().putBoolean("enterGame", true).commit();
        }

        // Shows amount times 100 rounded to a whole number, e.g. 12.5 gives 1250.
        CCLabel label = CCLabel.makeLabel(""+(int)Math.round(Double.valueOf(userInfostruct.amount)*100), "", 30);
        // Uses the same width ratio as the other items, applied on top of the 30-point font size.
        label.setScale((float)cgsize.getWidth() / backImage.getContentSize().width);
        // Placed near the bottom-right corner, 89% across and 6.2% up.
        label.setPosition(SCreenwidth * 0.89F, SCreenheight * 0.062f);
        this.addChild(label);

    }

	/**
	 * Two-tap handler for the parent-off cover: the first tap shows the description, plays its
	 * narration and returns early; the second clears the flag, restores the title and fades to
	 * GameSceneStageOne.
	 */
	public void stage1Callback(Object sender) {
		if(!clicked1){
			clicked1 = true;
			CCMenu_child_small_chiled1.setVisible(false);
			CCMenu_child_small_chiled2.setVisible(true);
			// Plays once (loop false) through the shared engine held by GameLoading.
			GameLoading.soundEngine.playSound(CCDirector.sharedDirector().
					getActivity(),R.raw.game_qinzi,false);
			return;
		}
		clicked1 = false;
		CCMenu_child_small_chiled1.setVisible(true);
		CCMenu_child_small_chiled2.setVisible(false);
		// Wraps the new stage layer in a fresh scene and fades to it over 0.5 seconds, passing on
		// the same data, database and user info objects.
		CCScene scene = CCScene.node_2();
		scene.addChild(new GameSceneStageOne(gamedatas, DB, userInfostruct));
		CCFadeTransition transition = CCFadeTransition.transition_2(0.5f,
				scene);
		CCDirector.sharedDirector().replaceScene(transition);
		// Pauses the shared engine's playback, begun in onEnter, as the stage takes over.
		GameLoading.soundEngine.pauseSound();
	}

	public void stage1childCallback(Object sender) {
		
		
	}
	
	public void stage2childCallback(Object sender) {
		
		
	}
	
	public void stage3childCallback(Object sender) {
		
		
	}
	
	public void stage4childCallback(Object sender) {
		
		
	}
	
	
	/**
	 * Same two-tap flow for the life cover, with the game_life narration, ending in
	 * GameSceneStageTwo.
	 */
	public void stage2Callback(Object sender) {
		if(!clicked2){
			clicked2 = true;
			baCCMenu_life_small_chiled1.setVisible(false);
			baCCMenu_life_small_chiled2.setVisible(true);
			GameLoading.soundEngine.playSound(CCDirector.sharedDirector().
					getActivity(),R.raw.game_life,false);
			return;
		}
		clicked2 = false;
		baCCMenu_life_small_chiled1.setVisible(true);
		baCCMenu_life_small_chiled2.setVisible(false);
		CCScene scene = CCScene.node_2();
		scene.addChild(new GameSceneStageTwo(gamedatas, DB, userInfostruct));
		CCFadeTransition transition = CCFadeTransition.transition_2(0.5f,
				scene);
		CCDirector.sharedDirector().replaceScene(transition);
		GameLoading.soundEngine.pauseSound();
	}
	
	/**
	 * Same flow for the social cover, leading to GameSceneStagethree.
	 */
	public void stage3Callback(Object sender) {
		if(!clicked3){
			clicked3 = true;
			CCMenu_social_small_chiled1.setVisible(false);
			CCMenu_social_small_chiled2.setVisible(true);
			GameLoading.soundEngine.playSound(CCDirector.sharedDirector().
					getActivity(),R.raw.game_shehui,false);
			return;
		}
		clicked3 = false;
		CCMenu_social_small_chiled1.setVisible(true);
		CCMenu_social_small_chiled2.setVisible(false);
		CCScene scene = CCScene.node_2();
		scene.addChild(new GameSceneStagethree(gamedatas, DB, userInfostruct));
		CCFadeTransition transition = CCFadeTransition.transition_2(0.5f,
				scene);
		CCDirector.sharedDirector().replaceScene(transition);
		GameLoading.soundEngine.pauseSound();
	}
	
	/**
	 * Same flow for the behaviour cover, whose bubble sprites are the CCMenu_days fields, leading
	 * to GameSceneStagefour.
	 */
	public void stage4Callback(Object sender) {
		if(!clicked4){
			clicked4 = true;
			CCMenu_days_small_chiled1.setVisible(false);
			CCMenu_days_small_chiled2.setVisible(true);
			GameLoading.soundEngine.playSound(CCDirector.sharedDirector().
					getActivity(),R.raw.game_richang,false);
			return;
		}
		clicked4 = false;
		CCMenu_days_small_chiled1.setVisible(true);
		CCMenu_days_small_chiled2.setVisible(false);
		CCScene scene = CCScene.node_2();
		scene.addChild(new GameSceneStagefour(gamedatas, DB, userInfostruct));
		CCFadeTransition transition = CCFadeTransition.transition_2(0.5f,
				scene);
		CCDirector.sharedDirector().replaceScene(transition);
		GameLoading.soundEngine.pauseSound();
	}
	
	/**
	 * Returns to the opening GameLoading layer with the same data; nothing is paused here, and
	 * GameLoading's onEnter starts its own looping track on the shared engine.
	 */
	public void exitCallback(Object sender) {
		CCScene scene = CCScene.node_2();
		scene.addChild(new GameLoading(gamedatas, DB, userInfostruct));
		CCFadeTransition transition = CCFadeTransition.transition_2(0.5f,
				scene);
		CCDirector.sharedDirector().replaceScene(transition);
	}



    /**
     * Moves the cloud's bottom-left anchor to the right window edge over 2 seconds, so it crosses
     * the whole screen and ends just off the right side.
     */
    private void cloudmove(CCSprite cloud) {
        cloud.runAction(CCMoveTo.action(2.0f, CGPoint.ccp(SCreenwidth * 1.0f, 0)));
    }

    /**
     * super.onEnter runs first so the node is active; the chapter background loop then starts on
     * the shared engine (loop true), and the stage callbacks pause it.
     */
    @Override
    public void onEnter() {
        Utils.LogLock("ChapterScene----------onEnter()");
        super.onEnter();
        GameLoading.soundEngine.playSound(CCDirector.sharedDirector().getActivity(), R.raw.gametwobg,true);
    }

    @Override
    public void onExit()
    {
        Utils.LogLock("ChapterScene----------onExit()");
        super.onExit();
    }

}
