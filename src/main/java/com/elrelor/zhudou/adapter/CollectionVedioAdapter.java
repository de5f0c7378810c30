/*
 * Shows a list of video entries two per row and, when one is tapped, decides whether to play it in
 * VideoViewPlayingActivity, show a confirmation dialog first, or hand off to Utils.tongbu. getView
 * binds entries 2r and 2r+1 to the left and right halves of row r, and tags each half's clickable
 * layout with a MaterialZhudouListItem holder. onClick reads that holder back, looks up the
 * entry's download record in ZhuDouDB, and checks the network type and a saved preference. The
 * tapped holder is kept in the field item so the dialog's confirm button can start playback for it
 * later.
 */
package com.elrelor.zhudou.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.VideoViewPlayingActivity;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;

import java.util.ArrayList;

public class CollectionVedioAdapter extends BaseAdapter implements OnClickListener {
	public static final String TAG = "MaterialFreeVideoAdapter";
	private Context mContext;//上下文

	/**
	 * Flat list of entries; the adapter pairs them into rows and gives the whole list to the
	 * player through a static field on every launch.
	 */
	private ArrayList<ParentCCStruct> mList;//元数据

	private int NUM = 2;//每行2个
	/**
	 * The video drawable is shown while an image loads, when the URI is empty, and when loading
	 * fails; bitmaps are decoded as RGB_565 and cached in memory and on disk.
	 */
	private DisplayImageOptions optionsSmallImagePhoto;
	/**
	 * Set on each tap and read afterwards by showdialog's confirm button, so it always refers to
	 * the most recent tap.
	 */
	MaterialZhudouListItem item;
	/**
	 * 初始化，获取视频源
	 * @param context
	 * @param mList
	 */
	public CollectionVedioAdapter(Context context, ArrayList<ParentCCStruct> mList) {
		super();
		this.mContext = context;
		this.mList = mList;
		optionsSmallImagePhoto = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.video)
		.showImageForEmptyUri(R.drawable.video)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.video)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		// Rounds up so a lone last entry still gets a row: 5 entries gives 5 % 2 = 1, so 5 / 2 + 1
		// = 3 rows.
		return (mList == null) ? 0 : (mList.size()%NUM == 0 ? mList.size()/NUM : mList.size() / NUM + 1);
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index, not the entry; the entries are reached only through the holders
		// set as view tags.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns early if the row's first index is past the end of the list.
		if(this.mList.size()<=position*NUM){
			return convertView;
		}
		ParentCCStruct item1 = this.mList.get(position*NUM);
		//单数
		MaterialZhudouListItem listItem1 = new MaterialZhudouListItem(
				item1,position * NUM);
		// A new row view is inflated on each call, and each half gets its own holder.
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.colectionvedio_item, null);
		listItem1.tv_title = (TextView) itemView.findViewById(R.id.tv_title);
		listItem1.iv_tab = (ImageView) itemView.findViewById(R.id.iv_tab);
		listItem1.MaterialZhudouImage = (ImageView) itemView.findViewById(R.id.material_freevideo_item_image);
		listItem1.MaterialZhudouName = (TextView) itemView.findViewById(R.id.material_freevideo_name);
		listItem1.material_freemusic_item = (RelativeLayout) itemView.findViewById(R.id.material_freemusic_item);
		listItem1.tv_tag=(TextView) itemView.findViewById(R.id.tv_tag);
		listItem1.tv_price=(TextView) itemView.findViewById(R.id.tv_price);
		listItem1.iv_downed=(ImageView) itemView.findViewById(R.id.iv_downed);
		listItem1.tvprice1=(TextView) itemView.findViewById(R.id.tvprice);
		// onClick reads this holder back with getTag to find the entry and its flat index.
		listItem1.material_freemusic_item.setTag(listItem1);
		listItem1.material_freemusic_item.setOnClickListener(this);
		if(item1!=null){
		ImageLoader.getInstance().displayImage(item1.media_pic, 
				listItem1.MaterialZhudouImage, optionsSmallImagePhoto, null);
		listItem1.tv_tag.setText(item1.play_count+"");
		listItem1.MaterialZhudouName.setText(item1.title);
		// For the left cell an empty tag falls back to a fixed label; the right cell falls back to
		// an empty string instead.
		listItem1.tv_price.setText(Utils.isempty(item1.tag)?"父母课堂":item1.tag);
		// The price text and the iv_downed image appear only when sale_price is non-empty, not
		// "0", and buyed is 2.
		if(!Utils.isempty(item1.sale_price) && !item1.sale_price.equals("0")&&item1.buyed==2){
			listItem1.tvprice1.setText("￥"+item1.sale_price);
			listItem1.iv_downed.setVisibility(View.VISIBLE);
		}
		}
		// With an odd count, the last row returns here with only its left half filled, e.g. row 2
		// of 5 entries binds index 4 and stops.
		if(this.mList.size()<=position*NUM+1){
			return itemView;
		}
		ParentCCStruct item2 = this.mList.get(position*NUM+1);
		//双数
		MaterialZhudouListItem listItem2 = new MaterialZhudouListItem(
				item2,position * NUM+1);
		// The right half uses the same layout ids with a 1 suffix.
		listItem2.MaterialZhudouImage = (ImageView) itemView.findViewById(R.id.material_freevideo_item_image1);
		listItem2.MaterialZhudouName = (TextView) itemView.findViewById(R.id.material_freevideo_name1);
		listItem2.material_freemusic_item = (RelativeLayout) itemView.findViewById(R.id.material_freemusic_item1);
		listItem2.tv_bg = (TextView) itemView.findViewById(R.id.tv_bg);
		listItem2.tv_tag=(TextView) itemView.findViewById(R.id.tv_tag1);
		listItem2.tv_price=(TextView) itemView.findViewById(R.id.tv_price1);
		listItem2.iv_downed=(ImageView) itemView.findViewById(R.id.iv_downed1);
		listItem2.tvprice1=(TextView) itemView.findViewById(R.id.tvprice1);
		listItem2.material_freemusic_item.setTag(listItem2);
		listItem2.material_freemusic_item.setOnClickListener(this);
		if(item2!=null){
		ImageLoader.getInstance().displayImage(item2.media_pic, listItem2.MaterialZhudouImage,
				optionsSmallImagePhoto, null);
		listItem2.tv_tag.setText(item2.play_count+"");
		// The right cell explicitly makes its play count and tv_bg visible.
		listItem2.tv_tag.setVisibility(View.VISIBLE);
		listItem2.tv_bg.setVisibility(View.VISIBLE);
		listItem2.MaterialZhudouName.setText(item2.title);
		listItem2.tv_price.setText(Utils.isempty(item2.tag)?"":item2.tag);
		if(!Utils.isempty(item2.sale_price) && !item2.sale_price.equals("0")&&item2.buyed==2){
			listItem2.iv_downed.setVisibility(View.VISIBLE);
			listItem2.tvprice1.setText("￥"+item2.sale_price);
		}
		}
		return itemView;
	}

	public static class MaterialZhudouListItem {
		public ParentCCStruct ccStruct;
		public int position;

		public TextView tvprice1,MaterialZhudouName,tv_title,tv_price, tv_tag,tv_bg;
		public ImageView MaterialZhudouImage,iv_downed,iv_tab;
		public CircleImageView iv_logo;
		public RelativeLayout material_freemusic_item;
		public Button btn_down,btn_cancle,btn_continue,btn_pause;

		MaterialZhudouListItem(ParentCCStruct mMusicItem, int index) {
			this.ccStruct = mMusicItem;
			this.position = index;
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.material_freemusic_item:
		case R.id.material_freemusic_item1:
			// Both halves reach here, so the holder from the tag is what tells them apart.
			item = (MaterialZhudouListItem) v.getTag();
			ZhuDouDB db1 = new ZhuDouDB(mContext);
			// The download record is looked up by materialId and is null when none exists.
			DownloadStruct age = db1.GetDownloadStruct(mContext, item.ccStruct.materialId);
			// If a record exists but its userAccount does not contain the current account,
			// Utils.tongbu is called and no playback starts.
			if (age != null && !age.userAccount.contains(Utils.getUserAccount(mContext))) {

				Utils.tongbu(mContext, db1, age);
				return;
			}else{
			SharedPreferences settings = mContext.getSharedPreferences(
					"pref_key_first_run_flag", 0);
			// Defaults to 0 when the key is unset, and 0 is the value that makes a prompt appear
			// below.
			int video = settings.getInt("show_vedio", 0);

			int netType = Utils.GetNetworkType(mContext);
			if (netType == 200
					&& age == null) {
				Utils.ShowToast(mContext, "没有可用网络！");
			} else {
				// 网络类型为202~204时，未下载完成且未设置show_vedio则先弹窗确认
				if (netType == 202
						|| netType == 203
						|| netType == 204) {
					// A record with downloadstate 2 plays at once, even under these network types.
					if (age != null && age.downloadstate == 2) {
						// The player gets the full list and the flat index, so position picks the
						// entry within mList.
						VideoViewPlayingActivity.mList = mList;
						intent = new Intent(mContext,
								VideoViewPlayingActivity.class);
						bundle = new Bundle();
						bundle.putInt("position", (int) item.position);
						bundle.putInt("tag", 1);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					} else {
						// While show_vedio is still 0, playback waits for the user to confirm in
						// the dialog.
						if (video == 0) {
							showdialog();
						} else {
							VideoViewPlayingActivity.mList = mList;
							intent = new Intent(mContext,
									VideoViewPlayingActivity.class);
							bundle = new Bundle();
							bundle.putInt("position", (int) item.position);
							bundle.putInt("tag", 1);
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					}
				} else {
					// Any other network type starts playback without checking the record or the
					// preference.
					VideoViewPlayingActivity.mList = mList;
					intent = new Intent(mContext, VideoViewPlayingActivity.class);
					bundle = new Bundle();
					bundle.putInt("position", (int) item.position);
					bundle.putInt("tag", 1);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Builds and shows a dialog from R.layout.dialog_down whose text asks the user to confirm
	 * playback; it is shown before the buttons' listeners are set.
	 */
	private void showdialog(){
		final Dialog dialog = new Dialog(mContext,
				R.style.custom_dialog);
		//以dialog的样式
		
		LayoutInflater layoutInflater = LayoutInflater
				.from(mContext);
		View downDialogView = layoutInflater.inflate(
				R.layout.dialog_down, null);
		Button btn_sure = (Button) downDialogView
				.findViewById(R.id.btn_sure);
		Button btn_cancle = (Button) downDialogView
				.findViewById(R.id.btn_cancle);
		TextView content = (TextView) downDialogView
				.findViewById(R.id.content);
		content.setText("确定在非wifi状态下播放吗,"
				+ "将使用移动数据流量哦");
		dialog.setContentView(downDialogView);
		// 弹出对话框
		dialog.show();

		// Reads the item field when pressed rather than when the dialog was built, then launches
		// the player with the same extras as a direct tap and dismisses the dialog.
		btn_sure.setOnClickListener(new OnClickListener() {
			

			
			public void onClick(View v) {
				Intent intent;
				Bundle bundle;
				VideoViewPlayingActivity.mList = mList;
				intent = new Intent(mContext,
						VideoViewPlayingActivity.class);
				bundle = new Bundle();
				bundle.putInt("position", (int) item.position);
				bundle.putInt("tag", 1);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				dialog.dismiss();
			}
		});
		
		// Cancel only dismisses the dialog and does not start playback.
		btn_cancle.setOnClickListener(new OnClickListener() {
			
			
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

}
