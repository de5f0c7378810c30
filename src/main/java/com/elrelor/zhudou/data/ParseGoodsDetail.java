/*
 * Fills a GoodsBean from a goods-detail JSON object, reading the scalar fields directly and then
 * three optional picture groups. Unlike the other parsers it does not catch JSONException. A
 * missing or malformed "pics" value throws to the caller after the scalar fields are already set
 * on struct.
 */
package com.elrelor.zhudou.data;

import android.content.Context;
import android.text.TextUtils;

import com.qiniu.android.utils.StringUtils;
import com.elrelor.zhudou.bean.GoodsBean;
import com.elrelor.zhudou.utils.Utils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseGoodsDetail implements Serializable{

	public GoodsBean struct;

	public ParseGoodsDetail(){

    }

	public void parseGoodsDetail(Context context, JSONObject json) throws JSONException {

		// A new bean is created on each call, and the previous result is dropped.
		this.struct = new GoodsBean();

				this.struct.id=json.optLong("id");
				this.struct.desc_text=json.optString("desc_text");
				this.struct.total_sale_amount=json.optInt("total_sale_amount");
				this.struct.name=json.optString("name");
				this.struct.icon=json.optString("icon");
				this.struct.market_price=json.optDouble("market_price");
				this.struct.sale_price=json.optDouble("sale_price");

				this.struct.is_top=json.optInt("is_top");
				this.struct.status=json.optInt("status");
				this.struct.category=json.optInt("category");

				JSONObject pictures = new JSONObject(json.optString("pics"));
				// An empty pics object leaves all picture arrays and joined strings unset.
				if (pictures.length() > 0) {
					JSONArray arrgoodspic;// 展示列表
					// Each group is parsed only when present and non-empty. An absent group keeps
					// its array and string unset, while the other groups are still filled.
					if (!TextUtils.isEmpty(pictures.optString("normal"))) {
						arrgoodspic = new JSONArray(pictures.optString("normal"));
						struct.normal = new String[arrgoodspic.length()];
						for (int i = 0; i < arrgoodspic.length(); i++) {
							struct.normal[i] = arrgoodspic.optString(i);
						}
						// The array is reordered by Utils.sortMallPics before joining, so the
						// joined string follows that order.
						struct.normal = Utils.sortMallPics(struct.normal);
						// Joins with commas, so ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg".
						struct.normals = StringUtils.join(struct.normal, ",");
					}
					if (!TextUtils.isEmpty(pictures.optString("detail"))) {
						arrgoodspic = new JSONArray(pictures.optString("detail"));
						struct.detail = new String[arrgoodspic.length()];
						for (int i = 0; i < arrgoodspic.length(); i++) {
							struct.detail[i] = arrgoodspic.optString(i);
						}
						struct.detail = Utils.sortMallPics(struct.detail);
						struct.details = StringUtils.join(struct.detail, ",");
					}
					if (!TextUtils.isEmpty(pictures.optString("topic"))) {
						arrgoodspic = new JSONArray(pictures.optString("topic"));
						struct.topic = new String[arrgoodspic.length()];
						for (int i = 0; i < arrgoodspic.length(); i++) {
							struct.topic[i] = arrgoodspic.optString(i);
						}
						struct.topic = Utils.sortMallPics(struct.topic);
						struct.topics = StringUtils.join(struct.topic, ",");
					}
				}
	}

}
