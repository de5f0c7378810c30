/*
 * Lists the user's own MV works with a thumbnail, a title and a review state, and handles deleting
 * and playing them. The row's state sets what it shows: 0 shows the under-review label, -1 shows a
 * not-passed label that opens an explanation dialog when tapped, and 1 hides delete and shows the
 * play count. Deleting takes two steps: the confirm dialog stores the item in pending and sends a
 * request through RequestService, and the Handler removes pending from the list when a message
 * with what 100 arrives. Tapping the thumbnail opens DialogPlayVedio with the item's data as
 * extras.
 */
package com.elrelor.zhudou.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.widget.DialogPlayVedio;

import java.util.List;

/**
 * 我的作品
 */
public class Adapter_MyworkMV extends BaseAdapter {

	List<ParentCCStruct> downlist;
	Context mContext;
	/**
	 * Overwritten with each row's state as rows are bound, so it holds the state of the row bound
	 * last.
	 */
	int state;

	public Adapter_MyworkMV(Context mContext, List<ZDStruct.ParentCCStruct> downlist) {
		this.downlist = downlist;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {

		return downlist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView, so listeners and visibility always
		// start from the layout's defaults.
		View view = LayoutInflater.from(mContext).inflate(R.layout.activity_draft_item, null);
		final ParentCCStruct struct = downlist.get(position);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
		ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		ImageView iv_submit = (ImageView) view.findViewById(R.id.iv_submit);
		TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
		TextView tv_playcount = (TextView) view.findViewById(R.id.tv_playcount);
		ImageLoader.getInstance().displayImage(struct.media_pic, iv_logo, ZhudouApplication.optionsSmallImagePhoto,
				null);
		tv_title.setText(struct.title);
		iv_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(mContext, struct);
			}
		});

		// The submit button is hidden for every row.
		iv_submit.setVisibility(View.GONE);

		state = struct.state;
		// Any other state value leaves the label, the play count and the delete button as the
		// layout sets them.
		if (struct.state == 0) {
			tv_state.setText("审核中");
			tv_state.setVisibility(View.VISIBLE);
		} else if (struct.state == -1) {
			tv_state.setText("未通过");
			tv_state.setVisibility(View.VISIBLE);
			tv_state.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showdialog2();
				}
			});
		} else if (struct.state == 1) {
			tv_playcount.setVisibility(View.VISIBLE);
			iv_delete.setVisibility(View.GONE);
			tv_playcount.setText(struct.play_count + "");
		}

		iv_logo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DialogPlayVedio.class);
				intent.putExtra("title", struct.title);
				intent.putExtra("filepath", struct.filePath);
				// The shareurl extra carries the same file path as the filepath extra.
				intent.putExtra("shareurl", struct.filePath);
				// Only approved works (state 1) get the discovered-MV text; every other state gets
				// the recorded-MV text.
				if (struct.state == 1) {
					intent.putExtra("content", "我在竹兜育儿App发现了一段好玩的动感MV，一起来观看吧");
				} else {
					intent.putExtra("content", "我在竹兜育儿App录制了一段好玩的动感MV，一起来观看吧");
				}

				intent.putExtra("picurl", struct.media_pic);
				intent.putExtra("type", "haha");
				intent.putExtra("id", struct.materialId + "");
				intent.putExtra("is_liked", struct.is_liked);
				mContext.startActivity(intent);
			}
		});

		return view;
	}

	/**
	 * Holds a single item. Each confirmed delete replaces it, and the Handler removes whatever it
	 * holds when a reply arrives.
	 */
	ParentCCStruct pending;

	private void showDialog(final Context mContext, final ParentCCStruct struct) {
		final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_exitaccount, null);
		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText("确认删除");
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		Code_dialog.setContentView(view);
		Code_dialog.show();

		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();
			}
		});

		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();
				// Records which row to remove once the server confirms.
				pending = struct;
				RequestService.deletemyMV(mContext, struct.materialId + "", handler);
			}
		});
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
	 * that builds the adapter, and that thread must have one. Only what 100 is acted on; other
	 * messages are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				Utils.ShowToast(mContext, "删除成功！");
				// Removes the entry saved by the last confirmed delete.
				downlist.remove(pending);
				// The refresh runs even when remove found no element equal to pending and left the
				// list unchanged.
				notifyDataSetChanged();
			}
		}
	};

	/**
	 * Shows the explanation dialog for works that did not pass review; the cancel button is the
	 * only one wired here, and it closes the dialog.
	 */
	private void showdialog2() {
		final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_mvnopass, null);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();
			}
		});
		Code_dialog.setContentView(view);
		Code_dialog.show();
	}
}
