/*
 * Shows a grid of songs loaded through RequestService. Results come back to the handler, which
 * treats message 100 as success: it hides the loading area, stores the parsed list and attaches a
 * new adapter. When the network is unavailable at start, a retry image is shown, and tapping it
 * repeats the same request once a network exists. Tapping an item's picture opens the detail
 * screen with that item attached.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.data.ParseSingerHourselist;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Activity_SingerLearn extends Activity implements OnClickListener {

	private Context mContext;
	ParseSingerHourselist parese;// 解析类
	private List<ParentCCStruct> singerlist;// 儿歌List
	private GridView lv_content;
	private LinearLayout ll_vp;
	private ImageView iv_worknet, iv_empty, progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		this.setContentView(R.layout.activity_singerlearn);
		initUi();
		// The retry image hides itself and reissues the request only when a network is available,
		// otherwise it stays visible and a toast explains why.
		iv_worknet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isNetworkAvailable(mContext)) {
					iv_worknet.setVisibility(View.GONE);
					Utils.showDialog(mContext, progressBar);
					RequestService.singerHourselist(Activity_SingerLearn.this, handler);
				} else {
					Utils.ShowToast(mContext, "没有可用网络");
				}
			}
		});
		// The first load happens here, and when offline the retry image is shown instead of the
		// progress indicator.
		if (Utils.isNetworkAvailable(mContext)) {
			Utils.showDialog(mContext, progressBar);
			RequestService.singerHourselist(Activity_SingerLearn.this, handler);
		} else {
			iv_worknet.setVisibility(View.VISIBLE);
		}
	}

	private void initUi() {
		TextView tv = (TextView) findViewById(R.id.center_title_text);
		tv.setText("开心学唱");
		ImageView left_back_btn = (ImageView) findViewById(R.id.left_back_btn);
		left_back_btn.setVisibility(View.VISIBLE);
		left_back_btn.setOnClickListener(this);

		lv_content = (GridView) findViewById(R.id.lv_content);
		singerlist = new ArrayList<ParentCCStruct>();
		iv_worknet = (ImageView) findViewById(R.id.iv_worknet);
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		progressBar = (ImageView) findViewById(R.id.progressBar);
		ll_vp = (LinearLayout) findViewById(R.id.ll_vp);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread and may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 100 is handled, and for any other code the progress indicator is left
			// showing.
			if (msg.what == 100) {
				Utils.dismissDialog(mContext, progressBar);
				ll_vp.setVisibility(View.GONE);
				parese = (ParseSingerHourselist) msg.obj;
				// Results are appended to the list already held, so each successful load,
				// including one after a retry, adds its items and sets a fresh adapter.
				singerlist.addAll(parese.list);
				lv_content.setAdapter(new MyAdapter());
			}
		};
	};

	/* 儿歌列表适配器 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return singerlist.size();
		}

		@Override
		public Object getItem(int pos) {
			// getItem and getItemId both return the position itself, not the song struct.
			return pos;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup container) {
			// A new row is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(mContext).inflate(R.layout.singer_item, null);
			ImageView logoView = (ImageView) view.findViewById(R.id.iv_logo);
			TextView titleView = (TextView) view.findViewById(R.id.tv_title);
			final ParentCCStruct struct = singerlist.get(position);
			// An empty title is shown as a single space so the row keeps its text line.
			titleView.setText(Utils.isempty(struct.title) ? " " : struct.title);
			ImageLoader.getInstance().displayImage(struct.media_pic, logoView,
					ZhudouApplication.optionsSmallImagePhoto, null);
			// Only the picture is clickable, and the struct is captured as final for the listener.
			logoView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, Activity_SingerLearncenter.class);
					// The whole struct travels as the "singermode" extra, so ParentCCStruct has to
					// be storable in an Intent.
					intent.putExtra("singermode", struct);
					mContext.startActivity(intent);
				}
			});
			return view;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is routed here, because grid items use their own listeners.
		switch (v.getId()) {
		case R.id.left_back_btn:
			finish();
			break;
		}
	}
}
