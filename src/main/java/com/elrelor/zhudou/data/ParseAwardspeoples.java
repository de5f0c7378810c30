/*
 * Parses a paged JSON list of award entries into UserInfoStruct items, copying the paging fields
 * from "content" and building one user per "list" entry.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.struct.ZDStruct.UserInfoStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseAwardspeoples {

	public int totalRow;
	public int pageNumber;
	public int totalPage;
	public int pageSize;
	public boolean firstPage;
	public boolean lastPage;

	public ArrayList<UserInfoStruct> list;

	public void parseActivitylist(Context context, JSONObject json) {

		list = new ArrayList<UserInfoStruct>();

		try {
			JSONObject obj = new JSONObject(json.optString("content"));
			totalRow = obj.optInt("totalRow");
			pageNumber = obj.optInt("pageNumber");
			totalPage = obj.optInt("totalPage");
			pageSize = obj.optInt("pageSize");
			firstPage = obj.optBoolean("firstPage");
			lastPage = obj.optBoolean("lastPage");

			JSONArray array = new JSONArray(obj.optString("list"));
			if (array.equals("")) {
				return;
			}
			for (int i = 0; i < array.length(); i++) {
				UserInfoStruct  user = new UserInfoStruct();
				JSONObject object = (JSONObject) array.opt(i);
				// price is read as an int and turned into text, so 12.5 becomes "12" and a missing
				// price becomes "0".
				user.price = object.optInt("price") + "";
				user.create_time = object.optString("create_time");
				user.userId = object.optLong("id");
				user.headPhoto = object.optString("user_photo");
				user.niceName = object.optString("nice_name");
				list.add(user);
			}
		} catch (JSONException e) {
			// On a parse failure the list and every paging field are reset. Callers then see an
			// empty page with firstPage and lastPage false rather than a partial result.
			list = new ArrayList<UserInfoStruct>();
			totalRow = 0;
			pageNumber = 0;
			totalPage = 0;
			pageSize = 0;
			firstPage = false;
			lastPage = false;

			e.printStackTrace();
		}

	}
}
