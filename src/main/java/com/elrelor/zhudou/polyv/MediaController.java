/*
 * Extends the platform MediaController with a row of extra buttons at the top. The constructor
 * builds the row and the lock popup, setAnchorView puts the row back each time the platform
 * rebuilds its own bar, and show refreshes the orientation-dependent parts before each display.
 * islock is shared by lock, show and the popup's dismiss listener. The SharedPreferences passed
 * in, when not null, hold both the play mode and the last paused position.
 */
package com.elrelor.zhudou.polyv;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

/**
 * 保利威视播放页（IjkVideoActicity）的控制栏：系统 MediaController 的播放/暂停和进度条之外，
 * 顶部一排按钮：全屏/退出全屏、播放模式、锁屏（仅横屏）、收藏。
 * <ul>
 * <li>全屏按钮：竖屏时回调 OnBoardChangeListener.onPortrait()，横屏时回调 onLandscape()，由页面切换方向。</li>
 * <li>播放模式 playmode：0 顺序播放，1 单片循环，存在偏好 "playmode" 中（与 VideoViewPlayingActivity 共用）。</li>
 * <li>锁屏：隐藏控制栏并弹出 popupWindow_lock（只有解锁按钮），锁定期间 islock 为 true、控制栏不再显示；
 * 弹窗关闭即解锁。</li>
 * <li>收藏按钮 btn_collection 的 id 为 R.id.btn_collection，点击交给页面的 onClick（页面实现 View.OnClickListener 时）；
 * 图标由 update 按 is_collection 设置，收藏结果回来时页面自己改图标。</li>
 * </ul>
 */
public class MediaController extends android.widget.MediaController {

	/**
	 * 全屏按钮：当前为竖屏时 onPortrait，横屏时 onLandscape
	 */
	public interface OnBoardChangeListener {
		void onPortrait();

		void onLandscape();
	}

	private final Activity mActivity;
	private final SharedPreferences mPrefs;
	private ZDStruct.ParentCCStruct mStruct;
	private MediaPlayerControl mPlayer;
	private OnBoardChangeListener mOnBoardChangeListener;

	/** 收藏按钮 */
	public ImageView btn_collection;
	/** 是否锁屏 */
	public boolean islock = false;
	/** 播放模式：0 顺序播放，1 单片循环 */
	public int playmode;
	/** 锁屏时显示的解锁弹窗 */
	public PopupWindow popupWindow_lock;

	private final LinearLayout mBar;
	private final ImageButton btn_board;
	private final ImageButton btn_mode;
	private final ImageButton btn_lock;
	private View mAnchor;

