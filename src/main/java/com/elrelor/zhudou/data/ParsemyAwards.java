/*
 * Parses a paged list of award records into ZDStruct.UserInfoStruct entries, copying the paging
 * fields into public fields and mapping each content.list element's id, anchor_photo, nick_name,
 * price and create_time onto the struct.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.struct.ZDStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsemyAwards {
	public int totalRow;
	public int pageNumber;
	public int totalPage;
	public int pageSize;
	public boolean firstPage;
	public boolean lastPage;
	public ArrayList<ZDStruct.UserInfoStruct> list;

	public void parseActivitylist(Context context, JSONObject result) {
		// list is recreated on each call; a JSONException leaves it holding the entries read
		// before the failure.
		list = new ArrayList<ZDStruct.UserInfoStruct>();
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
				ZDStruct.UserInfoStruct temp = new ZDStruct.UserInfoStruct();
				JSONObject direct_message = (JSONObject) jsonarray.opt(i);
				// price is read as an int and turned into text, so 15 becomes "15" and a missing
				// or non-numeric price becomes "0".
				temp.price = direct_message.optInt("price")+"";
				temp.create_time = direct_message.optString("create_time");
				temp.userId = direct_message.optLong("id");
				temp.headPhoto = direct_message.optString("anchor_photo");
				temp.niceName = direct_message.optString("nick_name");
				list.add(temp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
