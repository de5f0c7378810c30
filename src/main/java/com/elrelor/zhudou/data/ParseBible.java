/*
 * Parses a page of articles into BibleArticleStruct items and mirrors the first page into the
 * local database. On the first page the stored articles are cleared before the loop and each
 * parsed article is written back. The cache therefore holds only the latest first page, while
 * later pages are returned in list but not stored.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.data.ZDColumns.BibleArticleListInfoColumns;
import com.elrelor.zhudou.struct.ZDStruct.BibleArticleStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseBible {

	public int totalRow;
	public int pageNumber;
	public int totalPage;
	public int pageSize;
	public boolean firstPage;
	public boolean lastPage;

	public ArrayList<BibleArticleStruct> list;

	public ZhuDouDB DB;

	public void parseBiblelist(Context context, JSONObject json) {

		list = new ArrayList<BibleArticleStruct>();
		DB = ZhuDouDB.getInstance(context);

		try {
			JSONObject object = new JSONObject(json.optString("content"));
			totalRow = object.optInt("totalRow");
			pageNumber = object.optInt("pageNumber");
			totalPage = object.optInt("totalPage");
			pageSize = object.optInt("pageSize");
			firstPage = object.optBoolean("firstPage");
			lastPage = object.optBoolean("lastPage");

			JSONArray array = new JSONArray(object.optString("list"));
			if (array.equals("")) {
				return;
			}
			// Clearing happens only after the list array has parsed, so content that fails to
			// parse leaves the stored articles as they were.
			if (firstPage) {
				DB.clearBible(context);
			}

			for (int i = 0; i < array.length(); i++) {
				BibleArticleStruct bible = new BibleArticleStruct();
				JSONObject temp = (JSONObject) array.opt(i);
				bible.actives_id = temp
						.optLong(BibleArticleListInfoColumns.actives_id);
				bible.title = temp.optString(BibleArticleListInfoColumns.title);
				bible.title_pic = temp
						.optString(BibleArticleListInfoColumns.title_pic);
				bible.view_num = temp
						.optInt(BibleArticleListInfoColumns.view_num);
				bible.create_time = temp
						.optString(BibleArticleListInfoColumns.create_time);
				bible.end_time = temp
						.optString(BibleArticleListInfoColumns.end_time);
				bible.begin_time = temp
						.optString(BibleArticleListInfoColumns.begin_time);
				bible.join_num = temp
						.optInt(BibleArticleListInfoColumns.join_num);
				bible.sort = temp.optInt(BibleArticleListInfoColumns.sort);
				bible.content = temp
						.optString(BibleArticleListInfoColumns.content);
				bible.status = temp.optInt(BibleArticleListInfoColumns.status);
				// url is read by a literal key rather than a column constant.
				bible.url = temp.optString("url");
				if(firstPage){
					DB.AddBibleArticleListInfoData(bible);
				}
				
				list.add(bible);
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

}
