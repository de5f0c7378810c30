/*
 * Builds the stage-three level map for entries 10 to 14 of gamedata and moves each level through
 * tap, video, question and reward. Each stage callback checks the previous entry's breaked flag,
 * shows a description sprite on the first tap, and on the second tap posts message 100 to the
 * main-looper handler, which stores the entry in struct and opens the video dialog. The same
 * handler is given to the video, question and price dialogs, so its 300, 400 and 500 cases act on
 * the struct last set by case 100. A pass (400) raises amount, saves and uploads the entry, then
 * rebuilds the whole view through updatebamboo.
 */
package com.elrelor.zhudou.scene;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;

import java.util.List;

import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGSize;

public class GameSceneStagethree extends BaseLayer{
	/**
	 * Shared list of all level entries; this scene reads and writes only indices 10 to 14, so the
	 * list must hold at least 15 items or get throws.
	 */
	List<ZDStruct.GameStruct> gamedata;
	CCLabel label_symbal;
	ZhuDouDB DB;
	CCSprite sprite1,sprite2,sprite3,sprite4,sprite5;
	VedioPlayDialog vedioPlayDialog;
	/**
	 * Entry chosen by the last message 100; cases 300 and 400 read it, so it stays null until a
	 * level video has been requested.
	 */
	ZDStruct.GameStruct struct;
	QuestionDialog questionDialog;
	PriceDialog priceDialog;
	PromptDialog promptDialog;
	OverComeDialog overComeDialog;
	float SCreenheight,SCreenwidth;
	ZDStruct.UserInfoStruct userInfostruct;
	public GameSceneStagethree(List<ZDStruct.GameStruct> gamedata,ZhuDouDB DB,ZDStruct.UserInfoStruct userInfostruct) {
		this.gamedata=gamedata;
		this.DB=DB;
		this.userInfostruct=userInfostruct;
		// Resets all five stage-three entries so every description sprite starts hidden and the
		// first tap on any level shows it instead of starting the video.
		gamedata.get(10).firstclick=true;
		gamedata.get(11).firstclick=true;
		gamedata.get(12).firstclick=true;
		gamedata.get(13).firstclick=true;
		gamedata.get(14).firstclick=true;
		initview();
	}
	
