/*
 * Plays a 36-key on-screen piano. Fifteen black and 21 white Buttons each carry an integer tag,
 * and pressing a key plays the SoundPool sample that its tag maps to in tunesSoundMap. onCreate
 * tags the keys and posts two delayed messages: the handler first loads the samples and fills the
 * map, then measures a white key, centres the horizontal keyboard and sets the seek bar to 50, and
 * later dismisses the loading dialog. The seek bar listener and the arrow clicks share scrollwidth
 * and btnwidth, and both treat seek bar progress as a percentage of the scroll range.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_Piano extends Activity implements android.view.View.OnClickListener {
    private List<Button> btnlist_white;
    private List<Button> btnlist_black;
    private ProgressDialog progressDialog;
    private SoundPool soundPool;
    /**
     * Maps a key tag (1–15 black, 16–36 white) to the sound ID that SoundPool.load returned. It
     * stays empty until message 1000 is handled.
     */
    private Map<Integer, Integer> tunesSoundMap = new HashMap<Integer, Integer>();
    private HorizontalScrollView hor;
    /**
     * Current horizontal scroll offset in pixels. It is kept in step with the seek bar, so arrow
     * steps continue from wherever the last scroll left off.
     */
    private int scrollwidth = 0;
    private SeekBar seekbar;
    private ImageView iv_left, iv_leftall, iv_right, iv_rightall;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        context = this;
        // Only when the shared MusicService player exists and is playing, this broadcasts the
        // service action with the current position and control value 292; otherwise nothing is
        // sent.
        if (MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying()) {
            Intent intent = new Intent();
            intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
            intent.putExtra("position", MusicService.current);
            intent.putExtra("control", 292);
            context.sendBroadcast(intent);
        }
        setContentView(R.layout.activity_piano);
        // Indeterminate and cancelable. Message 2000 dismisses it one second later, on a timer
        // rather than when the sounds finish loading.
        progressDialog = ProgressDialog.show(this, "", "加载中~~~", true, true);
        btnlist_white = new ArrayList<Button>();
        btnlist_black = new ArrayList<Button>();

        // Black keys get tags 1 to 15 and white keys 16 to 36. These tags must match the keys that
        // message 1000 puts into tunesSoundMap, or playSound finds no sound for them.
        setblacktouch((Button) findViewById(R.id.btn1), 1);
        setblacktouch((Button) findViewById(R.id.btn2), 2);
        setblacktouch((Button) findViewById(R.id.btn3), 3);
        setblacktouch((Button) findViewById(R.id.btn4), 4);
        setblacktouch((Button) findViewById(R.id.btn5), 5);
        setblacktouch((Button) findViewById(R.id.btn6), 6);
        setblacktouch((Button) findViewById(R.id.btn7), 7);
        setblacktouch((Button) findViewById(R.id.btn8), 8);
        setblacktouch((Button) findViewById(R.id.btn9), 9);
        setblacktouch((Button) findViewById(R.id.btn10), 10);
        setblacktouch((Button) findViewById(R.id.btn11), 11);
        setblacktouch((Button) findViewById(R.id.btn12), 12);
        setblacktouch((Button) findViewById(R.id.btn13), 13);
        setblacktouch((Button) findViewById(R.id.btn14), 14);
        setblacktouch((Button) findViewById(R.id.btn15), 15);

        setwhitetouch((Button) findViewById(R.id.bt1), 16);
        setwhitetouch((Button) findViewById(R.id.bt2), 17);
        setwhitetouch((Button) findViewById(R.id.bt3), 18);
        setwhitetouch((Button) findViewById(R.id.bt4), 19);
        setwhitetouch((Button) findViewById(R.id.bt5), 20);
        setwhitetouch((Button) findViewById(R.id.bt6), 21);
        setwhitetouch((Button) findViewById(R.id.bt7), 22);
        setwhitetouch((Button) findViewById(R.id.bt8), 23);
        setwhitetouch((Button) findViewById(R.id.bt9), 24);
        setwhitetouch((Button) findViewById(R.id.bt10), 25);
        setwhitetouch((Button) findViewById(R.id.bt11), 26);
        setwhitetouch((Button) findViewById(R.id.bt12), 27);
        setwhitetouch((Button) findViewById(R.id.bt13), 28);
        setwhitetouch((Button) findViewById(R.id.bt14), 29);
        setwhitetouch((Button) findViewById(R.id.bt15), 30);
        setwhitetouch((Button) findViewById(R.id.bt16), 31);
        setwhitetouch((Button) findViewById(R.id.bt17), 32);
        setwhitetouch((Button) findViewById(R.id.bt18), 33);
        setwhitetouch((Button) findViewById(R.id.bt19), 34);
        setwhitetouch((Button) findViewById(R.id.bt20), 35);
        setwhitetouch((Button) findViewById(R.id.bt21), 36);

        // At most five streams play at once, so a sixth overlapping note makes SoundPool stop one
        // of the running streams.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

        this.initview();
        MobclickAgent.onEvent(this, "piano");
    }

    /**
     * Registers a white key: it is stored in btnlist_white, whose element 0 is later measured for
     * the key width, tagged with its tune number, and its touches are routed to playSound.
     */
    private void setwhitetouch(final Button btn, int tune) {
        btnlist_white.add(btn);
        btn.setTag(tune);
        btn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return playSound((Integer) btn.getTag(), event, v);
            }
        });

    }

    /**
     * Same wiring as setwhitetouch, except that the key is collected in btnlist_black.
     */
    private void setblacktouch(final Button btn, int tune) {
        btnlist_black.add(btn);
        btn.setTag(tune);
        btn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return playSound((Integer) btn.getTag(), event, v);
            }
        });

    }

    /**
     * Width in pixels of one white key plus a small gap. It is zero until message 1001 succeeds,
     * and the scroll range is btnwidth*21 minus ZhudouApplication.screenHeight.
     */
    private int btnwidth;

    private void initview() {
        hor = (HorizontalScrollView) findViewById(R.id.hor);
        // The keyboard is only scrolled through the seek bar and arrow buttons
        hor.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Scrolls only when the thumb is released. Progress is treated as a percentage of
                // the range; for example, range 1041 and progress 30 give 30*1041/100 = 312 px.
                scrollwidth = seekBar.getProgress() * (btnwidth * 21 - ZhudouApplication.screenHeight) / 100;
                // At 100 the integer arithmetic can stop a few pixels short, so fullScroll is used
                // to reach the right end.
                if (seekBar.getProgress() >= 100) {
                    hor.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                } else {
                    hor.scrollTo(scrollwidth, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_leftall = (ImageView) findViewById(R.id.iv_leftall);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_rightall = (ImageView) findViewById(R.id.iv_rightall);
        iv_left.setOnClickListener(this);
        iv_leftall.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_rightall.setOnClickListener(this);
        // Loading waits 100 ms so the layout has a chance to measure the keys before the
        // fall-through into 1001 reads their width. The dialog closes at 1000 ms.
        handler.sendEmptyMessageDelayed(1000, 100);
        handler.sendEmptyMessageDelayed(2000, 1000);
    }

    /**
     * Plays only on ACTION_DOWN or on a null event, so holding or sliding a finger does not
     * retrigger the note. Returning false lets the Button's own touch handling still run after the
     * sound starts.
     */
    private boolean playSound(int tune, MotionEvent event, View view) {
        if (event == null || event.getAction() == MotionEvent.ACTION_DOWN) {
            Utils.LogLock("MotionEvent.ACTION_DOWN -----" + tune);
            // Full volume on both channels, priority 0, no loop, normal playback rate.
            soundPool.play(tunesSoundMap.get(tune), 1, 1, 0, 0, 1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself are left unconsumed.
        return false;
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. 1000 loads the
     * samples and then measures, 1001 only measures, and 2000 closes the dialog.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // Samples b1 to b15 back black tags 1–15 and w16 to w36 back white tags 16–36.
                    // Each load returns the sound ID that playSound later passes to play.
                    int key1 = soundPool.load(context, R.raw.b1, 1);
                    int key2 = soundPool.load(context, R.raw.b2, 1);
                    int key3 = soundPool.load(context, R.raw.b3, 1);
                    int key4 = soundPool.load(context, R.raw.b4, 1);
                    int key5 = soundPool.load(context, R.raw.b5, 1);
                    int key6 = soundPool.load(context, R.raw.b6, 1);
                    int key7 = soundPool.load(context, R.raw.b7, 1);
                    int key8 = soundPool.load(context, R.raw.b8, 1);
                    int key9 = soundPool.load(context, R.raw.b9, 1);
                    int key10 = soundPool.load(context, R.raw.b10, 1);
                    int key11 = soundPool.load(context, R.raw.b11, 1);
                    int key12 = soundPool.load(context, R.raw.b12, 1);
                    int key13 = soundPool.load(context, R.raw.b13, 1);
                    int key14 = soundPool.load(context, R.raw.b14, 1);
                    int key15 = soundPool.load(context, R.raw.b15, 1);
                    int key16 = soundPool.load(context, R.raw.w16, 1);
                    int key17 = soundPool.load(context, R.raw.w17, 1);
                    int key18 = soundPool.load(context, R.raw.w18, 1);
                    int key19 = soundPool.load(context, R.raw.w19, 1);
                    int key20 = soundPool.load(context, R.raw.w20, 1);
                    int key21 = soundPool.load(context, R.raw.w21, 1);
                    int key22 = soundPool.load(context, R.raw.w22, 1);
                    int key23 = soundPool.load(context, R.raw.w23, 1);
                    int key24 = soundPool.load(context, R.raw.w24, 1);
                    int key25 = soundPool.load(context, R.raw.w25, 1);
                    int key26 = soundPool.load(context, R.raw.w26, 1);
                    int key27 = soundPool.load(context, R.raw.w27, 1);
                    int key28 = soundPool.load(context, R.raw.w28, 1);
                    int key29 = soundPool.load(context, R.raw.w29, 1);
                    int key30 = soundPool.load(context, R.raw.w30, 1);
                    int key31 = soundPool.load(context, R.raw.w31, 1);
                    int key32 = soundPool.load(context, R.raw.w32, 1);
                    int key33 = soundPool.load(context, R.raw.w33, 1);
                    int key34 = soundPool.load(context, R.raw.w34, 1);
                    int key35 = soundPool.load(context, R.raw.w35, 1);
                    int key36 = soundPool.load(context, R.raw.w36, 1);
                    tunesSoundMap.put(1, key1);
                    tunesSoundMap.put(2, key2);
                    tunesSoundMap.put(3, key3);
                    tunesSoundMap.put(4, key4);
                    tunesSoundMap.put(5, key5);
                    tunesSoundMap.put(6, key6);
                    tunesSoundMap.put(7, key7);
                    tunesSoundMap.put(8, key8);
                    tunesSoundMap.put(9, key9);
                    tunesSoundMap.put(10, key10);
                    tunesSoundMap.put(11, key11);
                    tunesSoundMap.put(12, key12);
                    tunesSoundMap.put(13, key13);
                    tunesSoundMap.put(14, key14);
                    tunesSoundMap.put(15, key15);
                    tunesSoundMap.put(16, key16);
                    tunesSoundMap.put(17, key17);
                    tunesSoundMap.put(18, key18);
                    tunesSoundMap.put(19, key19);
                    tunesSoundMap.put(20, key20);
                    tunesSoundMap.put(21, key21);
                    tunesSoundMap.put(22, key22);
                    tunesSoundMap.put(23, key23);
                    tunesSoundMap.put(24, key24);
                    tunesSoundMap.put(25, key25);
                    tunesSoundMap.put(26, key26);
                    tunesSoundMap.put(27, key27);
                    tunesSoundMap.put(28, key28);
                    tunesSoundMap.put(29, key29);
                    tunesSoundMap.put(30, key30);
                    tunesSoundMap.put(31, key31);
                    tunesSoundMap.put(32, key32);
                    tunesSoundMap.put(33, key33);
                    tunesSoundMap.put(34, key34);
                    tunesSoundMap.put(35, key35);
                    tunesSoundMap.put(36, key36);

                    // Message 1001 reads the key width again without reloading the sounds.
                case 1001:
                    // Case 1000 has no break, so loading falls through into this measurement. A
                    // width of 140 px gives 140 + 140/70/2 = 140 + 1 = 141.
                    btnwidth = btnlist_white.get(0).getWidth() + (btnlist_white.get(0).getWidth() / 70 / 2);
                    // A zero width means layout has not happened yet. Retrying with 1001 every 100
                    // ms repeats only the measurement, so the samples are not loaded a second
                    // time.
                    if (btnwidth == 0) {
                        handler.sendEmptyMessageDelayed(1001, 100);
                        break;
                    }
                    // Start with the keyboard centred
                    scrollwidth = (btnwidth * 21 - ZhudouApplication.screenHeight) / 2;
                    hor.scrollTo(scrollwidth, 0);
                    seekbar.setProgress(50);

                    break;
                case 2000:
                    progressDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Each arrow moves by one key width or jumps to an end, then sets progress from
        // scrollwidth so the seek bar matches. setProgress does not call onStopTrackingTouch, so
        // these branches scroll hor themselves.
        int id = v.getId();
        switch (id) {
            case R.id.iv_left:
                scrollwidth -= btnwidth;
                // The percentage is computed before clamping. Offset 100 with btnwidth 141 gives
                // -41, which is then clamped to offset 0 and progress 0.
                int i = scrollwidth * 100 / (btnwidth * 21 - ZhudouApplication.screenHeight);
                if (scrollwidth < 0) {
                    scrollwidth = 0;
                    i = 0;
                }
                hor.scrollTo(scrollwidth, 0);
                seekbar.setProgress(i);
                MobclickAgent.onEvent(this, "piano_left");
                break;
            case R.id.iv_leftall:
                // Resetting the offset makes a following single right step start from 0.
                scrollwidth = 0;
                hor.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                seekbar.setProgress(0);
                MobclickAgent.onEvent(this, "piano_leftall");
                break;
            case R.id.iv_right:
                scrollwidth += btnwidth;
                int j = scrollwidth * 100 / (btnwidth * 21 - ZhudouApplication.screenHeight);
                // Past the end of the range the offset is clamped to the range and progress is
                // forced to 100. With range 1041, 1000 + 141 = 1141 is clamped to 1041.
                if (scrollwidth > btnwidth * 21 - ZhudouApplication.screenHeight) {
                    scrollwidth = btnwidth * 21 - ZhudouApplication.screenHeight;
                    hor.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    j = 100;
                } else {
                    hor.scrollTo(scrollwidth, 0);
                }
                seekbar.setProgress(j);
                MobclickAgent.onEvent(this, "piano_right");
                break;
            case R.id.iv_rightall:
                // The offset is set to the full range, so a following left step subtracts from the
                // right edge.
                scrollwidth = btnwidth * 21 - ZhudouApplication.screenHeight;
                hor.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                seekbar.setProgress(100);
                MobclickAgent.onEvent(this, "piano_rightall");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking. onResume and onPause are called in pairs for each visit to the
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed first, so a late 1000, 1001 or 2000 cannot load into the
        // released pool, scroll destroyed views or dismiss the dialog.
        handler.removeCallbacksAndMessages(null);
        // Frees every loaded sample along with the pool's native resources.
        soundPool.release();
        super.onDestroy();
    }
}
