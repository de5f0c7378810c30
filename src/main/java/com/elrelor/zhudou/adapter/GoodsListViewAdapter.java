/*
 * Binds GoodsBean entries to item_goodslist rows, reusing convertView and caching the looked-up
 * views in a ViewHolder stored as its tag. Each row shows a sell-status badge unless status is 1,
 * hides the description when it is empty, and formats the price to two decimals. The image comes
 * from the first URL in the comma-separated normals field.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.bean.GoodsBean;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsListViewAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; getCount and getView read it directly on every call.
	 */
	protected List<GoodsBean> list;
	private Context mContext;

	public GoodsListViewAdapter(Context context, List<GoodsBean> list) {
		super();
		this.list = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mHoler;
		// Views are looked up only when a new row is inflated; recycled rows take their holder
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_goodslist, null);
			mHoler = new ViewHolder();
			mHoler.mImageView = (ImageView) convertView
					.findViewById(R.id.item_menu_content_img);
			mHoler.iv_sell_status = (ImageView) convertView
					.findViewById(R.id.iv_sell_status);
			mHoler.mTitle = (TextView) convertView
					.findViewById(R.id.item_menu_content_title);
			mHoler.mDiscribtion = (TextView) convertView
					.findViewById(R.id.tv_goods_discribtion);
			mHoler.mPrice = (TextView) convertView
					.findViewById(R.id.item_menu_content_price);

			convertView.setTag(mHoler);
		} else {
			mHoler = (ViewHolder) convertView.getTag();
		}

		final GoodsBean item = list.get(position);
		// Both visibility states are set explicitly because rows are recycled; setting only one
		// would leave a badge or description from a previous item.
		if (item.status != 1) {
			mHoler.iv_sell_status.setVisibility(View.VISIBLE);
		} else {
			mHoler.iv_sell_status.setVisibility(View.GONE);
		}
		mHoler.mTitle.setText(item.name);
		// The literal string "null" is treated the same as a null or empty description.
		if (item.desc_text == null || item.desc_text.equals("")
				|| item.desc_text.equals("null")) {
			mHoler.mDiscribtion.setVisibility(View.GONE);
		} else {
			mHoler.mDiscribtion.setVisibility(View.VISIBLE);
			mHoler.mDiscribtion.setText(item.desc_text);
		}
		// Always shows at least one integer digit and exactly two decimals, so 5 becomes "5.00"
		// and 0.5 becomes "0.50".
		DecimalFormat df = new DecimalFormat("######0.00");
		mHoler.mPrice.setText("" + df.format(item.sale_price));
		// For "a,b" only "a" is loaded. A value without a comma, including null, is passed to the
		// loader unchanged.
		if (item.normals != null && item.normals.contains(",")) {

			ImageLoader.getInstance().displayImage(
					item.normals.substring(0, item.normals.indexOf(",")),
					mHoler.mImageView,
					ZhudouApplication.optionsClearImagePhoto, null);
		} else {
			ImageLoader.getInstance().displayImage(item.normals, mHoler.mImageView,
					ZhudouApplication.optionsClearImagePhoto, null);
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView mImageView;
		public ImageView iv_sell_status;
		public TextView mTitle;
		public TextView mDiscribtion;
		public TextView mPrice;
	}

}