	public void initview(){
		CGSize s = CCDirector.sharedDirector().winSize();
		SCreenwidth=s.getWidth();
		SCreenheight=s.getHeight();
		final CCSprite sprite=CCSprite.sprite("img/stage3_bg.png");
		// X and Y are scaled separately so the background fills the window exactly, e.g. a
		// 1280x720 window over a 640x360 image gives 2.0 on both axes.
		sprite.setScaleY(SCreenheight / sprite.getContentSize().height);
        sprite.setScaleX(SCreenwidth / sprite.getContentSize().width);
   	 	sprite.setAnchorPoint(0, 0);
		sprite.setPosition(0,0);
		addChild(sprite,-1);
		// The checks do not stop early, so the last passed entry picks the overlay: with 10 and 11
		// passed, stage3_path03 wins; with none passed the default path stays.
		String imgpath="img/stage3_path.png";
		if (gamedata.get(10).breaked==1) {
			imgpath="img/stage3_path02.png";
		}
		
		if (gamedata.get(11).breaked==1) {
			imgpath="img/stage3_path03.png";
		}
		
		if (gamedata.get(12).breaked==1) {
			imgpath="img/stage3_path04.png";
		}
		
		if (gamedata.get(13).breaked==1) {
			imgpath="img/stage3_path05.png";
		}
		
		if (gamedata.get(14).breaked==1) {
			imgpath="img/stage3_path06.png";
		}
		
		CCSprite sprite_show=CCSprite.sprite(imgpath);
		sprite_show.setPosition(SCreenwidth/2, SCreenheight/2);
		// Every overlay, button, sprite and label uses the window width over the background's own
		// width, so they scale with screen width only, while the background also stretches to the
		// height.
		sprite_show.setScale(s.getWidth() / sprite.getContentSize().width);
		addChild(sprite_show);
		CCMenuItemImage backsCcMenuItemImage=CCMenuItemImage.item("img/game_back_selected.png",
	    		"img/game_back.png",  this, "exitCallback");
	    // Anchor (0,1) pins the button's top-left corner, 10 pixels in from the screen's top-left.
	    backsCcMenuItemImage.setAnchorPoint(0, 1);
	    backsCcMenuItemImage.setScale(s.getWidth() / sprite.getContentSize().width);
	    backsCcMenuItemImage.setPosition(10, SCreenheight-10);
	    

		
		//创建按钮
		CCMenuItemImage stage1=CCMenuItemImage.item("img/stagethree_menu_n1.png",
				"img/stagethree_menu_s1.png",
				this, "stage1Callback");
		stage1.setScale(s.getWidth() / sprite.getContentSize().width);
		stage1.setPosition(SCreenwidth*0.11f, SCreenheight*0.6f);
		
		CCMenuItemImage stage2=CCMenuItemImage.item("img/stagethree_menu_n2.png",
				"img/stagethree_menu_s2.png",
				this, "stage2Callback");
		stage2.setScale(s.getWidth() / sprite.getContentSize().width);
		stage2.setPosition(SCreenwidth*0.4f, SCreenheight*0.8f);
		
		
		CCMenuItemImage stage3=CCMenuItemImage.item("img/stagethree_menu_n3.png",
				"img/stagethree_menu_s3.png",
				this, "stage3Callback");
		stage3.setScale(s.getWidth() / sprite.getContentSize().width);
		stage3.setPosition(SCreenwidth*0.46f, SCreenheight*0.5f);
		
		
		CCMenuItemImage stage4=CCMenuItemImage.item("img/stagethree_menu_n4.png",
				"img/stagethree_menu_s4.png",
				this, "stage4Callback");
		stage4.setScale(s.getWidth() / sprite.getContentSize().width);
		stage4.setPosition(SCreenwidth*0.68f, SCreenheight*0.2f);
		
		CCMenuItemImage stage5=CCMenuItemImage.item("img/stagethree_menu_n5.png",
				"img/stagethree_menu_s5.png",
				this, "stage5Callback");
		stage5.setScale(s.getWidth() / sprite.getContentSize().width);
		stage5.setPosition(SCreenwidth*0.76f, SCreenheight*0.6f);
		
		CCMenu menu =CCMenu.menu(backsCcMenuItemImage,stage1,stage2,stage3,stage4,stage5);
		// With the menu at the origin, the item positions set above act as screen coordinates.
		menu.setPosition(0, 0);
		
		addChild(menu);
		
		sprite1=CCSprite.sprite("img/stage3_level1_desc.png");
		sprite1.setScale(s.getWidth() / sprite.getContentSize().width);
		sprite1.setPosition(SCreenwidth*0.21f, SCreenheight*0.43f);
		// Visibility mirrors firstclick, so a rebuild by updatebamboo keeps a description shown if
		// its level was tapped once.
		if (gamedata.get(10).firstclick) {
			sprite1.setVisible(false);
		}else {
			sprite1.setVisible(true);
		}
		addChild(sprite1);
		
		sprite2=CCSprite.sprite("img/stage3_level2_desc.png");
		sprite2.setScale(s.getWidth() / sprite.getContentSize().width);
		sprite2.setPosition(SCreenwidth*0.46f, SCreenheight*0.78f);
		if (gamedata.get(11).firstclick) {
			sprite2.setVisible(false);
		}else {
			sprite2.setVisible(true);
		}
		addChild(sprite2);
		
		sprite3=CCSprite.sprite("img/stage3_level3_desc.png");
		sprite3.setScale(s.getWidth() / sprite.getContentSize().width);
		sprite3.setPosition(SCreenwidth*0.51f, SCreenheight*0.33f);
		if (gamedata.get(12).firstclick) {
			sprite3.setVisible(false);
		}else {
			sprite3.setVisible(true);
		}
		addChild(sprite3);
		
		sprite4=CCSprite.sprite("img/stage3_level4_desc.png");
		sprite4.setScale(s.getWidth() / sprite.getContentSize().width);
		sprite4.setPosition(SCreenwidth*0.76f, SCreenheight*0.3f);
		if (gamedata.get(13).firstclick) {
			sprite4.setVisible(false);
		}else {
			sprite4.setVisible(true);
		}
		addChild(sprite4);
		
		sprite5=CCSprite.sprite("img/stage3_level5_desc.png");
		sprite5.setScale(s.getWidth() / sprite.getContentSize().width);
		sprite5.setPosition(SCreenwidth*0.7f, SCreenheight*0.6f);
		if (gamedata.get(14).firstclick) {
			sprite5.setVisible(false);
		}else {
			sprite5.setVisible(true);
		}
		addChild(sprite5);

		
		// amount is a decimal string that is parsed, multiplied by 100 and rounded, so "0.06"
		// shows as 6; a non-numeric string throws NumberFormatException here.
		label_symbal=CCLabel.makeLabel((int)Math.round(Double.valueOf(userInfostruct.amount)*100)+"", "", 30);
		label_symbal.setScale(s.getWidth() / sprite.getContentSize().width);
   	 	label_symbal.setPosition( SCreenwidth*0.89f, SCreenheight*0.062f);
   	 	addChild(label_symbal);
   	 	
	}
	
