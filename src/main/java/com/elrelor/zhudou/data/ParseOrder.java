/*
 * Parses one page of an order list: first the paging fields from "content", then each order, with
 * the goods of all its child orders flattened into one list. The "items" object of an order maps
 * child-order keys to goods arrays, and each goods keeps its key in child_order. Callers read list
 * and the paging fields after parseActivitylist returns.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.bean.GoodsBean;
import com.elrelor.zhudou.bean.OrderInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName ParseOrder
 * @Description 订单
 */
public class ParseOrder {

	public ArrayList<OrderInfo> list;
	public boolean firstPage;
	/**
	 * Overwritten for each order, so after parsing it holds only the last order's child-order
	 * keys.
	 */
	public List<String> titles;
	public int pageNumber, totalPage, pageSize;
	public boolean lastPage;
	public int totalRow;

	public void parseActivitylist(Context context, JSONObject json) {
		this.list = new ArrayList<OrderInfo>();
		try {
			// A missing "content" throws here, leaving list empty and the paging fields as the
			// previous call left them.
			JSONObject content = new JSONObject(json.optString("content"));
			totalRow = content.optInt("totalRow");
			pageNumber = content.optInt("pageNumber");
			totalPage = content.optInt("totalPage");
			pageSize = content.optInt("pageSize");
			firstPage = content.optBoolean("firstPage");
			lastPage = content.optBoolean("lastPage");

			JSONArray response = new JSONArray(content.optString("list"));
			if (response.equals(""))
				return;
			for (int index = 0; index < response.length(); index++) {
				JSONObject course = (JSONObject) response.opt(index);
				OrderInfo info = new OrderInfo();
				info.id = course.optLong("id");
				info.cancel_time = course.optString("cancel_time");
				info.pay_price = course.optDouble("pay_price");
				info.discount = course.optString("discount");
				info.order_time = course.optString("order_time");
				info.sale_price = course.optDouble("sale_price");
				info.pay_time = course.optString("pay_time");
				info.order_code = course.optString("order_code");
				info.pay_model = course.optInt("pay_model");
				info.ship_price = course.optDouble("ship_price");
				info.state = course.optInt("state");
				info.is_paid = course.optInt("is_paid");
				// A missing or malformed "items" ends the whole parse through the catch. Orders
				// already added stay in list, and later ones are dropped.
				JSONObject items = new JSONObject(course.optString("items"));
				@SuppressWarnings("unchecked")
				Iterator<String> iterator = items.keys();
				titles = new ArrayList<String>();
				while (iterator.hasNext()) {
					String key = "" + iterator.next();
					titles.add(key);
				}

				List<GoodsBean> goodslist = new ArrayList<GoodsBean>();

				for (int i = 0; i < titles.size(); i++) {
					JSONArray goodsArray = new JSONArray(items.optString(titles.get(i)));
					for (int k = 0; k < goodsArray.length(); k++) {
						JSONObject adu = (JSONObject) goodsArray.opt(k);
						GoodsBean goods = new GoodsBean();
						goods.sale_price = adu.optDouble("sale_price");
						// The JSON key ship_price is stored in transport_price.
						goods.transport_price = adu.optDouble("ship_price");
						goods.name = adu.optString("name");
						goods.icon = adu.optString("icon");
						goods.goodsnum = adu.optInt("count");
						goods.size = adu.optString("size");
						goods.pay_price = adu.optDouble("pay_price");
						// With items {"A":[g1,g2],"B":[g3]}, the order gets three goods tagged A,
						// A and B.
						goods.child_order = titles.get(i);

						goodslist.add(goods);
					}
				}

				info.goodsList = goodslist;

				this.list.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
