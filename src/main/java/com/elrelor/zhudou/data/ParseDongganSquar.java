/*
 * Parses one page of video posts into ParentCCStruct items, copying the paging fields from
 * "content". Each "list" entry supplies title, video path, counts, url, pass state and like flag.
 * No database is touched, and each call replaces list.
 */
package com.elrelor.zhudou.data;

import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 节奏故事
 */
public class ParseDongganSquar {
	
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
	 * 节奏故事
	 */

	public void parseActivitylist(JSONObject json) {

		list = new ArrayList<ParentCCStruct>();
		
		ParentCCStruct parentCCStruct;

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
				parentCCStruct = new ParentCCStruct();
				JSONObject object = (JSONObject) array.opt(i);

				parentCCStruct.title = object.optString("title");
				// The playable path comes from "video_path" and the thumbnail from "title_pic",
				// not the media_path and media_pic keys the story parsers read.
				parentCCStruct.filePath = object.optString("video_path");
				parentCCStruct.create_time = object.optString("create_time");
				parentCCStruct.materialId = object.optInt("id");
				parentCCStruct.media_pic = object.optString("title_pic");

				parentCCStruct.play_count = object.optInt("play_count");
				parentCCStruct.like_count = object.optInt("like_count");
				parentCCStruct.url = object.optString("url");
				// state holds the raw is_pass integer, which is 0 when the key is absent.
				parentCCStruct.state = object.optInt("is_pass");
				// is_liked is kept as a boolean here, unlike the 0/1 isLike the other parsers
				// fill, and defaults to false when missing.
				parentCCStruct.is_liked = object.optBoolean("is_liked", false);
				list.add(parentCCStruct);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

}
