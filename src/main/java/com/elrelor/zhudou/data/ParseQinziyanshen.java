/*
 * Turns a JSON object holding the parent-child exploration series into one category per fixed
 * title, each carrying its parsed items. parseviplist builds a fresh list on every call and fills
 * it in the order of titles. A category is added even when its key is missing or empty, so that
 * case gives an empty item list. A JSONException stops the loop and leaves only the categories
 * finished before it.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.struct.ZDStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseQinziyanshen {

	/**
	 * These are both the JSON keys that are read and the category labels that are stored, in this
	 * order.
	 */
	public String[] titles = { "亲子探索I", "亲子探索II", "亲子探索III", "亲子探索启蒙" };

	public ArrayList<ZDStruct.Qinziyanshen> list;

	public ParseQinziyanshen() {

	}

	public void parseviplist(Context mContext, JSONObject jsonObj) {
		// Replaced on each call, so callers holding the old list keep the old result.
		list = new ArrayList<ZDStruct.Qinziyanshen>();
		try {

			for (int i = 0; i < titles.length; i++) {
				// optString gives "" for a missing key, so the length check below skips parsing.
				// An array value comes back as its JSON text and is parsed again.
				String data = jsonObj.optString(titles[i]);
				ZDStruct.Qinziyanshen mZdStruct = new ZDStruct.Qinziyanshen();
				mZdStruct.fenlei = titles[i];
				mZdStruct.list = new ArrayList<ZDStruct.QinziyanshenStruct>();
				if (data != null && data.length() > 0) {
					JSONArray jsArray = new JSONArray(data);
					for (int j = 0; j < jsArray.length(); j++) {
						JSONObject obj = (JSONObject) jsArray.opt(j);
						ZDStruct.QinziyanshenStruct struct = new ZDStruct.QinziyanshenStruct();
						struct.box_id = obj.optLong("box_id");
						struct.box_intro = obj.optString("box_intro");
						struct.m_size = obj.optString("m_size");
						struct.code = obj.optString("code");
						struct.lrc_path = obj.optString("lrc_path");
						struct.like_count = obj.optInt("like_count");
						struct.box_name = obj.optString("box_name");
						struct.m_length = obj.optString("m_length");
						struct.title = obj.optString("title");
						struct.play_count = obj.optInt("play_count");
						struct.sale_price = obj.optString("sale_price");
						struct.url = obj.optString("url");
						struct.material_type = obj.optString("material_type");
						struct.subcategory_id = obj.optString("subcategory_id");
						struct.sd_path = obj.optString("sd_path");
						struct.hd_path = obj.optString("hd_path");
						struct.subName = obj.optString("subName");
						struct.intro = obj.optString("intro");
						struct.material_id = obj.optString("material_id");
						struct.title_pic = obj.optString("title_pic");
						struct.tag = obj.optString("tag");
						struct.is_buy = obj.optInt("is_buy");
						struct.is_liked = obj.optBoolean("is_liked");
						mZdStruct.list.add(struct);
					}
				}
				// Added outside the length check, so absent categories still appear with an empty
				// list.
				list.add(mZdStruct);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
