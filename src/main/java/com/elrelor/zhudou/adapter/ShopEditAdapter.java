/*
 * getView rebinds each recycled row to its GoodsBean and wires three controls. The checkbox
 * updates the shared selection map and the bean's isChoosed flag, then sendSelection reports the
 * totals. The minus and plus buttons both go through changeNumber. Selection is keyed by list
 * position in the map from getIsSelected, and getSelectedCount and sendSelection walk positions 0
 * to list.size()-1, treating a position missing from the map as unselected. The constructor keeps
 * its own references to the list, handler and row layout besides passing them to ShopAdapter.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.bean.GoodsBean;
import com.elrelor.zhudou.datasave.ZhuDouDB1;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 购物车编辑状态的适配器。选中状态与 ShopAdapter 共用同一个静态 isSelected（getIsSelected），
 * 每次构造时全部置为未选中。与普通状态不同：售罄、下架的商品也可勾选（用于删除），
 * 每行用减号、加号直接改数量（不小于 1），改动立即写入购物车数据库。
 * 勾选变化时向 handler 发送 what 12（已选商品总件数，String）和 what 11（是否全选，Boolean）；
 * 已选行的数量变化时再发 what 12。
 */
public class ShopEditAdapter extends ShopAdapter {

	private List<GoodsBean> list;
	private Context context;
	private LayoutInflater inflater;
	private int resourceId;
	private Handler mHandler;

	public ShopEditAdapter(Context context, List<GoodsBean> list, Handler handler, int resId) {
		super(context, list, handler, resId);
		this.list = list;
		this.context = context;
		this.mHandler = handler;
		this.resourceId = resId;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final GoodsBean bean = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			viewHolder = new ViewHolder();
			//复选框
			viewHolder.shop_check = (CheckBox) convertView.findViewById(R.id.shop_check);
			//商品图片
			viewHolder.shop_photo = (ImageView) convertView.findViewById(R.id.shop_photo);
			//商品名称
			viewHolder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
			//商品价格
			viewHolder.shop_price = (TextView) convertView.findViewById(R.id.shop_price);
			//数量加减
			viewHolder.numSub = (Button) convertView.findViewById(R.id.numSub);
			viewHolder.numAdd = (Button) convertView.findViewById(R.id.numAdd);
			viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Loads the image asynchronously with Universal Image Loader, using the app's small-photo
		// options.
		ImageLoader.getInstance().displayImage(bean.icon, viewHolder.shop_photo,
				ZhudouApplication.optionsSmallImagePhoto, null);
		viewHolder.shop_name.setText(bean.name);
		// 保留两位小数，例如 3.5 显示为 ￥3.50
		DecimalFormat df = new DecimalFormat("######0.00");
		viewHolder.shop_price.setText("￥" + df.format(bean.sale_price));
		viewHolder.tv_number.setText(String.valueOf(bean.goodsnum));

		// 先去掉旧监听再设状态，复用的行不会把状态写到别的位置
		viewHolder.shop_check.setOnCheckedChangeListener(null);
		// Reset on every bind, so any item can be ticked whatever state the recycled view was last
		// left in.
		viewHolder.shop_check.setEnabled(true);
		viewHolder.shop_check.setVisibility(View.VISIBLE);
		// A position with no entry in the map reads as null and shows unchecked.
		Boolean selected = getIsSelected().get(position);
		viewHolder.shop_check.setChecked(selected != null && selected);
		viewHolder.shop_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getIsSelected().put(position, isChecked);
				// The choice is also recorded on the bean as 1 or 0, alongside the position map.
				bean.isChoosed = isChecked ? 1 : 0;
				sendSelection();
			}
		});

		final TextView numberView = viewHolder.tv_number;
		viewHolder.numSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Minus stops at 1: at quantity 1 a click does nothing, and nothing is saved or
				// sent.
				if (bean.goodsnum > 1) {
					changeNumber(position, bean, bean.goodsnum - 1, numberView);
				}
			}
		});
		viewHolder.numAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plus has no upper bound here.
				changeNumber(position, bean, bean.goodsnum + 1, numberView);
			}
		});
		return convertView;
	}

	/**
	 * 改数量：更新商品、显示并写入购物车数据库
	 */
	private void changeNumber(int position, GoodsBean bean, int number, TextView numberView) {
		// Updates the bean, the row's number view and the database, in that order. numberView is
		// the TextView captured when the listener was bound, which is the row showing this bean.
		bean.goodsnum = number;
		numberView.setText(String.valueOf(number));
		ZhuDouDB1.getInstance(context).saveGoodsNumber(context, bean, String.valueOf(number));
		Boolean selected = getIsSelected().get(position);
		// Only a ticked row changes the selected total, so an unticked row sends no message. For
		// example, with ticked rows of 2 and 3, plus on the first makes it 3 and sends "6".
		if (selected != null && selected) {
			mHandler.sendMessage(mHandler.obtainMessage(12, "" + getSelectedCount()));
		}
	}

	/**
	 * 已选商品的总件数
	 */
	private int getSelectedCount() {
		// Sums quantities, not rows: ticked rows holding 2 and 3 items give 5.
		int totalCount = 0;
		for (int i = 0; i < list.size(); i++) {
			Boolean selected = getIsSelected().get(i);
			if (selected != null && selected) {
				totalCount += list.get(i).goodsnum;
			}
		}
		return totalCount;
	}

	private void sendSelection() {
		// Counts ticked rows. "All selected" needs a non-empty list with every position ticked, so
		// an empty cart sends false, and 3 rows with 2 ticked send false until the third is
		// ticked.
		int selectCount = 0;
		for (int i = 0; i < list.size(); i++) {
			Boolean selected = getIsSelected().get(i);
			if (selected != null && selected) {
				selectCount++;
			}
		}
		// 顺序：件数（12），是否全选（11）
		mHandler.sendMessage(mHandler.obtainMessage(12, "" + getSelectedCount()));
		mHandler.sendMessage(mHandler.obtainMessage(11, list.size() > 0 && selectCount == list.size()));
	}

	private static final class ViewHolder {
		CheckBox shop_check;
		ImageView shop_photo;
		TextView shop_name;
		TextView shop_price;
		Button numSub;
		Button numAdd;
		TextView tv_number;
	}
}
