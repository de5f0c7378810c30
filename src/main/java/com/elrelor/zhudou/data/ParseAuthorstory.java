/*
 * Turns one page of a JSON response into ParentCCStruct items. The "content" string is parsed as
 * an object, its paging fields are copied to the public fields, and each "list" entry whose
 * "media" string is non-empty becomes one item. Call settype before parseActivitylist, because
 * type is copied into every item's tag while parsing.
 */
package com.elrelor.zhudou.data;

import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseAuthorstory {

	public int totalRow;
	public int pageNumber;
	public int totalPage;
	public int pageSize;
	public boolean firstPage;
	public boolean lastPage;

	public String type;

	public ArrayList<ParentCCStruct> list;

	public void settype(String s) {
		type = s;
	}

	/**
	 * Each call starts a new list, so items from an earlier page are dropped. On a JSONException
	 * the trace is printed and list keeps the items added before the failure, for example when one
	 * entry's media string is not valid JSON.
	 */
	public void parseActivitylist(JSONObject json) {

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
				stu.author_id = object.optLong("user_id");
				stu.tag = type;
				stu.author_follow = object.optInt("follow_count");
				stu.author_name = object.optString("nick_name");
				stu.author_pic = object.optString("photo");
				String media = object.optString("media");
				
				// entries without media are skipped
				if (!Utils.isempty(media)) {
					JSONObject mediaobject = new JSONObject(media);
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
					// isFollow and isLike are read from the outer entry, not the media object.
					// optBoolean gives false for a missing key, so an absent flag becomes 0.
					stu.isFollow = object.optBoolean("isFollow")?1:0;
					stu.isLike = object.optBoolean("isLiked")?1:0;
					stu.catalog = Constant.GUSHI;
					stu.materialType = Constant.YINPIN;
					list.add(stu);
				}

			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}
}
