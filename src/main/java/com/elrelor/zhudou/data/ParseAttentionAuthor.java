/*
 * Turns a paged server reply into author records for the subscribed-anchor list. parseActivitylist
 * reads the "content" string as a JSON object, copies its paging fields into the public fields,
 * then converts each element of its "list" array into a ZDStruct.Auhor in array order; callers
 * read the paging fields and list after the call.
 */
package com.elrelor.zhudou.data;

import com.elrelor.zhudou.struct.ZDStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one page of authors into list; nothing is stored locally. 我的订阅（关注的主播）列表。
 */
public class ParseAttentionAuthor {
	public int totalRow;
	public int pageNumber;
	public int totalPage;
	public int pageSize;
	public boolean firstPage;
	public boolean lastPage;
	public ArrayList<ZDStruct.Auhor> list;

	public void parseActivitylist(JSONObject result) {
		// The list is replaced on each call, so a JSONException from missing or malformed content
		// leaves it empty, or holding only the entries read before the failure.
		list = new ArrayList<ZDStruct.Auhor>();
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
				ZDStruct.Auhor temp = new  ZDStruct.Auhor();
				// Each list element must be a JSON object; any other element raises
				// ClassCastException, which the catch below does not cover.
				JSONObject direct_message = (JSONObject) jsonarray.opt(i);
				temp.user_id = direct_message.optLong("user_id");
				temp.address = direct_message.optString("address");
				temp.nick_name = direct_message.optString("nick_name");
				temp.contact = direct_message.optString("contact");
				temp.name = direct_message.optString("name");
				temp.photo = direct_message.optString("photo");
				temp.gender = direct_message.optInt("gender");
				temp.state = direct_message.optInt("state");
				temp.follow_count = direct_message.optInt("follow_count");
				temp.updatetime = direct_message.optString("updatetime");   //最近更新时间
				// A true isFollow becomes 1, false or missing becomes 0.
				temp.isFollow = direct_message.optBoolean("isFollow")==true?1:0;
				list.add(temp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
