/*
 * Draws the map for the fourth stage, which covers the five levels at indices 15 to 19 of the
 * shared game data, and routes taps on those levels into a video, question and reward flow. Each
 * level button works as a two-tap toggle: the first tap shows that level's description sprite and
 * plays its narration, and the second tap posts message 100 to the main-thread handler. The
 * handler opens the video dialog and reacts to the codes the dialogs send back through the same
 * handler. On a pass, the handler marks the level, rebuilds the whole scene, saves the record and
 * uploads it. The game data list, database and user info are shared with the chapter scene, so
 * changes made here carry over on exit.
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

public class GameSceneStagefour extends BaseLayer {
    float SCreenwidth,SCreenheight;
    ZhuDouDB DB;
    /**
     * Level record being played, set by message 100; cases 300 and 400 read it, so they rely on
     * 100 having arrived first.
     */
    ZDStruct.GameStruct struct;
     List<ZDStruct.GameStruct> gamedata;
     VedioPlayDialog vedioPlayDialog;
     OverComeDialog overComeDialog;
    CCSprite sprite1,sprite2,sprite3,sprite4,sprite5;
    PriceDialog priceDialog;
    PromptDialog promptDialog;
    QuestionDialog questionDialog;
    CCLabel label_symbal;
    ZDStruct.UserInfoStruct userInfostruct ;
    /**
     * The list must hold at least 20 entries, since indices 15 to 19 are read directly.
     */
    public GameSceneStagefour(List<ZDStruct.GameStruct> gamedata, ZhuDouDB db, ZDStruct.UserInfoStruct userInfostruct){
        this.gamedata=gamedata;
        DB=db;
        this.userInfostruct=userInfostruct;
        // Setting firstclick to true for all five levels makes every description sprite start
        // hidden, so the first tap on a level shows its description rather than starting the
        // video.
        gamedata.get(15).firstclick=true;
        gamedata.get(16).firstclick=true;
        gamedata.get(17).firstclick=true;
        gamedata.get(18).firstclick=true;
        gamedata.get(19).firstclick=true;
        initview();
    }

    /**
     * Also used as the rebuild step by updatebamboo, so it reads all state from the game data and
     * user info rather than from its own fields.
     */
    public void initview(){
        CGSize s= CCDirector.sharedDirector().winSize();
        SCreenwidth=s.getWidth();
        SCreenheight=s.getHeight();

        CCSprite background=CCSprite.sprite("img/stage4_bg.png");
        // The background is stretched on each axis separately to fill the window; every other node
        // uses the single width ratio, so it keeps its aspect ratio.
        background.setScaleY(SCreenheight/background.getContentSize().height);
        background.setScaleX(SCreenwidth/background.getContentSize().width);
        background.setAnchorPoint(0,0);
        background.setPosition(0, 0);
        addChild(background,-1);

        // The checks run in order and later ones overwrite the path, so the image matches the
        // highest passed level; for example, with levels 15 and 16 passed it ends at path03.
        String path = "img/stage4_path.png";
        if (gamedata.get(15).breaked==1){
           path="img/stage4_path02.png";
        }
        if (gamedata.get(16).breaked==1){
            path="img/stage4_path03.png";
        }
        if (gamedata.get(17).breaked==1){
            path="img/stage4_path04.png";
        }
        if (gamedata.get(18).breaked==1){
            path="img/stage4_path05.png";
        }
        if (gamedata.get(19).breaked==1){
            path="img/stage4_path06.png";
        }

        CCSprite path1=CCSprite.sprite(path);
        path1.setPosition(SCreenwidth/2, SCreenheight/2);
        path1.setScale(s.getWidth() / background.getContentSize().width);
        addChild(path1);


        // The exit button's sprite is pinned by its top-left corner, 10 units in from the window's
        // top-left.
        CCMenuItemImage exitMenu = CCMenuItemImage.item("img/game_back_selected.png", "img/game_back.png", this, "exitCallback");
        exitMenu.setAnchorPoint(0, 1);
        exitMenu.setScale(s.getWidth() / background.getContentSize().width);
        exitMenu.setPosition(10, SCreenheight-10);
        /**
         level menu
         */
        CCMenuItemImage levelmenu1 = CCMenuItemImage.item("img/stagefour_menu_n1.png", "img/stagefour_menu_s1.png", this, "stage1Callback");
        levelmenu1.setScale(s.getWidth() / background.getContentSize().width);
        levelmenu1.setPosition(SCreenwidth * 0.240f,SCreenheight*0.46f);

        CCMenuItemImage levelmenu2 = CCMenuItemImage.item("img/stagefour_menu_n2.png", "img/stagefour_menu_s2.png", this, "stage2Callback");
        levelmenu2.setScale(s.getWidth() / background.getContentSize().width);
        levelmenu2.setPosition(SCreenwidth * 0.360f,SCreenheight*0.20f);

        CCMenuItemImage levelmenu3 = CCMenuItemImage.item("img/stagefour_menu_n3.png", "img/stagefour_menu_s3.png", this, "stage3Callback");
        levelmenu3.setScale(s.getWidth() / background.getContentSize().width);
        levelmenu3.setPosition(SCreenwidth * 0.540f,SCreenheight*0.62f);

        CCMenuItemImage levelmenu4 = CCMenuItemImage.item("img/stagefour_menu_n4.png", "img/stagefour_menu_s4.png", this, "stage4Callback");
        levelmenu4.setScale(s.getWidth() / background.getContentSize().width);
        levelmenu4.setPosition(SCreenwidth * 0.780f,SCreenheight*0.82f);

        CCMenuItemImage levelmenu5 = CCMenuItemImage.item("img/stagefour_menu_n5.png", "img/stagefour_menu_s5.png", this, "stage5Callback");
        levelmenu5.setScale(s.getWidth() / background.getContentSize().width);
        levelmenu5.setPosition(SCreenwidth * 0.775f, SCreenheight * 0.34f);

        // The menu is placed at 0,0 so each item's position is measured in window coordinates.
        CCMenu menu = CCMenu.menu(exitMenu,levelmenu1,levelmenu2,levelmenu3,levelmenu4,levelmenu5);
        menu.setPosition(0, 0);
        addChild(menu);
        sprite1= CCSprite.sprite("img/stage4_level1_desc.png");
        sprite1.setScale(s.getWidth()/background.getContentSize().width);
        sprite1.setPosition(SCreenwidth*0.1f,SCreenheight*0.26f);
        // Visibility comes from firstclick, so a rebuild keeps any description that was open when
        // it started.
        if (gamedata.get(15).firstclick==true) {
            sprite1.setVisible(false);
        }else{
            sprite1.setVisible(true);
        }
        addChild(sprite1);

        sprite2= CCSprite.sprite("img/stage4_level2_desc.png");
        sprite2.setScale(s.getWidth()/background.getContentSize().width);
        sprite2.setPosition(SCreenwidth*0.360f,SCreenheight*0.39f);
        if (gamedata.get(16).firstclick==true) {
            sprite2.setVisible(false);
        }else{
            sprite2.setVisible(true);
        }
        addChild(sprite2);

        sprite3= CCSprite.sprite("img/stage4_level3_desc.png");
        sprite3.setScale(s.getWidth()/background.getContentSize().width);
        sprite3.setPosition(SCreenwidth*0.430f,SCreenheight*0.64f);
        if (gamedata.get(17).firstclick==true){
            sprite3.setVisible(false);
        }else{
            sprite3.setVisible(true);
        }
        addChild(sprite3);

        sprite4= CCSprite.sprite("img/stage4_level4_desc.png");
        sprite4.setScale(s.getWidth()/background.getContentSize().width);
        sprite4.setPosition(SCreenwidth*0.760f,SCreenheight*0.64f);
        if (gamedata.get(18).firstclick==true){
            sprite4.setVisible(false);
        }else{
            sprite4.setVisible(true);
        }
        addChild(sprite4);

        sprite5= CCSprite.sprite("img/stage4_level5_desc.png");
        sprite5.setScale(s.getWidth()/background.getContentSize().width);
        sprite5.setPosition(SCreenwidth*0.680f,SCreenheight*0.38f);
        if (gamedata.get(19).firstclick==true){
            sprite5.setVisible(false);
        }else{
            sprite5.setVisible(true);
        }
        addChild(sprite5);

        // amount is shown in hundredths
        label_symbal= CCLabel.makeLabel((int)Math.round(Double.valueOf(userInfostruct.amount)*100.0)+"","",30);
        label_symbal.setScale(s.getWidth()/background.getContentSize().width);
        label_symbal.setPosition(SCreenwidth*0.890f,SCreenheight*0.062f);
        addChild(label_symbal);
    }
    /**
     * Builds a fresh chapter scene that shares the same data objects and fades to it over half a
     * second.
     */
    public void exitCallback(Object sender){
        CCScene scene = CCScene.node();
        scene.addChild(new ChapterScene(gamedata, DB,userInfostruct));
        CCFadeTransition fadeTransition = CCFadeTransition.transition(0.5f, scene);
        CCDirector.sharedDirector().replaceScene(fadeTransition);
    }
    /**
     * Level 1 has no prerequisite; levels 2 to 5 each require the level before them to be passed.
     */
    public void stage1Callback(Object sender){
        if (gamedata.get(15).firstclick==true) {
            sprite1.setVisible(true);
            GameLoading.soundEngine.playSound(CCDirector.sharedDirector().getActivity(), R.raw.gamerichang1, false);
            gamedata.get(15).firstclick = false;
        }else{
            // This is the second tap: it hides the description, resets the toggle so the next tap
            // starts over, and pauses the narration before the video starts.
            sprite1.setVisible(false);
            gamedata.get(15).firstclick=true;
            GameLoading.soundEngine.pauseSound();
            Message message = new Message();
            message.what=100;
            message.obj=gamedata.get(15);
            handler.sendMessage(message);
        }
    }
    public void stage2Callback(Object sender){
        // A locked level posts 200 and never touches its toggle state.
        if (gamedata.get(15).breaked==1) {
            if (gamedata.get(16).firstclick == true) {
                sprite2.setVisible(true);
                GameLoading.soundEngine.playSound(CCDirector.sharedDirector().getActivity(), R.raw.gamerichang2, false);
                gamedata.get(16).firstclick = false;
            } else {
                sprite2.setVisible(false);
                gamedata.get(16).firstclick = true;
                GameLoading.soundEngine.pauseSound();
                Message message = new Message();
                message.what = 100;
                message.obj = gamedata.get(16);
                handler.sendMessage(message);
            }
        }else{
            handler.sendEmptyMessage(200);
        }
    }
    public void stage3Callback(Object sender){
        if (gamedata.get(16).breaked==1) {
            if (gamedata.get(17).firstclick == true) {
                sprite3.setVisible(true);
                GameLoading.soundEngine.playSound(CCDirector.sharedDirector().getActivity(), R.raw.gamerichang3, false);
                gamedata.get(17).firstclick = false;
            } else {
                sprite3.setVisible(false);
                gamedata.get(17).firstclick = true;
                GameLoading.soundEngine.pauseSound();
                Message message = new Message();
                message.what = 100;
                message.obj = gamedata.get(17);
                handler.sendMessage(message);
            }
        }else{
            handler.sendEmptyMessage(200);
        }
    }
    public void stage4Callback(Object sender){
        if (gamedata.get(17).breaked==1) {
            if (gamedata.get(18).firstclick == true) {
                sprite4.setVisible(true);
                GameLoading.soundEngine.playSound(CCDirector.sharedDirector().getActivity(), R.raw.gamerichang4, false);
                gamedata.get(18).firstclick = false;
            } else {
                sprite4.setVisible(false);
                gamedata.get(18).firstclick = true;
                GameLoading.soundEngine.pauseSound();
                Message message = new Message();
                message.what = 100;
                message.obj = gamedata.get(18);
                handler.sendMessage(message);
            }
        }else{
            handler.sendEmptyMessage(200);
        }
    }
    public void stage5Callback(Object sender){
        if (gamedata.get(18).breaked==1) {
            if (gamedata.get(19).firstclick == true) {
                sprite5.setVisible(true);
                GameLoading.soundEngine.playSound(CCDirector.sharedDirector().getActivity(), R.raw.game5, false);
                gamedata.get(19).firstclick = false;
            } else {
                sprite5.setVisible(false);
                gamedata.get(19).firstclick = true;
                GameLoading.soundEngine.pauseSound();
                Message message = new Message();
                message.what = 100;
                message.obj = gamedata.get(19);
                handler.sendMessage(message);
            }
        }
        else{
            handler.sendEmptyMessage(200);
        }
    }
    @Override
    public void onEnter() {
        super.onEnter();
        // Loops the stage background music each time the scene enters.
        GameLoading.soundEngine.playSound(CCDirector.sharedDirector().getActivity(), R.raw.gamestage3, true);
    }

    /**
     * Bound to the main looper, so the dialogs are created and shown on the main thread. The class
     * itself sends only codes 100 and 200; the handler is also passed to the video, question and
     * price dialogs.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    struct = (ZDStruct.GameStruct) msg.obj;
                    play(struct);
                    break;
                case 200:
                    // The prompt dialog is created once and reused for both prompt codes; only its
                    // text changes.
                    if (promptDialog == null) {
                        promptDialog = new PromptDialog(getContext());
                    }
                    promptDialog.setContent("请先挑战未通过的关卡");
                    promptDialog.show();
                    break;
                case 300:
                    // Restarts a looping track, then asks the question only when the level is not
                    // yet passed, so replaying a cleared level's video does not ask again.
                    GameLoading.soundEngine.playSound(getContext(), R.raw.gamestage0, true);
                    if (struct.breaked==0) {
                        questionDialog = new QuestionDialog(getContext(), struct, handler);
                        questionDialog.show();
                    }
                    break;

                case 400:
                    // The amount is kept as a string; 0.02 is added, so "0.04" becomes about 0.06,
                    // which the label shows as 6 after the rebuild below.
                    userInfostruct.amount=Double.valueOf(userInfostruct.amount)+0.02+"";
                    struct.breaked=1;
                    // The scene is rebuilt here, after breaked is set above, so the path image
                    // drawn now reflects the newly passed level.
                    updatebamboo();
                    // The record is saved and uploaded only after breaked is set, so both carry
                    // the passed state.
                    DB.UpdateGameData(struct);
                    RequestService.uploadgame(getContext(), struct.id,struct.answer);
                    // A new price dialog is created for each pass and receives the handler, so it
                    // can post further codes.
                    priceDialog = new PriceDialog(getContext(),struct,handler);
                    priceDialog.show();
                    break;
                case 500:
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
     * The video dialog is created once, with dim set to zero so the scene behind it is not
     * darkened. It is shown only if it is not already up, and startplay runs on every call with
     * the current level and the handler.
     */
    public void play(ZDStruct.GameStruct struct){

        if (vedioPlayDialog == null) {
            vedioPlayDialog = new VedioPlayDialog(getContext());
            WindowManager.LayoutParams layoutParams = vedioPlayDialog.getWindow().getAttributes();
            layoutParams.dimAmount = 0.0f;
            vedioPlayDialog.getWindow().setAttributes(layoutParams);
        }
        if (!vedioPlayDialog.isShowing()) {
            vedioPlayDialog.show();
        }

        vedioPlayDialog.startplay(struct, handler);
    }
    /**
     * Removes every child node and redraws from the game data, so the path image, description
     * visibility and amount label all reflect the latest state; the sprite fields are reassigned
     * to the new nodes.
     */
    public void updatebamboo(){
        removeAllChildren(true);
        initview();
    }
}
