/*
 * Lists the goods of one order as rows, each showing the goods image, its name, a price prefixed
 * with ¥ and a quantity prefixed with ×. The list passed to the constructor is kept by reference,
 * so its current size and contents drive getCount and getView.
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
import com.elrelor.zhudou.bean.OrderInfo;

import java.util.List;

public class InsideAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsBean> listGoods;
	private OrderInfo orderInfo;
private String order_code;
	public InsideAdapter(Context context, List<GoodsBean> listGoods, OrderInfo orderInfo,String order_code) {
		this.context = context;
		this.listGoods = listGoods;
		this.orderInfo = orderInfo;
		this.order_code=order_code;
	}
	@Override
	public int getCount() {
		return listGoods.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the GoodsBean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		return position;
	}
	public View getView(int position, View convertview, ViewGroup parent) {
		// A new row is inflated on every call and any recycled convertview is ignored. The holder
		// is never stored as a tag, so each call looks up all four child views again.
		convertview = LayoutInflater.from(context).inflate(R.layout.item_goodlist, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.mImageView = (ImageView) convertview
				.findViewById(R.id.item_menu_content_img);
		holder.mTitle = (TextView) convertview
				.findViewById(R.id.item_menu_content_title);
		holder.mPrice = (TextView) convertview
				.findViewById(R.id.item_menu_content_price);
		holder.mNumber = (TextView) convertview
				.findViewById(R.id.item_menu_content_number);
	
		GoodsBean goodsBean = listGoods.get(position);

		holder.mTitle.setText(goodsBean.name);
		// The image loads asynchronously through the shared ImageLoader with the application's
		// small-photo display options, and no loading listener is passed.
		ImageLoader.getInstance().displayImage(goodsBean.icon,holder.mImageView, ZhudouApplication.optionsSmallImagePhoto,null);
		holder.mPrice.setText("¥"+goodsBean.sale_price);
		holder.mNumber.setText("×"+goodsBean.goodsnum);
		return convertview;
	}

	public class ViewHolder {
		public ImageView mImageView;
		public TextView mTitle;
		public TextView mPrice;
		public TextView mNumber;
	}
}
