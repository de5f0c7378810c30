/*
 * Adapts a list of titled video groups to an expandable list, packing each group's items two per
 * child row and showing at most two rows per group. Group headers show the title between left and
 * right icons cycled from four drawables, and tapping a header opens Activity_KankanMore with that
 * group's full item list. Tapping an item looks up its download record in ZhuDouDB and then either
 * shows the add popup (sometimes behind a confirmation dialog), sends the user to login or
 * payment, or calls Utils.tongbu. The most recently tapped item is kept in the shared item field,
 * and the dialog's confirm button reads that field when it is pressed.
 */
package com.elrelor.zhudou.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.Activity_KankanMore;
import com.elrelor.zhudou.activity.Activity_Payment;
import com.elrelor.zhudou.activity.Login_Activity;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleProgress;
import com.elrelor.zhudou.views.DownRequestCallBack;
import com.elrelor.zhudou.views.MyLinearlayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ExpandbleAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener {
	private ArrayList<ZDStruct.Vedio_index> mlistparent;
	private Context mContext;
	private DisplayImageOptions optionsSmallImagePhoto;

	/**
	 * Overwritten on each item tap in onClick and read again by the confirm button in showdialog,
	 * so it is shared by all rows rather than held per view.
	 */
	MyLinearlayout.MaterialZhudouListItem item;
	/**
	 * Replaced with a new instance on each tap that passes the account check in onClick, and given
	 * a weak reference to the tapped item.
	 */
	DownRequestCallBack callBack;

	/**
	 * Both arrays are indexed with groupPosition % 4, so group 5 uses index 1; the modulus is
	 * fixed at 4, so each array needs at least four entries.
	 */
	private int[] compandsleft = { R.drawable.vedio_left11,
			R.drawable.vedio_left12, R.drawable.vedio_left13,
			R.drawable.vedio_left14 };
	private int[] compandsright = { R.drawable.vedio_right11,
			R.drawable.vedio_right12, R.drawable.vedio_right13,
			R.drawable.vedio_right14 };
	private ZhuDouDB DB;

	/**
	 * The group list is kept by reference, not copied. The image options use R.drawable.video
	 * while loading, for an empty URI and on failure, and cache in memory and on disk.
	 */
	public ExpandbleAdapter(Context context, ArrayList<ZDStruct.Vedio_index> listparent) {
		mlistparent = listparent;
		mContext = context;
		DB = new ZhuDouDB(mContext);
		optionsSmallImagePhoto = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.video)
				// resource or drawable
				.showImageForEmptyUri(R.drawable.video)
				// resource or drawable
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.video)
				// resource or drawable
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	@Override
	public int getGroupCount() {
		return mlistparent.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with more than two items reports two rows, otherwise one, so at most four items
		// ever show. An empty list reports no rows.
		if (mlistparent.get(groupPosition).list.size() > 2) {
			return 2;
		} else {
			return mlistparent.get(groupPosition).list.isEmpty() ? 0 : 1;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the position itself, boxed as an Integer, rather than the group object.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mlistparent.get(groupPosition).list.get(childPosition);

	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new header is inflated on every call and convertView is ignored, so no state carries
		// over from a recycled header.
		View itemView = LayoutInflater.from(mContext).inflate(
				R.layout.expandble_title, null);
		TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
		tv_title.setText(mlistparent.get(groupPosition).vedio_index_title);

		Drawable drawableleft = mContext.getResources().getDrawable(
				compandsleft[groupPosition % 4]);
		Drawable drawableright = mContext.getResources().getDrawable(
				compandsright[groupPosition % 4]);

		// setCompoundDrawables draws nothing unless bounds are set; here each drawable gets its
		// own minimum width and height.
		drawableleft.setBounds(0, 0, drawableleft.getMinimumWidth(),
				drawableleft.getMinimumHeight());
		drawableright.setBounds(0, 0, drawableright.getMinimumWidth(),
				drawableright.getMinimumHeight());
		tv_title.setCompoundDrawables(drawableleft, null, drawableright, null);
		RelativeLayout rl_title = (RelativeLayout) itemView
				.findViewById(R.id.rl_title);
		// The group index is stored as the tag so onClick can tell which group's list to open.
		rl_title.setTag(groupPosition);
		rl_title.setOnClickListener(this);
		return itemView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Each child row has two cells: row 0 shows items 0 and 1, and row 1 shows items 2 and 3.
		// With three items, row 1 fills only its left cell, because 3 > 1*2+1 is false. Like the
		// header, the row is inflated fresh on every call.
		View itemView = LayoutInflater.from(mContext).inflate(
				R.layout.vedio_items, null);
		ArrayList<ZDStruct.ParentCCStruct> list = mlistparent.get(groupPosition).list;
		ZDStruct.ParentCCStruct ccStruct1 = list.get(childPosition * 2);
		// The holder records the item's index in the group list (childPosition*2) and the group
		// index, which onClick uses to find the data again.
		MyLinearlayout.MaterialZhudouListItem item = new MyLinearlayout.MaterialZhudouListItem(ccStruct1,
				childPosition * 2, groupPosition);

		addview1(itemView, ccStruct1, item);
		// Only fills the right cell when the list has an item at index childPosition*2+1.
		if (mlistparent.get(groupPosition).list.size() > childPosition * 2 + 1) {
			ZDStruct.ParentCCStruct ccStruct2 = mlistparent.get(groupPosition).list
					.get(childPosition * 2 + 1);
			addview2(itemView, ccStruct2, new MyLinearlayout.MaterialZhudouListItem(
					ccStruct2, 2 * childPosition + 1, groupPosition));
		}
		return itemView;
	}

	/**
	 * Binds the left cell. Views are looked up and the click tag is set before the null check, so
	 * even a null entry leaves a clickable cell.
	 */
	private void addview1(View item, ZDStruct.ParentCCStruct ccStruct1,
			MyLinearlayout.MaterialZhudouListItem view) {
		view.MaterialZhudouImage = (ImageView) item
				.findViewById(R.id.material_freevideo_item_image);
		view.MaterialZhudouName = (TextView) item
				.findViewById(R.id.material_freevideo_name);
		view.MaterialZhudouTimeLength = (TextView) item
				.findViewById(R.id.material_freevideo_timelength);

		view.material_freemusic_item = (RelativeLayout) item
				.findViewById(R.id.material_freemusic_item);
		view.Progress = (CircleProgress) item.findViewById(R.id.tv_pr);
		view.iv_downed = (ImageView) item.findViewById(R.id.iv_downed);
		view.tv_plays = (TextView) item.findViewById(R.id.tv_plays);
		view.tv_price = (TextView) item.findViewById(R.id.tv_price);
		view.material_freemusic_item.setTag(view);
		view.material_freemusic_item.setOnClickListener(this);

		if (ccStruct1 == null)
			return;

 		ImageLoader.getInstance().displayImage(ccStruct1.media_pic,
				view.MaterialZhudouImage, optionsSmallImagePhoto, null);

		// A missing or "0" price hides the time-length text and shows tv_price instead. Otherwise
		// iv_downed is shown only when buyed is 2 and a login token exists.
		if (Utils.isempty(ccStruct1.sale_price)
				|| ccStruct1.sale_price.equals("0")) {
			view.MaterialZhudouTimeLength.setVisibility(View.GONE);
			view.tv_price.setVisibility(View.VISIBLE);

 
 		} else {
			if (ccStruct1.buyed == 2
					&& !Utils.isempty(LoginStatus.getLoginStatus(mContext)
							.getToken())) {
				view.iv_downed.setVisibility(View.VISIBLE);
 			}

		}
		view.tv_plays.setText(ccStruct1.play_count + "");
		view.MaterialZhudouName.setText(ccStruct1.title);
		// Prefixes the price with the yuan sign even when the view was hidden above; for example,
		// "0" is set as "￥0" in a GONE view.
		view.MaterialZhudouTimeLength.setText("￥" + ccStruct1.sale_price);

	}

	/**
	 * Binds the right cell in the same way as addview1, but uses the ids ending in 1. It also
	 * makes tv_bg and tv_plays visible, which addview1 leaves alone.
	 */
	private void addview2(View item, ZDStruct.ParentCCStruct ccStruct1,
			MyLinearlayout.MaterialZhudouListItem view) {
		view.MaterialZhudouImage = (ImageView) item
				.findViewById(R.id.material_freevideo_item_image1);
		view.MaterialZhudouName = (TextView) item
				.findViewById(R.id.material_freevideo_name1);
		view.MaterialZhudouTimeLength = (TextView) item
				.findViewById(R.id.material_freevideo_timelength1);

		view.material_freemusic_item = (RelativeLayout) item
				.findViewById(R.id.material_freemusic_item1);
		view.Progress = (CircleProgress) item.findViewById(R.id.tv_pr1);
		view.iv_downed = (ImageView) item.findViewById(R.id.iv_downed1);
		view.tv_plays = (TextView) item.findViewById(R.id.tv_plays1);
		view.tv_bg = (TextView) item.findViewById(R.id.tv_bg);
		view.tv_price = (TextView) item.findViewById(R.id.tv_price1);
		view.material_freemusic_item.setTag(view);
		view.material_freemusic_item.setOnClickListener(this);

 		if (ccStruct1 == null)
			return;

  		ImageLoader.getInstance().displayImage(ccStruct1.media_pic,
				view.MaterialZhudouImage, optionsSmallImagePhoto, null);

		if (Utils.isempty(ccStruct1.sale_price)
				|| ccStruct1.sale_price.equals("0")) {
			view.MaterialZhudouTimeLength.setVisibility(View.GONE);
			view.tv_price.setVisibility(View.VISIBLE);
 		} else {
			if (ccStruct1.buyed == 2
					&& !Utils.isempty(LoginStatus.getLoginStatus(mContext)
							.getToken())) {
				view.iv_downed.setVisibility(View.VISIBLE);
 			}

		}
		view.tv_bg.setVisibility(View.VISIBLE);
		view.tv_plays.setVisibility(View.VISIBLE);
		view.tv_plays.setText(ccStruct1.play_count + "");
		view.MaterialZhudouName.setText(ccStruct1.title);
		view.MaterialZhudouTimeLength.setText("￥" + ccStruct1.sale_price);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; taps arrive through the click listeners set on the inner cell
		// layouts instead.
		return false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.material_freemusic_item:
		case R.id.material_freemusic_item1:
			// The holder was attached in addview1 or addview2; its groupindex and position point
			// back into mlistparent.
			item = (MyLinearlayout.MaterialZhudouListItem) v.getTag();
			ZDStruct.DownloadStruct dstruct = DB.GetDownloadStruct(mContext,
					item.ccStruct.materialId);
			// This branch runs when there is no download record, or when the record's userAccount
			// string contains the current account; contains is a substring test, not an equality
			// test.
			if (dstruct == null
					|| dstruct.userAccount.contains(Utils
							.getUserAccount(mContext))) {

				SharedPreferences sp = mContext.getSharedPreferences(
						"pref_key_first_run_flag",
						Context.MODE_PRIVATE);
				// Defaults to 0 when unset, which routes taps through showdialog; nothing in this
				// adapter writes the key.
				int show_vedio = sp.getInt("show_vedio", 0);

				callBack = new DownRequestCallBack();

				callBack.setUserTag(new WeakReference<MyLinearlayout.MaterialZhudouListItem>(
						item));
				// With code 200 and no record, only a toast is shown. With 202, 203 or 204, and
				// either no record or a downloadstate other than 2, the dialog-or-popup check
				// applies. Every other combination opens the popup directly.
				int state = Utils.GetNetworkType(mContext);
				if (state == 200 && dstruct == null) {
					// 未下载，无网络提示
					Utils.ShowToast(mContext, "没有可用网络！");
				} else {

					if ((state == 202 || state == 203 || state == 204)
							&& (dstruct == null || dstruct.downloadstate != 2)) {
						if (show_vedio == 0) {// 如果没有显示过提示框，先显示提示框
							showdialog();
						} else {
							Utils.showAddPop(mContext,
									mlistparent.get(item.groupindex).list,
									item.position);
						}

					} else {


						Utils.showAddPop(mContext,
								mlistparent.get(item.groupindex).list,
								item.position);
					}
				}

			} else {
				// Reached when a record exists for another account. A priced item whose buyed
				// value is not 2 goes to login if there is no token, or to payment if there is
				// one; free or bought items go to Utils.tongbu with that record.
				if (!Utils.isempty(mlistparent.get(item.groupindex).list
						.get(item.position).sale_price)
						&& !mlistparent.get(item.groupindex).list
								.get(item.position).sale_price.equals("0")) {

					if (mlistparent.get(item.groupindex).list.get(item.position).buyed != 2) {
						if (Utils.isempty(LoginStatus.getLoginStatus(mContext)
								.getToken())) {
							Utils.intent2Class(mContext, Login_Activity.class);

						} else {
							// The payment screen receives the item's materialId, sale_price and
							// title as extras.
							Intent intent = new Intent(mContext,
									Activity_Payment.class);
							intent.putExtra(
									"materialId",
									mlistparent.get(item.groupindex).list
											.get(item.position).materialId);
							intent.putExtra(
									"sale_price",
									mlistparent.get(item.groupindex).list
											.get(item.position).sale_price);
							intent.putExtra(
									"title",
									mlistparent.get(item.groupindex).list
											.get(item.position).title);
							mContext.startActivity(intent);
						}
					} else {
						Utils.tongbu(mContext, DB, dstruct);
					}

				} else {
					Utils.tongbu(mContext, DB, dstruct);
				}

			}
			break;
		case R.id.rl_title: {
			// The tag holds the Integer that getGroupView stored.
			int groupposition = (Integer) v.getTag();
			Intent intent = new Intent(mContext, Activity_KankanMore.class);
			intent.putExtra("title",
					mlistparent.get(groupposition).vedio_index_title);
			// Passes the group's whole list, not just the up to four items shown in the rows.
			intent.putExtra("vediolist", mlistparent.get(groupposition).list);
			mContext.startActivity(intent);
		}
			break;
		}
	}

	/**
	 * Builds a new dialog on each call. The confirm button reads the item field when it is
	 * pressed, so it acts on the last item tapped by then.
	 */
	private void showdialog() {
		View view;
		final Dialog Code_dialog;
		Code_dialog = new Dialog(mContext, R.style.custom_dialog);
		view = LayoutInflater.from(mContext).inflate(R.layout.dialog_down, null);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancle);
		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText("确定在非wifi状态下播放吗？将使用移动数据流量哦！");
		Code_dialog.setContentView(view);
		Code_dialog.show();
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.showAddPop(mContext,
						mlistparent.get(item.groupindex).list, item.position);
				Code_dialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();
			}
		});

	}

}
