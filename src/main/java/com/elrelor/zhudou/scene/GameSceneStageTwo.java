/*
 * Draws the second chapter's map of five levels, backed by entries 5 to 9 of the shared game-data
 * list, and turns taps into a two-tap flow. The first tap on a level shows its description sprite
 * and plays its narration. The second tap hides the sprite and posts message 100 to the
 * main-thread handler, which opens the video dialog. A level other than the first opens only when
 * the previous entry has breaked == 1; otherwise message 200 shows a prompt. The handler, which is
 * also passed to the video, question and price dialogs, handles 300, 400 and 500; on 400 it
 * records the pass and rebuilds the whole view through updatebamboo.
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

public class GameSceneStageTwo extends BaseLayer {

	/**
	 * Set from the director's window size on every initview call, so a rebuild picks up the
	 * current size.
	 */
	float SCreenwidth, SCreenheight;

	/**
	 * The list is shared with ChapterScene and stays alive across scene changes; this layer reads
	 * and writes only indices 5 to 9.
	 */
	List<ZDStruct.GameStruct> gamedata;

	CCSprite sprite1, sprite2, sprite3, sprite4, sprite5;
	PromptDialog promptDialog;
	PriceDialog priceDialog;
	QuestionDialog questionDialog;
	OverComeDialog overComeDialog;
	CCLabel label_symbal;
	
	ZhuDouDB DB;
	ZDStruct.UserInfoStruct userInfostruct;
	/**
	 * The level last sent to the video dialog; messages 300 and 400 act on it rather than on the
	 * message payload.
	 */
	ZDStruct.GameStruct struct;
	VedioPlayDialog vedioPlayDialog;


	public GameSceneStageTwo(List<ZDStruct.GameStruct> gamedata, ZhuDouDB DB, ZDStruct.UserInfoStruct userInfostruct) {
		this.gamedata = gamedata;
		this.DB = DB;
		this.userInfostruct = userInfostruct;
		// Resetting all five flags means each description starts hidden and the first tap on any
		// level plays its narration.
		gamedata.get(5).firstclick = true;
		gamedata.get(6).firstclick = true;
		gamedata.get(7).firstclick = true;
		gamedata.get(8).firstclick = true;
		gamedata.get(9).firstclick = true;
		initview();
	}
	
	public void initview(){
		
		CGSize winsize = CCDirector.sharedDirector().winSize();
		SCreenwidth = winsize.getWidth();
		SCreenheight = winsize.getHeight();
		CCSprite image_bg = CCSprite.sprite("img/stage2_bg.png");
		// The background is stretched on each axis separately to fill the screen, while every
		// other node uses the width ratio alone: an 800-wide image on a 1600-wide screen gives
		// scale 2 for all of them.
		image_bg.setScaleY(SCreenheight / image_bg.getContentSize().height);
		image_bg.setScaleX(SCreenwidth / image_bg.getContentSize().width);
		image_bg.setAnchorPoint(0, 0);
		image_bg.setPosition(0, 0);
		this.addChild(image_bg, -1);
		
		// Each check overrides the one before, so the highest broken index wins. With entries 5, 6
		// and 7 broken the result is stage2_path04, and it would be the same even if an earlier
		// entry were unbroken.
		String path = "";
		if (gamedata.get(5).breaked == 1) {
			path = "img/stage2_path02.png";
		} else {
			path = "img/stage2_path.png";
		}
		if (gamedata.get(6).breaked == 1) {
			path = "img/stage2_path03.png";
		}
		if (gamedata.get(7).breaked == 1) {
			path = "img/stage2_path04.png";
		}
		if (gamedata.get(8).breaked == 1) {
			path = "img/stage2_path05.png";
		}
		if (gamedata.get(9).breaked == 1) {
			path = "img/stage2_path06.png";
		}
		CCSprite sprite_path = CCSprite.sprite(path);
		sprite_path.setPosition(SCreenwidth / 2, SCreenheight / 2);
		sprite_path.setScale(winsize.getWidth()/image_bg.getContentSize().width);
		addChild(sprite_path);
		
		CCMenuItemImage exit = CCMenuItemImage.item("img/game_back_selected.png",
				"img/game_back.png", this, "exitCallback");
		exit.setAnchorPoint(0, 1);
		exit.setScale(winsize.getWidth() / image_bg.getContentSize().width);
		exit.setPosition(10, SCreenheight - 10);

		CCMenuItemImage stage1 = CCMenuItemImage.item(
				"img/stagetwo1_menu_normal.png",
				"img/stagetwo1_menu_select.png", this, "stage1Callback");
		stage1.setScale(winsize.getWidth() / image_bg.getContentSize().width);
		stage1.setPosition(SCreenwidth * 0.12f, SCreenheight * 0.54f);

		CCMenuItemImage stage2 = CCMenuItemImage.item(
				"img/stagetwo2_menu_normal.png",
				"img/stagetwo2_menu_select.png", this, "stage2Callback");
		stage2.setScale(winsize.getWidth() / image_bg.getContentSize().width);
		stage2.setPosition(SCreenwidth * 0.39f, SCreenheight * 0.8f);

		CCMenuItemImage stage3 = CCMenuItemImage.item(
				"img/stagetwo3_menu_normal.png",
				"img/stagetwo3_menu_select.png", this, "stage3Callback");
		stage3.setScale(winsize.getWidth() / image_bg.getContentSize().width);
		stage3.setPosition(SCreenwidth * 0.48f, SCreenheight * 0.3f);

		CCMenuItemImage stage4 = CCMenuItemImage.item(
				"img/stagetwo4_menu_normal.png",
				"img/stagetwo4_menu_select.png", this, "stage4Callback");
		stage4.setScale(winsize.getWidth() / image_bg.getContentSize().width);
		stage4.setPosition(SCreenwidth * 0.82f, SCreenheight * 0.34f);

		CCMenuItemImage stage5 = CCMenuItemImage.item(
				"img/stagetwo5_menu_normal.png",
				"img/stagetwo5_menu_select.png", this, "stage5Callback");
		stage5.setScale(winsize.getWidth() / image_bg.getContentSize().width);
		stage5.setPosition(SCreenwidth * 0.75f, SCreenheight * 0.73f);

		CCMenu menu = CCMenu.menu(exit, stage1, stage2, stage3, stage4, stage5);
		menu.setPosition(0, 0);
		addChild(menu);
		
		sprite1 = CCSprite.sprite("img/stage2_level1_desc.png");
		sprite1.setScale(winsize.getWidth() / image_bg.getContentSize().width);
		sprite1.setPosition(SCreenwidth * 0.265f, SCreenheight * 0.58f);
		// A firstclick of true means the description is hidden, so it is visible only between a
		// level's first and second taps, and a rebuild keeps that state.
		if (gamedata.get(5).firstclick) {
			sprite1.setVisible(false);
		} else {
			sprite1.setVisible(true);
		}
		addChild(sprite1);
		
		sprite2 = CCSprite.sprite("img/stage2_level2_desc.png");
		sprite2.setScale(winsize.getWidth() / image_bg.getContentSize().width);
		sprite2.setPosition(SCreenwidth * 0.48f, SCreenheight * 0.6f);
		if (gamedata.get(6).firstclick) {
			sprite2.setVisible(false);
		} else {
			sprite2.setVisible(true);
		}
		addChild(sprite2);

		sprite3 = CCSprite.sprite("img/stage2_level3_desc.png");
		sprite3.setScale(winsize.getWidth() / image_bg.getContentSize().width);
		sprite3.setPosition(SCreenwidth * 0.4f, SCreenheight * 0.22f);
		if (gamedata.get(7).firstclick) {
			sprite3.setVisible(false);
		} else {
			sprite3.setVisible(true);
		}
		addChild(sprite3);
		
		sprite4 = CCSprite.sprite("img/stage2_level4_desc.png");
		sprite4.setScale(winsize.getWidth() / image_bg.getContentSize().width);
		sprite4.setPosition(SCreenwidth * 0.63f, SCreenheight * 0.44f);
		if (gamedata.get(8).firstclick) {
			sprite4.setVisible(false);
		} else {
			sprite4.setVisible(true);
		}
		addChild(sprite4);
		
		sprite5 = CCSprite.sprite("img/stage2_level5_desc.png");
		sprite5.setScale(winsize.getWidth() / image_bg.getContentSize().width);
		sprite5.setPosition(SCreenwidth * 0.69f, SCreenheight * 0.7f);
		if (gamedata.get(9).firstclick) {
			sprite5.setVisible(false);
		} else {
			sprite5.setVisible(true);
		}
		addChild(sprite5);
		
		// The amount is held as a string, so it is parsed, multiplied by 100 and rounded: "0.12"
		// shows as 12. Rounding also hides floating-point drift from the repeated + 0.02 in case
		// 400.
		label_symbal = CCLabel.makeLabel(((int)Math.round(Double.valueOf(userInfostruct.amount)*100))+"", "", 30);
		label_symbal.setScale(winsize.getWidth() / image_bg.getContentSize().width);
		label_symbal.setPosition(SCreenwidth * 0.89f,SCreenheight*0.062f);
		this.addChild(label_symbal);
	}

	public void exitCallback(Object Sender) {
		CCScene scene = CCScene.node();
		scene.addChild(new ChapterScene(gamedata, DB,userInfostruct));
		// The same list, database and user info objects go to the chapter scene, so progress made
		// here carries over, behind a half-second fade.
		CCScene sc = CCFadeTransition.transition(.5f, scene);
		CCDirector.sharedDirector().replaceScene(sc);
	}

	/**
	 * The first level has no lock check and is always playable.
	 */
	public void stage1Callback(Object Sender) {
		if (gamedata.get(5).firstclick) {
			sprite1.setVisible(true);
			GameLoading.soundEngine.playSound(CCDirector.sharedDirector().getActivity(), R.raw.gamelife1, false);
			gamedata.get(5).firstclick = false;
		} else {
			sprite1.setVisible(false);
			gamedata.get(5).firstclick = true;
			// The narration is paused before the video request is posted, so the two do not play
			// over each other.
			GameLoading.soundEngine.pauseSound();
			Message msg = new Message();
			msg.what = 100;
			msg.obj = gamedata.get(5);
			handler.sendMessage(msg);
		}
	}

	public void stage2Callback(Object Sender) {
		// Level 2 is locked until entry 5 is broken; each later callback checks the entry just
		// before its own.
		if (gamedata.get(5).breaked == 1) {
			if (gamedata.get(6).firstclick) {
				sprite2.setVisible(true);
				GameLoading.soundEngine.playSound(CCDirector.sharedDirector().getActivity(), R.raw.gamelife2, false);
				gamedata.get(6).firstclick = false;
			} else {
				sprite2.setVisible(false);
				gamedata.get(6).firstclick = true;
				GameLoading.soundEngine.pauseSound();
				Message msg = new Message();
				msg.what = 100;
				msg.obj = gamedata.get(6);
				handler.sendMessage(msg);
			}
		} else {
			handler.sendEmptyMessage(200);
		}
	}

	public void stage3Callback(Object Sender) {
		if (gamedata.get(6).breaked == 1) {
			if (gamedata.get(7).firstclick) {
				sprite3.setVisible(true);
				GameLoading.soundEngine.playSound(CCDirector.sharedDirector().getActivity(), R.raw.gamelife3, false);
				gamedata.get(7).firstclick = false;
			} else {
				sprite3.setVisible(false);
				gamedata.get(7).firstclick = true;
				GameLoading.soundEngine.pauseSound();
				Message msg = new Message();
				msg.what = 100;
				msg.obj = gamedata.get(7);
				handler.sendMessage(msg);
			}
		} else {
			handler.sendEmptyMessage(200);
		}
	}

	public void stage4Callback(Object Sender) {
		if (gamedata.get(7).breaked == 1) {
			if (gamedata.get(8).firstclick) {
				sprite4.setVisible(true);
				GameLoading.soundEngine.playSound(CCDirector.sharedDirector().getActivity(), R.raw.gamelife4, false);
				gamedata.get(8).firstclick = false;
			} else {
				sprite4.setVisible(false);
				gamedata.get(8).firstclick = true;
				GameLoading.soundEngine.pauseSound();
				Message msg = new Message();
				msg.what = 100;
				msg.obj = gamedata.get(8);
				handler.sendMessage(msg);
			}
		} else {
			handler.sendEmptyMessage(200);
		}
	}

	public void stage5Callback(Object Sender) {
		if (gamedata.get(8).breaked == 1) {
			if (gamedata.get(9).firstclick) {
				sprite5.setVisible(true);
				GameLoading.soundEngine.playSound(CCDirector.sharedDirector().getActivity(), R.raw.game5, false);
				gamedata.get(9).firstclick = false;
			} else {
				sprite5.setVisible(false);
				gamedata.get(9).firstclick = true;
				GameLoading.soundEngine.pauseSound();
				Message msg = new Message();
				msg.what = 100;
				msg.obj = gamedata.get(9);
				handler.sendMessage(msg);
			}
		} else {
			handler.sendEmptyMessage(200);
		}
	}
	
	/**
	 * Bound to the main looper, so the dialogs are built and shown on the UI thread, not on
	 * whatever thread runs the menu callbacks.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:// 播放视频
				// The level is kept in a field because the later 300 and 400 messages arrive
				// without it.
				struct = (ZDStruct.GameStruct) msg.obj;
				play(struct);
				break;
			case 200:// 前一关未通过
				if (promptDialog == null) {
					promptDialog = new PromptDialog(getContext());
				}
				promptDialog.setContent("请先挑战未通过的关卡");
				promptDialog.show();
				break;
			case 300:// 恢复背景音乐，未通过的关卡弹出答题框
				GameLoading.soundEngine.playSound(getContext(), R.raw.gamestage0, true);
				// Only an unbroken level gets the quiz after the video; replaying a passed level
				// just restarts the music.
				if (struct.breaked==0) {
					questionDialog = new QuestionDialog(getContext(), struct, handler);
					questionDialog.show();
				}
				break;
			case 400:// 答对题
				// For example, "0.10" becomes about 0.12, which the rebuilt label shows as 12.
				userInfostruct.amount=Double.valueOf(userInfostruct.amount)+0.02+"";
				// The level is marked broken before updatebamboo, so the rebuilt view shows the
				// longer path and the next level unlocks. The level is then saved, uploaded with
				// its answer, and the price dialog is shown.
				struct.breaked=1;
				updatebamboo();
				// 更新数据库
				DB.UpdateGameData(struct);
				RequestService.uploadgame(getContext(), struct.id, struct.answer);
				priceDialog = new PriceDialog(getContext(), struct, handler);
				priceDialog.show();
				break;
			case 500:// 答错题
				if (promptDialog == null) {
					promptDialog = new PromptDialog(getContext());
				}
				promptDialog.setContent("答案不正确，请仔细观看视频，答案就藏在视频里哦");
				promptDialog.show();
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * The dialog is created once and reused. A dim amount of 0 keeps the map behind it undimmed,
	 * and show is skipped when it is already open, so a new level just restarts playback inside
	 * it.
	 */
	public void play(ZDStruct.GameStruct struct) {
		// 弹出视频播放框
		if (vedioPlayDialog == null) {
			vedioPlayDialog = new VedioPlayDialog(getContext());
			WindowManager.LayoutParams lp = vedioPlayDialog.getWindow()
					.getAttributes();
			lp.dimAmount = 0.0f;
			vedioPlayDialog.getWindow().setAttributes(lp);
		}
		if (!vedioPlayDialog.isShowing()) {
			vedioPlayDialog.show();
		}
		vedioPlayDialog.startplay(struct, handler);
	}
	
	public void updatebamboo(){
		// Every child is removed with cleanup and initview builds all nodes again. This refreshes
		// the path image, description sprites, menu and amount label from the current data and
		// reassigns the sprite fields.
		removeAllChildren(true);
		initview();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// The looping gamestage1 track starts on each entry; after a video, case 300 switches to
		// gamestage0 instead.
		GameLoading.soundEngine.playSound(CCDirector.sharedDirector().getActivity(), R.raw.gamestage1, true);
	}

}
