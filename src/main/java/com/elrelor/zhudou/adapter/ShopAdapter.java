/*
 * Backs a shopping-cart list in which each GoodsBean row shows an image, a name, a two-decimal
 * price, a "×count" quantity and a checkbox. When status is not 1, or the first stock quantity is
 * 1 or less, a sold-out label replaces the checkbox. Checkbox state lives in the static isSelected
 * map, keyed by position. Each change updates the bean's isChoosed and sends the caller's Handler
 * message 12 with the summed quantity, 10 with the checked total price and 11 with the
 * all-selected flag. Tapping the quantity opens a dialog: its buttons change the shared number
 * field, and confirming writes that number into the bean and redraws the row. Tapping a row opens
 * GoodsDetailActivity with the bean.
 */
package com.elrelor.zhudou.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.GoodsDetailActivity;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.bean.GoodsBean;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 购物车适配器
 */
public class ShopAdapter extends BaseAdapter {

	/**
	 * Positions index both this list and isSelected, so the two must hold the same positions.
	 */
	private List<GoodsBean> list;
	private Context context;
	private LayoutInflater inflater;
	private int resourceId;
	/**
	 * The caller's handler receives what 10 with a Double total, 11 with a Boolean all-selected
	 * flag and 12 with the checked quantity as a String.
	 */
	private Handler mHandler;
	/**
	 * The count TextView of the most recently opened dialog; showDialog replaces it, and the
	 * internal handler rewrites it on what 2.
	 */
	private TextView editText;
	
	/**
	 * Static, so every ShopAdapter instance shares it, and each constructor replaces it with a new
	 * map keyed by positions 0..size-1.
	 */
	public static HashMap<Integer, Boolean> isSelected;

