/*
 * Renders each GoodsBean on a checkout page as a row with name, line total, quantity, unit price,
 * shipping cost and icon. The caller supplies the row layout id, which must contain every
 * looked-up view id. If the first stock entry holds fewer items than were ordered, the row shows
 * an alert and sends empty message 10 to the caller's Handler. This lets the owning screen react
 * to the shortage while rows are bound. Because binding happens again on every scroll or refresh,
 * message 10 can be sent many times for the same item.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.os.Handler;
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

/**
 * 结款页适配器
 *
 */
public class CheckOutAdapter extends BaseAdapter {

    private List<GoodsBean> list;
    private int resourceId;
    private LayoutInflater inflater;
    private Handler handler;

    public CheckOutAdapter(Context context, List<GoodsBean> list, int resourceId, Handler mHandler) {
        this.list = list;
        this.resourceId = resourceId;
        inflater = LayoutInflater.from(context);
        this.handler = mHandler;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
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
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        GoodsBean goodsBean = list.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(resourceId, null);

            holder.storeName = (TextView) convertView
                    .findViewById(R.id.storeName);
            holder.checkOut_price = (TextView) convertView
                    .findViewById(R.id.checkOut_price);
            holder.checkOut_number = (TextView) convertView
                    .findViewById(R.id.checkOut_number);
            holder.checkOut_singlePrice = (TextView) convertView
                    .findViewById(R.id.checkOut_singlePrice);
            holder.transportPrice = (TextView) convertView.findViewById(R.id.transportPrice);
            holder.tv_alert = (TextView) convertView.findViewById(R.id.tv_alert);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The line total is quantity times unit price. For example, goodsnum 3 and sale_price 12.5
        // give 37.5, which the pattern below prints as "37.50".
        double totalPrice = goodsBean.goodsnum * goodsBean.sale_price;
        // The pattern always prints two decimals and at least one integer digit, with no grouping
        // separators, so 0.5 becomes "0.50".
        DecimalFormat df = new DecimalFormat("######0.00");

        holder.storeName.setText(goodsBean.name);

        holder.checkOut_price.setText("￥" + df.format(totalPrice));
        holder.checkOut_number.setText("×" + goodsBean.goodsnum);
        holder.checkOut_singlePrice.setText("￥" + df.format(goodsBean.sale_price));
        // A null transport_price is shown as free shipping; any value, including 0, is formatted
        // as a price.
        holder.transportPrice.setText(goodsBean.transport_price == null ? "免运费" : "￥" + df.format(goodsBean.transport_price));
        ImageLoader.getInstance().displayImage(goodsBean.icon, holder.iv_logo, ZhudouApplication.optionsSmallImagePhoto, null);

        // Reset first because a recycled view may still show the alert from an earlier row.
        holder.tv_alert.setVisibility(View.GONE);
        // Only the first stock entry is compared. For example, quantity 2 against goodsnum 3 shows
        // the alert and sends message 10, while quantity 3 does neither.
        if (goodsBean.stockList != null && goodsBean.stockList.size() > 0 && goodsBean.stockList.get(0).quantity < goodsBean.goodsnum) {
            holder.tv_alert.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(10);
        }
        return convertView;
    }

    /**
     * Holds the row's looked-up views and is stored as the view's tag for reuse.
     */
    private final class ViewHolder {
        public TextView storeName;
        public TextView checkOut_price; // 结算价格
        public TextView checkOut_number; // 结算产品数量
        public TextView checkOut_singlePrice; // 产品单价
        public TextView transportPrice;
        public TextView tv_alert;
        public ImageView iv_logo;

    }

}
