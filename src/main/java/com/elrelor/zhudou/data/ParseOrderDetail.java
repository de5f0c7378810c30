/*
 * Parses a single order from the "content" object into struct, including its goods grouped by
 * child-order key and its delivery address. The goods loop mirrors the one in ParseOrder, but this
 * version also reads is_del and the "addr" object.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.bean.AddressInfo;
import com.elrelor.zhudou.bean.GoodsBean;
import com.elrelor.zhudou.bean.OrderInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseOrderDetail {

	/**
	 * Created only after "content" parses, so a failed call keeps whatever struct held before.
	 */
	public OrderInfo struct;

	/**
	 * Holds the child-order keys of the parsed order, in the iterator's order.
	 */
	public List<String> titles;

	public void parseActivitylist(Context context, JSONObject json) {

		try {
			JSONObject content = new JSONObject(json.optString("content"));
			this.struct = new OrderInfo();
			this.struct.id = content.optLong("id");
			struct.cancel_time = content.optString("cancel_time");
			struct.pay_price = content.optDouble("pay_price");
			struct.discount = content.optString("discount");
			struct.order_time = content.optString("order_time");
			struct.sale_price = content.optDouble("sale_price");
			struct.pay_time = content.optString("pay_time");
			struct.order_code = content.optString("order_code");
			struct.pay_model = content.optInt("pay_model");
			struct.is_del = content.optInt("is_del");
			struct.ship_price = content.optDouble("ship_price");
			struct.state = content.optInt("state");
			struct.is_paid = content.optInt("is_paid");
			// If "items" is missing, the catch ends the parse with the order fields set but no
			// goods list or address assigned.
			JSONObject items = new JSONObject(content.optString("items"));
			@SuppressWarnings("unchecked")
			Iterator<String> iterator = items.keys();
			titles = new ArrayList<String>();
			while (iterator.hasNext()) {
				String key = "" + iterator.next();
				titles.add(key);
			}
			List<GoodsBean> goodslist = new ArrayList<GoodsBean>();
			for (int i = 0; i < titles.size(); i++) {
				JSONArray response = new JSONArray(items.optString(titles.get(i)));
				for (int k = 0; k < response.length(); k++) {
					JSONObject adu = (JSONObject) response.opt(k);
					GoodsBean goods = new GoodsBean();
					goods.sale_price = adu.optDouble("sale_price");
					goods.transport_price = adu.optDouble("ship_price");
					goods.name = adu.optString("name");
					goods.icon = adu.optString("icon");
					goods.goodsnum = adu.optInt("count");
					goods.size = adu.optString("size");
					goods.pay_price = adu.optDouble("pay_price");
					// Each goods records the key of the child order it came from.
					goods.child_order = titles.get(i);
					goodslist.add(goods);
				}
			}
			struct.goodsList = goodslist;
			// Goods are already attached when this line runs, so a missing "addr" leaves the order
			// with goods but with no address assigned here.
			JSONObject addr = new JSONObject(content.optString("addr"));
			struct.addressInfo = new AddressInfo();
			struct.addressInfo.area = addr.optString("area");
			struct.addressInfo.address = addr.optString("address");
			struct.addressInfo.province = addr.optString("province");
			struct.addressInfo.city = addr.optString("city");
			struct.addressInfo.name = addr.optString("name");
			struct.addressInfo.mobile = addr.optString("mobile");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