	/**
	 * The pending quantity of the open dialog: showDialog seeds it, ButtonClickListener changes it
	 * and confirming copies it into the bean.
	 */
	private int number = 0;
	/**
	 * The no-argument Handler is bound to the Looper of the constructing thread, so these updates
	 * run there in the order they were sent.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				TextView textView = (TextView) msg.obj;
				textView.setText("×" + number);

				// The total is recomputed after goodsnum was changed on confirm, so the caller
				// sees the new price.
				mHandler.sendMessage(mHandler.obtainMessage(10,getTotalPrice()));

			} else if (msg.what == 2) {
				editText.setText(String.valueOf(number));
			}
		}
	};
	public ShopAdapter(Context context, List<GoodsBean> list,Handler handler,int resId) {
        this.list = list;
        this.context = context;
        mHandler = handler;
		resourceId = resId;
        inflater = LayoutInflater.from(context);
        isSelected = new HashMap<Integer, Boolean>();        
		// initDate must run after isSelected is replaced; otherwise the fresh map stays empty and
		// getView's get(position) unboxes null.
		initDate();
	}

	// 初始化isSelected的数据
	private void initDate() {
		// A null or empty list leaves the map empty, which matches getCount returning 0.
		if(list!=null&&list.size()!=0){
			for (int i = 0; i < list.size(); i++) {
	            getIsSelected().put(i, false);
	        }
		}
	}
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		ShopAdapter.isSelected = isSelected;
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder = null;
		final GoodsBean bean = list.get(position);
		if (convertView == null) {
            convertView = inflater.inflate(resourceId,null);
			viewHolder = new ViewHolder();
            //主布局视图
            viewHolder.main_item_layout = (LinearLayout) convertView.findViewById(R.id.main_item_layout);
            //商品图片
			viewHolder.shop_photo = (ImageView) convertView
					.findViewById(R.id.shop_photo);
            //商品名称
			viewHolder.shop_name = (TextView) convertView
					.findViewById(R.id.shop_name);
            //商品价格
			viewHolder.shop_price = (TextView) convertView
					.findViewById(R.id.shop_price);

            //商品数量
			viewHolder.shop_number = (TextView) convertView
					.findViewById(R.id.shop_number);

            //检查
			viewHolder.shop_check = (CheckBox) convertView
					.findViewById(R.id.shop_check);

            //售罄信息
            viewHolder.tv_sellout = (TextView)convertView.findViewById(R.id.tv_sellout);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

        //点击条目的响应
        viewHolder.main_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind and captures this position's bean, so a
                // recycled row opens its current goods; the bean travels whole as the "goods"
                // extra.
                Intent intent = new Intent(context,GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("goods",bean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        //加载图片
		ImageLoader.getInstance().displayImage(bean.icon, viewHolder.shop_photo, ZhudouApplication.optionsSmallImagePhoto,null);
        //加载title
		viewHolder.shop_name.setText(bean.name);

        //保留两位小数
        DecimalFormat df =   new DecimalFormat("######0.00");
		// The pattern always prints two decimals, so 12.5 becomes "12.50" and 0.3 becomes "0.30".
		viewHolder.shop_price.setText("￥"+df.format(bean.sale_price));


		// ShopNumberClickListener hands this TextView to showDialog, and confirming reads this tag
		// to find the bean to update.
		viewHolder.shop_number.setTag(position); // 记录item位置
        //购买数量的显示
		viewHolder.shop_number.setText("×" + bean.goodsnum);
        viewHolder.shop_number.setOnClickListener(new ShopNumberClickListener());

		// Setting the tag before setChecked means that if a listener from an earlier bind fires,
		// it reads this row's position and writes back the value just read from isSelected.
		viewHolder.shop_check.setTag(position); // 记录item位置
		// 注意顺序
		viewHolder.shop_check.setChecked(getIsSelected().get(position));
		viewHolder.shop_check.setOnCheckedChangeListener(new CheckBoxChangedListener());

        //商品的下架状态
        if(bean.status!=1) {
            // Hiding the checkbox does not touch isSelected, so the row's stored selection still
            // counts in getTotalPrice.
            viewHolder.shop_check.setEnabled(false);
            viewHolder.shop_check.setVisibility(View.GONE);
            viewHolder.tv_sellout.setVisibility(View.VISIBLE);
            viewHolder.tv_sellout.setText("售罄");
        }else{
            // Both branches set every view state because convertView may still carry another row's
            // sold-out look.
            viewHolder.shop_check.setEnabled(true);
            viewHolder.shop_check.setVisibility(View.VISIBLE);
            viewHolder.tv_sellout.setVisibility(View.GONE);
            // With no stock list the row stays selectable; with one, only the first entry decides,
            // so quantity 1 shows sold out and quantity 2 stays selectable.
            if(bean.stockList!=null&&bean.stockList.size()>0){
                //若是库存小于等于1 ,就设置不能被选中,并且设置成售罄的文字
                if (bean.stockList.get(0).quantity<=1){
                    viewHolder.shop_check.setEnabled(false);
                    viewHolder.shop_check.setVisibility(View.GONE);
                    viewHolder.tv_sellout.setVisibility(View.VISIBLE);
                    viewHolder.tv_sellout.setText("售罄");
                }
                Log.e("test","当前商品名称---"+bean.name+",商品id:"+bean.id+",商品数量:"+bean.goodsnum+",商品库存:"+bean.stockList.get(0).quantity+"商品销售状态:"+bean.status);
            }
        }

		return convertView;
	}

	private void showDialog(int num, final TextView textNum) {
		
		View view = inflater.inflate(R.layout.number_update, null);
		final Button numSub = (Button) view.findViewById(R.id.numSub);
		final Button numAdd = (Button) view.findViewById(R.id.numAdd);
		
		// Kept in a field so the internal handler's what 2 can reach this dialog's TextView.
		editText = (TextView) view.findViewById(R.id.tv_number);
		editText.setText(String.valueOf(num));

		numSub.setOnClickListener(new ButtonClickListener());
		numAdd.setOnClickListener(new ButtonClickListener());
	
		// Opening a dialog resets the shared number to this row's count, so the buttons always
		// start from the value shown.
		number = num;
		
		// Cancel has no listener, so the bean and the "×" text keep their old count, while number
		// keeps the edited value until the next showDialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// The tag set in getView maps the tapped TextView back to its list
						// position.
						int position = (Integer) textNum.getTag();
						list.get(position).goodsnum = number;
						// The internal handler writes "×number" into textNum and then sends the
						// new total to the caller.
						handler.sendMessage(handler.obtainMessage(1,
								textNum));
					}

				}).setNegativeButton("取消", null).create().show();
	}
	
	// 计算购物车内已选中商品的总价
		private double getTotalPrice() {
			// Adds goodsnum × sale_price for each checked index; for example, checked rows 2×3.50
			// and 1×10.00 give 17.0.
			double price = 0.00;
			for (int i = 0; i < list.size(); i++) {
				GoodsBean bean = list.get(i);
				// get(i) unboxes, so every index must have a key from initDate, or a
				// NullPointerException is thrown.
				if (getIsSelected().get(i)) {
					price += bean.goodsnum * bean.sale_price;
				}
			}
			return price;
		}
		
		// CheckBox 勾选变化监听
		private final class CheckBoxChangedListener implements
				CompoundButton.OnCheckedChangeListener {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// getView sets this tag before attaching the listener, so it always holds an
				// Integer position.
				int checkPosition = (Integer) buttonView.getTag();
				getIsSelected().put(checkPosition, isChecked);
				GoodsBean bean = list.get(checkPosition);
				if (isChecked) {
					bean.isChoosed =  1;
				} else {
					bean.isChoosed =  0;
				}
				// Sums quantities rather than rows: checked rows with goodsnum 2 and 3 give 5,
				// sent as the String "5".
				int totalCount = 0;
				for (int i = 0; i < list.size(); i++) {
					if (getIsSelected().get(i)) {
						GoodsBean vo = list.get(i);
						totalCount += vo.goodsnum;
					}
				}

                // The three messages go out as count (12), total price (10) and then the
                // all-selected flag (11), and they arrive in that order.
                mHandler.sendMessage(
						mHandler.obtainMessage(12,"" + totalCount));
				mHandler.sendMessage(
						mHandler.obtainMessage(10, getTotalPrice()));
				mHandler.sendMessage(mHandler.obtainMessage(11, isAllSelected()));
			}
		}

		// 是否已全选可选的商品
		private boolean isAllSelected() {
            // Compares checked rows with rows that can be checked (status 1 and no stock list or
            // first stock above 1). Equal counts, including zero and zero, count as all selected.
            int selectCount = 0;
            for (int i = 0; i < list.size(); i++) {
                if (getIsSelected().get(i)) {
                    selectCount++;
                }
            }

            // For example, with three rows of which one is sold out, checking the other two gives
            // 2 equal to 2, so the result is true.
            int visiableCount = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).status == 1 && (list.get(i).stockList == null || list.get(i).stockList.size() == 0
                        || list.get(i).stockList.get(0).quantity > 1)) {
                    visiableCount++;
                }
            }
            if (selectCount==visiableCount){ //两个数字相等表明可见的商品是全选了
                return true;
            }else{
                return false;
            }
		}
		
		// 自定义的加减数量按钮监听器
		private final class ButtonClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.numSub) {
					// The minus button never takes the count below 1; at 1 it changes nothing and
					// sends no message, while the plus button has no upper limit here.
					if (number > 1) {
						number--;
						handler.sendEmptyMessage(2);
					}
				} else if (v.getId() == R.id.numAdd) {
					number++;
					// what 2 makes the internal handler show the new number in the dialog's
					// editText.
					handler.sendEmptyMessage(2);
				}
			}
		}

	/**
	 * Stored in each row's tag so that a recycled row skips the findViewById lookups.
	 */
	private final class ViewHolder {
        //主布局
        public LinearLayout main_item_layout;
		//商品图片
		public ImageView shop_photo;
		//商品名称
		public TextView shop_name;
		//商品价格
		public TextView shop_price;
		//商品数量
		public TextView shop_number;
		//复选框
		public CheckBox shop_check;
        //售罄
        public TextView tv_sellout;
	}
	
	//  对商品数量TextView绑定监听器
	private final class ShopNumberClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The view is the shop_number TextView, whose text getView set to "×" plus goodsnum,
			// so "×3" parses to 3.
			TextView textNum = (TextView) v;
			// 数量文字带有"×"前缀，解析前去掉
			int number = Integer.valueOf(textNum.getText().toString().replace("×", ""));
			// This local number shadows the field; showDialog copies it into the field as the
			// dialog's starting count.
			showDialog(number, textNum);
		}

	}
	 
}
