/*
 * Parses a page of recent updates into ParentCCStruct items, reading the paging fields and then
 * building one item per "list" entry. Media fields are read straight from each entry rather than
 * from a nested "media" object, so no entry is filtered out. The author id and photo come from
 * "anchorId" and "anchor_photo".
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseAuthorstorynews {

	public int totalRow;
	public int pageNumber;
	public int totalPage;
	public int pageSize;
	public boolean firstPage;
	public boolean lastPage;

	public ArrayList<ParentCCStruct> list;

	/**
	 * Each call starts a new list. On a JSONException the trace is printed and list holds whatever
	 * entries were added before it.
	 */
	public void parseActivitylist(Context context, JSONObject json) {

		list = new ArrayList<ParentCCStruct>();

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
				ParentCCStruct stu = new ParentCCStruct();
				JSONObject object = (JSONObject) array.opt(i);
				stu.author_id = object.optLong("anchorId");
				// Every item gets the same fixed tag string instead of a caller-supplied type.
				stu.tag = "最近更新";
				stu.author_follow = object.optInt("follow_count");
				// optString returns an empty string for a missing key, so an absent nick_name
				// falls back to a fixed placeholder name instead of a blank one.
				stu.author_name =Utils.isempty(object.optString("nick_name")) ? "缺少主播名称" : object.optString("nick_name");
				stu.author_pic = object.optString("anchor_photo");

					// mediaobject is the same object as the entry, so title, path and counts are
					// read from the top level of each entry.
					JSONObject mediaobject = object;
					stu.title = mediaobject.optString("title");
					stu.filePath = mediaobject.optString("media_path");
					stu.intro = mediaobject.optString("media_info");
					stu.media_pic = mediaobject.optString("media_pic");
					stu.mSize = mediaobject.optString("media_size");
					stu.create_time = mediaobject.optString("create_time");
					stu.mLength = mediaobject.optString("media_time");
					stu.play_count = mediaobject.optInt("play_count");
					stu.like_count = mediaobject.optInt("like_count");
					stu.materialId = mediaobject.optInt("id");
					stu.isFollow = object.optBoolean("isFollow")?1:0;
					stu.isLike = object.optBoolean("isLiked")?1:0;
					stu.catalog = Constant.GUSHI;
					stu.materialType = Constant.YINPIN;
					list.add(stu);

			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}
}
