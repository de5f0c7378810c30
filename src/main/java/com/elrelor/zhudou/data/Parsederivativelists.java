/*
 * Parses a paged list of goods into GoodsBean objects and stores each one through ZhuDouDB1. For
 * every element of content.list it copies the scalar fields, then decodes the pics object. The
 * normal, detail and topic entries of pics are JSON arrays of picture strings, and each is kept
 * both as an array and as a comma-joined string. Finally it inserts the bean and appends it to
 * list.
 */
package com.elrelor.zhudou.data;

import android.content.Context;
import android.text.TextUtils;

import com.qiniu.android.utils.StringUtils;
import com.elrelor.zhudou.bean.GoodsBean;
import com.elrelor.zhudou.datasave.ZhuDouDB1;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parsederivativelists {
	public int totalRow;
	public int pageNumber;
	public int totalPage;
	public int pageSize;
	public boolean firstPage;
	public boolean lastPage;
	private ZhuDouDB DB;
	public ArrayList<GoodsBean> list;

	public void parseActivitylist(Context context, JSONObject result) {
		list = new ArrayList<GoodsBean>();
		DB = new ZhuDouDB(context);
		try {
			JSONObject json = new JSONObject(result.optString("content"));
			totalRow = json.optInt("totalRow");
			pageNumber = json.optInt("pageNumber");
			totalPage = json.optInt("totalPage");
			pageSize = json.optInt("pageSize");
			firstPage = json.optBoolean("firstPage");
			lastPage = json.optBoolean("lastPage");
			JSONArray jsonarray = new JSONArray(json.optString("list"));
			if (jsonarray.equals("")) {
				return;
			}
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject direct_message = (JSONObject) jsonarray.opt(i);
				GoodsBean temp = new GoodsBean();
				temp.id = direct_message.optLong("id");
				temp.desc_text = direct_message.optString("desc_text");
				temp.total_sale_amount = direct_message
						.optInt("total_sale_amount");
				temp.name = direct_message.optString("name");
				temp.icon = direct_message.optString("icon");
				temp.market_price = direct_message.optDouble("market_price");
				temp.sale_price = direct_message.optDouble("sale_price");
				temp.is_top = direct_message.optInt("is_top");
				temp.status = direct_message.optInt("status");
				temp.category = direct_message.optInt("category");
				// pics must be a JSON object string; when it is missing or malformed the
				// constructor throws JSONException, which ends the whole loop, leaving earlier
				// goods in list and in the database and skipping the rest.
				JSONObject teamimagejson = new JSONObject(
						direct_message.optString("pics"));
				// An empty pics object leaves all picture fields unset here.
				if (teamimagejson.length() > 0) {
					if (!TextUtils.isEmpty(teamimagejson.optString("normal"))) {
						JSONArray teamimagine = new JSONArray(
								teamimagejson.optString("normal"));
						temp.normal = new String[teamimagine.length()];
						for (int j = 0; j < teamimagine.length(); j++) {
							temp.normal[j] = teamimagine.optString(j);
						}
						// The array goes through Utils.sortMallPics before joining, so normals
						// follows the same order as normal, e.g. ["a","b"] joins to "a,b".
						temp.normal = Utils.sortMallPics(temp.normal);
						temp.normals = StringUtils.join(temp.normal, ",");
					}
					if (!TextUtils.isEmpty(teamimagejson.optString("detail"))) {
						JSONArray teamimagine = new JSONArray(
								teamimagejson.optString("detail"));
						temp.detail = new String[teamimagine.length()];
						for (int j = 0; j < teamimagine.length(); j++) {
							temp.detail[j] = teamimagine.optString(j);
						}
						temp.detail = Utils.sortMallPics(temp.detail);
						temp.details = StringUtils.join(temp.detail, ",");
					}
					if (!TextUtils.isEmpty(teamimagejson.optString("topic"))) {
						JSONArray teamimagine = new JSONArray(
								teamimagejson.optString("topic"));
						temp.topic = new String[teamimagine.length()];
						for (int j = 0; j < teamimagine.length(); j++) {
							temp.topic[j] = teamimagine.optString(j);
						}
						temp.topic = Utils.sortMallPics(temp.topic);
						temp.topics = StringUtils.join(temp.topic, ",");
					}
				}
				// Each bean is written to the database before it is added to list, one insert per
				// element.
				ZhuDouDB1.getInstance(context).insertGoods(temp);
				list.add(temp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