	/**
	 * Returns to ChapterScene with the same gamedata, DB and user info, so flags changed here
	 * carry over, using a 0.5 second fade.
	 */
	public void exitCallback(Object sender){
		CCScene scene = CCScene.node_2();
		ChapterScene layer = new ChapterScene(gamedata,DB,userInfostruct);
	 	scene.addChild(layer);
	 	CCFadeTransition transitionTo = CCFadeTransition.transition_2(0.5f,scene);
		CCDirector.sharedDirector().replaceScene(transitionTo);
	}
	
	/**
	 * The first level has no prerequisite: the first tap shows its description and plays
	 * narration, and the second tap hides it, re-arms firstclick and requests the video.
	 */
	public void stage1Callback(Object sender){
		if (gamedata.get(10).firstclick) {
			sprite1.setVisible(true);
			GameLoading.soundEngine.playSound(CCDirector.sharedDirector()
					.getActivity(), R.raw.gamesocial1, false);
			gamedata.get(10).firstclick=false;
		}else {
			sprite1.setVisible(false);
			gamedata.get(10).firstclick=true;
			// The narration is paused so it does not play over the video.
			GameLoading.soundEngine.pauseSound();
			Message msg=new Message();
			msg.what=100;
			msg.obj=gamedata.get(10);
			// Posting through the main-looper handler makes play and the dialogs run on the main
			// thread, not in this callback's thread.
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * stage2Callback to stage5Callback repeat stage1Callback's toggle, but only when the entry one
	 * index lower has breaked==1; otherwise message 200 shows a prompt to finish the unpassed
	 * level first.
	 */
	public void stage2Callback(Object sender){
		//上一关卡是否通过
		if (gamedata.get(10).breaked==1) {
			if (gamedata.get(11).firstclick) {
				sprite2.setVisible(true);
				GameLoading.soundEngine.playSound(CCDirector.sharedDirector()
						.getActivity(), R.raw.gamesocial2, false);
				gamedata.get(11).firstclick=false;
			}else {
				sprite2.setVisible(false);
				gamedata.get(11).firstclick=true;
				GameLoading.soundEngine.pauseSound();
				Message msg=new Message();
				msg.what=100;
				msg.obj=gamedata.get(11);
				handler.sendMessage(msg);
			}
	  }else {
		  handler.sendEmptyMessage(200);
		  
	  }
		
	}
	
	public void stage3Callback(Object sender){
		//上一关卡是否通过
		if (gamedata.get(11).breaked==1) {
			if (gamedata.get(12).firstclick) {
				sprite3.setVisible(true);
				GameLoading.soundEngine.playSound(CCDirector.sharedDirector()
						.getActivity(), R.raw.gamesocial3, false);
				gamedata.get(12).firstclick=false;
			}else {
				sprite3.setVisible(false);
				gamedata.get(12).firstclick=true;
				GameLoading.soundEngine.pauseSound();
				Message msg=new Message();
				msg.what=100;
				msg.obj=gamedata.get(12);
				handler.sendMessage(msg);
			}
	  }else {
		  handler.sendEmptyMessage(200);
		  
	  }
		
	}
	
	public void stage4Callback(Object sender){
		//上一关卡是否通过
		if (gamedata.get(12).breaked==1) {
			if (gamedata.get(13).firstclick) {
				sprite4.setVisible(true);
				GameLoading.soundEngine.playSound(CCDirector.sharedDirector()
						.getActivity(), R.raw.gamesocial4, false);
				gamedata.get(13).firstclick=false;
			}else {
				sprite4.setVisible(false);
				gamedata.get(13).firstclick=true;
				GameLoading.soundEngine.pauseSound();
				Message msg=new Message();
				msg.what=100;
				msg.obj=gamedata.get(13);
				handler.sendMessage(msg);
			}
	  }else {
		  handler.sendEmptyMessage(200);
		  
	  }
		
	}
	
	public void stage5Callback(Object sender){
		//上一关卡是否通过
		if (gamedata.get(13).breaked==1) {
			if (gamedata.get(14).firstclick) {
				sprite5.setVisible(true);
				GameLoading.soundEngine.playSound(CCDirector.sharedDirector()
						.getActivity(), R.raw.game5, false);
				gamedata.get(14).firstclick=false;
			}else {
				sprite5.setVisible(false);
				gamedata.get(14).firstclick=true;
				GameLoading.soundEngine.pauseSound();
				Message msg=new Message();
				msg.what=100;
				msg.obj=gamedata.get(14);
				handler.sendMessage(msg);
			}
	  }else {
		  handler.sendEmptyMessage(200);
		  
	  }
		
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		//播放背景声音
		GameLoading.soundEngine.playSound(CCDirector.sharedDirector()
				.getActivity(), R.raw.gamestage2, true);
	}
	
	/**
	 * Bound to the main looper, so every case runs on the UI thread, where dialogs must be
	 * created.
	 */
	Handler handler=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				struct=(ZDStruct.GameStruct) msg.obj;
				play(struct);
				break;
				
			case 200:
				// One PromptDialog is created lazily and reused by both the 200 and 500 cases.
				if (promptDialog==null) {
					promptDialog=new PromptDialog(BaseLayer.getContext());	
				}
				promptDialog.setContent("请先挑战未通过的关卡");
		    	promptDialog.show();
				break;
				
			// Restarts the looping background track; the question is shown only for unpassed
			// levels, so replaying a passed level shows just the video.
			case 300:
				GameLoading.soundEngine.playSound(BaseLayer.getContext(), R.raw.gamestage0, true);
				if (struct.breaked ==0) {
					//未通过的关卡才显示答题
					questionDialog=new QuestionDialog(BaseLayer.getContext(), struct, handler);
					questionDialog.show();
				}
				
				break;
			case 400:
				// Each pass adds 0.02 to the string amount, which raises the displayed number by 2
				// after the rebuild; the rounding in initview hides any binary-fraction tail.
				userInfostruct.amount=Double.valueOf(userInfostruct.amount)+0.02+"";
				// breaked is set before the rebuild and the save, so the new path overlay, the
				// unlocked next stage and the stored row all see the pass.
				struct.breaked=1;
				updatebamboo();
				DB.UpdateGameData(struct);
				RequestService.uploadgame(BaseLayer.getContext(), struct.id, struct.answer);
				// The price dialog gets the same handler, so later messages still reach these
				// cases.
				priceDialog=new PriceDialog(BaseLayer.getContext(), struct,handler);
				priceDialog.show();
				break;
				
			case 500:
				if (promptDialog==null) {
					promptDialog=new PromptDialog(BaseLayer.getContext());	
				}
				promptDialog.setContent("答案不正确，请仔细观看视频，答案就藏在视频里哦");
		    	promptDialog.show();
				break;
			}
		};
	};
	
	/**
	 * Reuses a single video dialog with dimAmount 0 so the scene behind stays undimmed; show is
	 * called only when it is not already showing, and startplay runs on every call with the
	 * handler.
	 */
	public void play(ZDStruct.GameStruct struct){
		
		if (null==vedioPlayDialog) {
			vedioPlayDialog=new VedioPlayDialog(getContext());
			WindowManager.LayoutParams params=vedioPlayDialog.getWindow().getAttributes();
			params.dimAmount=0.0f;//设置dialog背景透明度
			vedioPlayDialog.getWindow().setAttributes(params);
		}
		
		if (!vedioPlayDialog.isShowing()) {
			vedioPlayDialog.show();
		}
		vedioPlayDialog.startplay(struct, handler);
	}
	
	/**
	 * Removes all children with cleanup and re-runs initview, which replaces the sprite and label
	 * fields; the handler and dialog fields are not touched.
	 */
	public void updatebamboo(){
		removeAllChildren(true);
		initview();
	}

}