	public MediaController(Activity activity, boolean useFastForward, ZDStruct.ParentCCStruct struct,
			SharedPreferences prefs) {
		super(activity, useFastForward);
		mActivity = activity;
		mPrefs = prefs;
		mStruct = struct;
		// Without preferences the mode starts at 0, and no later mode change or position is saved.
		playmode = prefs != null ? prefs.getInt("playmode", 0) : 0;

		mBar = new LinearLayout(activity);
		mBar.setOrientation(LinearLayout.HORIZONTAL);
		mBar.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		btn_lock = newButton();
		btn_lock.setImageResource(android.R.drawable.ic_lock_lock);
		btn_lock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lock();
			}
		});

		btn_mode = newButton();
		// Uses the same icon mapping as changePlayMode, so the button matches the saved mode from
		// the start.
		btn_mode.setImageResource(playmode == 0 ? R.drawable.vedio5 : R.drawable.vedio4);
		btn_mode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changePlayMode();
			}
		});

		ImageButton collection = newButton();
		// The fixed id lets the activity's shared onClick tell this button apart from its other
		// views.
		collection.setId(R.id.btn_collection);
		if (activity instanceof OnClickListener) {
			collection.setOnClickListener((OnClickListener) activity);
		}
		btn_collection = collection;

		btn_board = newButton();
		btn_board.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnBoardChangeListener == null) {
					return;
				}
				if (isPortrait()) {
					mOnBoardChangeListener.onPortrait();
				} else {
					mOnBoardChangeListener.onLandscape();
				}
			}
		});

		// The buttons are added in this order inside a right-aligned row, so the full-screen
		// button ends up at the right edge.
		mBar.addView(btn_lock);
		mBar.addView(btn_mode);
		mBar.addView(btn_collection);
		mBar.addView(btn_board);

		View lockView = LayoutInflater.from(activity).inflate(R.layout.lock_popupwindow, null);
		View unlock = lockView.findViewById(R.id.btn_unlock);
		if (unlock != null) {
			unlock.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismiss runs first so the dismiss listener clears islock; calling show
					// before it would return without showing anything.
					popupWindow_lock.dismiss();
					show();
				}
			});
		}
		popupWindow_lock = new PopupWindow(lockView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow_lock.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				islock = false;
			}
		});

		// Runs last because it needs btn_collection to exist.
		update(struct);
	}

	private ImageButton newButton() {
		ImageButton button = new ImageButton(getContext());
		button.setBackgroundColor(0);
		// Converts 8 dp to pixels: at density 2.0 the padding is 16 px on each side.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		button.setPadding(pad, pad, pad, pad);
		return button;
	}

	private boolean isPortrait() {
		// Any orientation other than landscape, including undefined, counts as portrait.
		return mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	public void setOnBoardChangeListener(OnBoardChangeListener listener) {
		mOnBoardChangeListener = listener;
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		super.setMediaPlayer(player);
		// Kept so getlastposition can read the current position.
		mPlayer = player;
	}

	@Override
	public void setAnchorView(View view) {
		mAnchor = view;
		super.setAnchorView(view);
		// 父类会清空子 View 再放入自己的控制栏，这里把顶部按钮排加回去
		if (mBar.getParent() != null) {
			((ViewGroup) mBar.getParent()).removeView(mBar);
		}
		// A view can have only one parent, so the row is detached above before this add, which
		// would otherwise throw.
		addView(mBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	@Override
	public void show(int timeout) {
		// 锁屏期间不显示控制栏
		if (islock) {
			return;
		}
		boolean portrait = isPortrait();
		// Lock is offered only in landscape, and the board icon shows the full-screen or
		// half-screen action for the current orientation.
		btn_lock.setVisibility(portrait ? View.GONE : View.VISIBLE);
		btn_board.setImageResource(portrait ? R.drawable.ad_btn_full_normal : R.drawable.ad_btn_half_normal);
		super.show(timeout);
	}

	/**
	 * 换成另一个视频：收藏图标按其 is_collection（2 为已收藏）
	 */
	public void update(ZDStruct.ParentCCStruct struct) {
		mStruct = struct;
		// Any value other than 2, or a null struct, shows the not-collected icon.
		if (struct != null && struct.is_collection == 2) {
			btn_collection.setImageResource(R.drawable.vedio3);
		} else {
			btn_collection.setImageResource(R.drawable.vedio333);
		}
	}

	/**
	 * 记下当前视频和播放位置（偏好 "pausePosition"、"lastvedio"），下次打开同一视频时从这里继续
	 *
	 * @return 播放位置（毫秒）
	 */
	public int getlastposition() {
		// With no player the position is 0; the current struct's title is saved alongside it.
		int position = mPlayer != null ? mPlayer.getCurrentPosition() : 0;
		if (mPrefs != null && mStruct != null) {
			mPrefs.edit().putInt("pausePosition", position)
					.putString("lastvedio", mStruct.title).commit();
		}
		return position;
	}

	/**
	 * 退出横屏时调用：解除锁屏
	 */
	public void lockupdate() {
		if (popupWindow_lock.isShowing()) {
			popupWindow_lock.dismiss();
		}
		// Set directly as well, for when the popup was not showing and no dismiss listener ran.
		islock = false;
	}

	private void lock() {
		// The bar is hidden before islock is set; afterwards every show call returns early until
		// the popup is dismissed.
		hide();
		islock = true;
		// Without an anchor, the popup is placed on the window's decor view.
		View anchor = mAnchor != null ? mAnchor : mActivity.getWindow().getDecorView();
		popupWindow_lock.showAtLocation(anchor, Gravity.RIGHT, 0, 0);
	}

	private void changePlayMode() {
		// Any stored mode other than 0, such as 2, switches to 0.
		if (playmode == 0) {
			playmode = 1;
			Utils.ShowToast(mActivity, "已切换为单片循环");
			btn_mode.setImageResource(R.drawable.vedio4);
		} else {
			playmode = 0;
			Utils.ShowToast(mActivity, "已切换为顺序播放");
			btn_mode.setImageResource(R.drawable.vedio5);
		}
		if (mPrefs != null) {
			// commit writes synchronously before returning.
			mPrefs.edit().putInt("playmode", playmode).commit();
		}
	}
}
