/*
 * Each state method sets a fixed show/hide pattern on the download controls through show, which
 * skips null views, so a layout that lacks some controls needs no checks. Only failed reads state
 * back, from the progress view, before it changes anything.
 */
package com.elrelor.zhudou.data;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.views.CircleImageView;
import com.elrelor.zhudou.views.CircleProgress;

/**
 * 故事/音频列表一行的 view holder（主播故事、播放历史、惠心父母课堂等列表共用）。
 * 持有这一行的素材和它在列表中的位置，下载回调（DownRequestCallBackStory）通过
 * refresh/onsuccess/failed/cancled 更新这一行的下载按钮和进度。
 * 每个列表只绑定自己布局里有的 view，没有绑定的 view 为 null，下载状态的方法会跳过它们。
 */
public class BibleCCListItem {

	public ParentCCStruct ccStruct;
	public int position;

	public RelativeLayout rl_container;
	public RelativeLayout rl_top;
	public TextView tv_name;
	public TextView tv_time;
	public TextView tv_type;
	public TextView tv_laud;
	public TextView tv_play;
	public TextView tv_anchor;
	public TextView tv_all;
	public CircleImageView iv_logo;
	public ImageView iv_logo1;
	public ImageView iv_playbtn;
	public ImageView iv_left;
	public ImageView iv_check;
	public ImageView iv_downed;
	public CircleProgress tv_pr;
	public Button btn_down;
	public Button btn_pause;
	public Button btn_continue;
	public Button btn_cancle;

	/**
	 * Only the data and the position are set here; every view field starts null.
	 */
	public BibleCCListItem(ParentCCStruct ccStruct, int position) {
		this.ccStruct = ccStruct;
		this.position = position;
	}

	/**
	 * 下载中：显示进度、暂停和取消。total must be non-zero; the percentage is computed in long, so
	 * 512 of 2048 bytes gives 25.
	 */
	public void refresh(long total, long current) {
		// tv_pr is made visible again because failed() may have hidden it.
		if (tv_pr != null) {
			tv_pr.setVisibility(View.VISIBLE);
			tv_pr.setMainProgress((int) (current * 100 / total));
		}
		show(btn_down, View.GONE);
		show(btn_cancle, View.VISIBLE);
		show(btn_pause, View.VISIBLE);
		show(btn_continue, View.GONE);
	}

	/**
	 * 下载完成：隐藏所有下载按钮和进度，只显示已下载标记。
	 */
	public void onsuccess() {
		show(tv_pr, View.GONE);
		show(iv_downed, View.VISIBLE);
		show(btn_down, View.GONE);
		show(btn_cancle, View.GONE);
		show(btn_pause, View.GONE);
		show(btn_continue, View.GONE);
	}

	/**
	 * 下载失败：只有还没有进度的下载变为“继续/取消”状态，已有部分进度的保持原样。
	 */
	public void failed() {
		// A download that already shows progress returns here, so the pause and cancel buttons set
		// by refresh stay as they were.
		if (tv_pr != null && tv_pr.getMainProgress() > 0) {
			return;
		}
		if (tv_pr != null) {
			// Progress goes back to 0 before hiding, so a later failed call passes the check above
			// again.
			tv_pr.setMainProgress(0);
			tv_pr.setVisibility(View.GONE);
		}
		show(iv_downed, View.GONE);
		show(btn_down, View.GONE);
		show(btn_cancle, View.VISIBLE);
		show(btn_pause, View.GONE);
		show(btn_continue, View.VISIBLE);
	}

	/**
	 * 暂停（取消请求）：暂停换成继续，进度和取消按钮保持不变。
	 */
	public void cancled() {
		// Only these two buttons change; tv_pr and btn_cancle keep what refresh set.
		show(btn_continue, View.VISIBLE);
		show(btn_pause, View.GONE);
	}

	/**
	 * Shared by every state method, so a null view is skipped rather than dereferenced.
	 */
	private static void show(View v, int visibility) {
		if (v != null) {
			v.setVisibility(visibility);
		}
	}
}
