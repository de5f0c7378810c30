/*
 * Hosts a cocos2d game in a full-screen GL view. onCreate stops background music with a broadcast,
 * attaches the shared CCDirector to the view, loads personal info and game data from ZhuDouDB, and
 * runs a scene holding a GameLoading layer built from them. The lifecycle callbacks forward pause
 * and resume to the director; onDestroy ends it and releases GameLoading's static sound engine.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.scene.GameLoading;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct;

import java.util.List;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

/**
 * 探索模式界面
 */
public class Activity_ExplorerGame extends Activity implements  View.OnClickListener {
    private GameLoading gameLoading;
    /**
     * Static; assigned twice in onCreate, so it holds the most recently created instance.
     */
    public static Context mContext;
    /** The director that controls things. */
    public CCDirector director;
    protected ZDStruct.UserInfoStruct userInfostruct;
    protected ZhuDouDB DB;

    protected List<ZDStruct.GameStruct> gamedata;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext=this;
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android rejects the window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        stopMusic();
        mContext = this;

        CCGLSurfaceView glSurfaceView = new CCGLSurfaceView(mContext);

        this.setContentView(glSurfaceView);

        // Get the Director and run the first Scene.
        director = CCDirector.sharedDirector();
        director.attachInView(glSurfaceView);
        CCDirector.sharedDirector().setDeviceOrientation(2);
        CCDirector.sharedDirector().setDisplayFPS(false);
        // 1/60 s is about 0.0167 s per frame, i.e. 60 frames per second.
        CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);
        DB = new ZhuDouDB(mContext);
        userInfostruct = DB.GetPersonalInfo(mContext);
        gamedata=DB.Getgamedatalist(mContext);

        CCScene menuScene = CCScene.node();
        gameLoading = new GameLoading(gamedata, DB, userInfostruct);
        menuScene.addChild(gameLoading);
        director.runWithScene(menuScene);
    }
    // Tells the music service to stop playback before the game starts
    private void stopMusic() {
        Intent intent = new Intent();
        intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
        intent.putExtra("position", MusicService.current);
        intent.putExtra("control", 293);
        sendBroadcast(intent);
    }

    /**
     * Empty, so the back key is consumed and does nothing here.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {

    }
    @Override
    protected void onResume() {
        director.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        director.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The director is ended before the sound effects are released.
        director.end();
        GameLoading.soundEngine.pauseSound();
        GameLoading.soundEngine.realesAllEffects();
        super.onDestroy();
    }

}
