/*
 * Shows a map of five stages; the player taps a stage once to show its description and narration,
 * and taps again to watch its video. Each stage after the first opens only once the one before it
 * has breaked == 1. The menu callbacks post codes to a main-thread handler. The handler plays the
 * video, opens the question dialog and, on a reward, credits the user and saves the stage. After a
 * reward, updatebamboo rebuilds the whole layer so the path image and the amount label show the
 * new progress.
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

public class GameSceneStageOne extends BaseLayer {
	float SCreenwidth;
	float SCreenheight;
	/**
	 * Description bubbles for stages one to five, in list order; each one's visibility follows
	 * that stage's firstclick flag.
	 */
	CCSprite sprite1;
	CCSprite sprite2;
	CCSprite sprite3;
	CCSprite sprite4;
	CCSprite sprite5;
	List<ZDStruct.GameStruct> gamedata;
	/**
	 * Stage chosen by the last code 100; cases 300 and 400 act on it, so those codes are
	 * meaningful only after a video has been started.
	 */
	ZDStruct.GameStruct struct;
	ZhuDouDB DB;
	CCLabel label_symbal;

    ZDStruct.UserInfoStruct userInfostruct;
    QuestionDialog questionDialog;
    OverComeDialog overComeDialog;
    VedioPlayDialog vedioPlayDialog;
    PriceDialog priceDialog;
    PromptDialog promptDialog;

    /**
     * Runs on the main looper so that dialogs are built and shown on the Android main thread, not
     * directly inside the menu callbacks; no method here sends 300, 400 or 500; the handler is
     * passed to the video, question and price dialogs.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100://播放视频
                    struct = (ZDStruct.GameStruct) msg.obj;
                    play(struct);
                    break;
                case 200://前一关未通过
                    if(promptDialog == null){
                        promptDialog = new PromptDialog(getContext());
                    }
                    promptDialog.setContent("请先挑战未通过的关卡");
                    promptDialog.show();
                    break;
                case 300://答题
                    GameLoading.soundEngine.playSound(getContext(), R.raw.gamestage0, true);
                    // A stage already passed gets its music back but no new question.
                    if (struct.breaked == 0) {
                        questionDialog = new QuestionDialog(getContext(),struct,handler);
                        questionDialog.show();
                    }
                    break;
                case 400://领取价格
                    // The amount is kept as a string, so it is parsed, raised by 0.02 and turned
                    // back into text, e.g. "1.23" becomes "1.25", and the rebuilt label then shows
                    // 125.
                    userInfostruct.amount = String.valueOf(Double.valueOf(userInfostruct.amount)+0.02);
                    struct.breaked = 1;
                    // The amount and breaked are set before the rebuild so the new label and path
                    // image already show this reward.
                    updatebamboo();
                    DB.UpdateGameData(struct);
                    RequestService.uploadgame(getContext(), struct.id, struct.answer);
                    priceDialog = new PriceDialog(getContext(), struct, handler);
                    priceDialog.show();
                    break;
                case 500:
                    if(promptDialog == null){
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
	 * The list must hold at least five entries; every stage starts with firstclick true, so each
	 * description starts hidden and the first tap shows it.
	 */
	public GameSceneStageOne(List<ZDStruct.GameStruct> data, ZhuDouDB db,ZDStruct.UserInfoStruct userinfo) {
		super();
		gamedata = data;
		DB = db;
		userInfostruct = userinfo;
		data.get(0).firstclick = true;
		data.get(1).firstclick = true;
		data.get(2).firstclick = true;
		data.get(3).firstclick = true;
		data.get(4).firstclick = true;
		initview();
	}

	public void initview() {
		SCreenwidth = cgSize.getWidth();
		SCreenheight = cgSize.getHeight();
		// add bg
		CCSprite bgsprite = CCSprite.sprite("img/stage1_bg.png");
		// The background is stretched on each axis to fill the screen; every other node is scaled
		// by screen width over this image's width, so they keep their shape.
		bgsprite.setScaleY(SCreenheight / bgsprite.getContentSize().height);
		bgsprite.setScaleX(SCreenwidth / bgsprite.getContentSize().width);
		bgsprite.setAnchorPoint(0, 0);
		bgsprite.setPosition(0, 0);
		addChild(bgsprite);

		// the highest broken stage decides the path image
		String path = "img/stage1_path.png";
		// The checks run in stage order and each later hit overwrites path, so the highest stage
		// with breaked == 1 wins, e.g. stages one and two passed gives path03.
		if (gamedata.get(0).breaked == 1) {
			path = "img/stage1_path02.png";
		}
		if (gamedata.get(1).breaked == 1) {
			path = "img/stage1_path03.png";
		}
		if (gamedata.get(2).breaked == 1) {
			path = "img/stage1_path04.png";
		}
		if (gamedata.get(3).breaked == 1) {
			path = "img/stage1_path05.png";
		}
		if (gamedata.get(4).breaked == 1) {
			path = "img/stage1_path06.png";
		}
		CCSprite newbgsprite = CCSprite.sprite(path);
		newbgsprite.setPosition(SCreenwidth / 2, SCreenheight / 2);
		newbgsprite.setScale(cgSize.getWidth() / bgsprite.getContentSize().width);
		addChild(newbgsprite);
		// add menu button
		// add exit button
		CCMenuItemImage backItem = CCMenuItemImage.item(
				"img/game_back_selected.png", "img/game_back.png", this,
				"exitCallback");
		backItem.setAnchorPoint(0, 1);
		backItem.setScale(cgSize.getWidth() / bgsprite.getContentSize().width);
		backItem.setPosition(10, SCreenheight - 10);
		CCMenuItemImage q_1 = CCMenuItemImage.item("img/stageone_menu_n1.png",
				"img/stageone_menu_s1.png", this, "stage1Callback");
		q_1.setScale(cgSize.getWidth() / bgsprite.getContentSize().width);
		q_1.setPosition(SCreenwidth * 0.15f, SCreenheight * 0.39f);
		CCMenuItemImage q_2 = CCMenuItemImage.item("img/stageone_menu_n2.png",
				"img/stageone_menu_s2.png", this, "stage2Callback");
		q_2.setScale(cgSize.getWidth() / bgsprite.getContentSize().width);
		q_2.setPosition(SCreenwidth * 0.45f, SCreenheight * 0.2f);
		CCMenuItemImage q_3 = CCMenuItemImage.item("img/stageone_menu_n3.png",
				"img/stageone_menu_s3.png", this, "stage3Callback");
		q_3.setScale(cgSize.getWidth() / bgsprite.getContentSize().width);
		q_3.setPosition(SCreenwidth * 0.56f, SCreenheight * 0.71f);
		// The item built from the n5 and s5 images calls stage4Callback, and the n4/s4 item below
		// calls stage5Callback.
		CCMenuItemImage q_5 = CCMenuItemImage.item("img/stageone_menu_n5.png",
				"img/stageone_menu_s5.png", this, "stage4Callback");
		q_5.setScale(cgSize.getWidth() / bgsprite.getContentSize().width);
		q_5.setPosition(SCreenwidth * 0.79f, SCreenheight * 0.8f);
		CCMenuItemImage q_4 = CCMenuItemImage.item("img/stageone_menu_n4.png",
				"img/stageone_menu_s4.png", this, "stage5Callback");
		q_4.setScale(cgSize.getWidth() / bgsprite.getContentSize().width);
		q_4.setPosition(SCreenwidth * 0.8f, SCreenheight * 0.3f);

		// Menu at the origin, so each item's position is in screen coordinates.
		CCMenu Menu = CCMenu.menu(backItem, q_1, q_2, q_3, q_5, q_4);
		Menu.setPosition(0, 0);
		addChild(Menu);

		// 添加关卡说明
		sprite1 = CCSprite.sprite("img/stage1_level1_desc.png");
		sprite1.setScale((cgSize.getWidth() / bgsprite.getContentSize().width));
		sprite1.setPosition(SCreenwidth * 0.18f, SCreenheight * 0.15f);
		// A bubble is shown only while its stage is between its first and second tap (firstclick
		// false), which also holds after updatebamboo rebuilds the layer.
		if (gamedata.get(0).firstclick)
			sprite1.setVisible(false);
		else
			sprite1.setVisible(true);

		addChild(sprite1);
		sprite2 = CCSprite.sprite("img/stage1_level2_desc.png");
		sprite2.setScale((cgSize.getWidth() / bgsprite.getContentSize().width));
		sprite2.setPosition(SCreenwidth * 0.38f, SCreenheight * 0.45f);
		if (gamedata.get(1).firstclick)
			sprite2.setVisible(false);
		else
			sprite2.setVisible(true);
		addChild(sprite2);
		sprite3 = CCSprite.sprite("img/stage1_level3_desc.png");
		sprite3.setScale((cgSize.getWidth() / bgsprite.getContentSize().width));
		sprite3.setPosition(SCreenwidth * 0.44f, SCreenheight * 0.64f);
		if (gamedata.get(2).firstclick)
			sprite3.setVisible(false);
		else
			sprite3.setVisible(true);
		addChild(sprite3);
		sprite4 = CCSprite.sprite("img/stage1_level4_desc.png");
		sprite4.setScale((cgSize.getWidth() / bgsprite.getContentSize().width));
		sprite4.setPosition(SCreenwidth * 0.76f, SCreenheight * 0.56f);
		if (gamedata.get(3).firstclick)
			sprite4.setVisible(false);
		else
			sprite4.setVisible(true);
		addChild(sprite4);
		sprite5 = CCSprite.sprite("img/stage1_level5_desc.png");
		sprite5.setScale((cgSize.getWidth() / bgsprite.getContentSize().width));
		sprite5.setPosition(SCreenwidth * 0.58f, SCreenheight * 0.38f);
		if (gamedata.get(4).firstclick)
			sprite5.setVisible(false);
		else
			sprite5.setVisible(true);

		addChild(sprite5);
		// Shows the amount times 100, rounded to an int, e.g. "1.23" shows 123.
		label_symbal = CCLabel.makeLabel(""+ (int) Math.round(Double
				.valueOf(userInfostruct.amount) * 100), "", 30);
		label_symbal.setScale(cgSize.getWidth()
				/ bgsprite.getContentSize().width);
		label_symbal.setPosition(SCreenwidth * 0.89f, SCreenheight * 0.062f);
		addChild(label_symbal);
	}

	/**
	 * Returns to ChapterScene with the same list, DB and user info, so progress and firstclick
	 * flags made here carry over; the fade lasts 0.5 seconds.
	 */
	public void exitCallback(Object obj) {
		CCScene scene = CCScene.node();
		scene.addChild(new ChapterScene(gamedata, DB,userInfostruct));
		CCFadeTransition fade = CCFadeTransition.transition(0.5f, scene);
		CCDirector.sharedDirector().replaceScene(fade);
	}

	@SuppressWarnings("static-access")
    public void stage1Callback(Object id) {
		// First tap shows the bubble, plays the stage narration and clears firstclick; the second
		// tap hides it, sets firstclick back so the next visit starts over, pauses the sound and
		// posts code 100 to play the stage video.
		if (gamedata.get(0).firstclick) {
			sprite1.setVisible(true);
			GameLoading.soundEngine.playSound(getContext(),
					R.raw.gameqinzi1, false);
			gamedata.get(0).firstclick = false;
		} else {
			sprite1.setVisible(false);
			gamedata.get(0).firstclick = true;
			GameLoading.soundEngine.pauseSound();

            Message message = new Message();
            message.what = 100;
            message.obj = gamedata.get(0);
            handler.sendMessage(message);
		}

	}

	@SuppressWarnings("static-access")
    public void stage2Callback(Object id) {
		// Locked until stage one has breaked == 1; otherwise code 200 shows the prompt to clear
		// the earlier stage first.
		if (gamedata.get(0).breaked == 1) {
			if (gamedata.get(1).firstclick) {
				sprite2.setVisible(true);
				GameLoading.soundEngine.playSound(getContext(),
						R.raw.gameqinzi2, false);
				gamedata.get(1).firstclick = false;
			} else {
				sprite2.setVisible(false);
				gamedata.get(1).firstclick = true;
				GameLoading.soundEngine.pauseSound();

                Message message = new Message();
                message.what = 100;
                message.obj = gamedata.get(1);
                handler.sendMessage(message);
			}
		} else {
            handler.sendEmptyMessage(200);
		}

	}

	@SuppressWarnings("static-access")
    public void stage3Callback(Object id) {
		// Locked until stage two has breaked == 1; the two taps then work as in stage1Callback.
		if (gamedata.get(1).breaked == 1) {
			if (gamedata.get(2).firstclick) {
				sprite3.setVisible(true);
				GameLoading.soundEngine.playSound(getContext(),
						R.raw.gameqinzi3, false);
				gamedata.get(2).firstclick = false;
			} else {
				sprite3.setVisible(false);
				gamedata.get(2).firstclick = true;
				GameLoading.soundEngine.pauseSound();

				Message message = new Message();
                message.what = 100;
                message.obj = gamedata.get(2);
				handler.sendMessage(message);
			}
		} else {
            handler.sendEmptyMessage(200);
		}

	}

	@SuppressWarnings("static-access")
    public void stage4Callback(Object id) {
		// Locked until stage three has breaked == 1; the two taps then work as in stage1Callback.
		if (gamedata.get(2).breaked == 1) {
			if (gamedata.get(3).firstclick) {
				sprite4.setVisible(true);
				GameLoading.soundEngine.playSound(getContext(),
						R.raw.gameqinzi4, false);
				gamedata.get(3).firstclick = false;
			} else {
				sprite4.setVisible(false);
				gamedata.get(3).firstclick = true;
				GameLoading.soundEngine.pauseSound();

				Message message = new Message();
				message.what = 100;
				message.obj = gamedata.get(3);
				handler.sendMessage(message);
			}
		} else {
            handler.sendEmptyMessage(200);
		}

	}

	@SuppressWarnings("static-access")
    public void stage5Callback(Object id) {
		// Locked until stage four has breaked == 1; it plays the game5 sound on the first tap, not
		// a gameqinzi file.
		if (gamedata.get(3).breaked == 1) {
			if (gamedata.get(4).firstclick) {
				sprite5.setVisible(true);
				GameLoading.soundEngine.playSound(getContext(),
						R.raw.game5, false);
				gamedata.get(4).firstclick = false;
			} else {
				sprite5.setVisible(false);
				gamedata.get(4).firstclick = true;
				GameLoading.soundEngine.pauseSound();
				
				Message message = new Message();
				message.what = 100;
				message.obj = gamedata.get(4);
				handler.sendMessage(message);
			}
		} else {
            handler.sendEmptyMessage(200);
		}

	}

	
	/**
	 * Plays gamestage0 each time the layer enters the stage, with the same flag that case 300
	 * uses.
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		GameLoading.soundEngine.playSound(getContext(),
				R.raw.gamestage0, true);
	}
	
	/**
	 * One video dialog is created lazily and reused; dimAmount 0 leaves the map undimmed behind
	 * it, and show is skipped when it is already up, so a new stage just restarts playback in the
	 * open dialog.
	 */
	public void play(ZDStruct.GameStruct struct){
		if(vedioPlayDialog == null){
            vedioPlayDialog = new VedioPlayDialog(getContext());
            WindowManager.LayoutParams lp=vedioPlayDialog.getWindow().getAttributes();
            lp.dimAmount=0.0f;
            vedioPlayDialog.getWindow().setAttributes(lp);
        }
        if(!vedioPlayDialog.isShowing()) vedioPlayDialog.show();
        vedioPlayDialog.startplay(struct,handler);
    }

	/**
	 * Drops every child, including the menu and label, and rebuilds them from the current gamedata
	 * and amount; the dialogs are not children, so they stay open.
	 */
	public void updatebamboo(){
        removeAllChildren(true);
	    initview();
    }
}
