/*
 * Parses one teacher's profile and that teacher's video list from a JSON string into expertStruct.
 * The header fields are read first. Each entry of the "list" array then becomes an item tagged
 * with fixed video and catalog constants, plus the subcategory and teacher ids the caller passes
 * in. Callers read expertStruct after parseBiblelist returns, and each call replaces it.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.struct.ZDStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseExpertData {
	/**
	 * Replaced on every call, so a reference taken before a second call keeps the older result.
	 */
	public ZDStruct.ExpertStruct expertStruct;

	public void parseBiblelist(Context context, String jsonString, long subcategory_id, int teacher_id) {
		expertStruct = new ZDStruct.ExpertStruct();
		try {
			// A malformed jsonString throws here, before any field of the new expertStruct is set.
			JSONObject json = new JSONObject(jsonString);
			expertStruct.teacher_name = json.optString("teacher_name");
			expertStruct.id = json.optLong("id");
			expertStruct.intro = json.optString("intro");
			expertStruct.pic = json.optString("pic");

			expertStruct.list = new ArrayList<ZDStruct.ParentCCStruct>();
			// When "list" is absent the header fields are already filled and the list stays empty,
			// because the JSONArray constructor throws on an empty string.
			JSONArray response = new JSONArray(json.optString("list"));
			for (int index = 0; index < response.length(); index++) {
				JSONObject maodun = (JSONObject) response.opt(index);
				ZDStruct.ParentCCStruct st = new ZDStruct.ParentCCStruct();
				st.materialId = maodun
						.optLong(ZDColumns.ParentListInfoColumns.MATERIALID);
				st.title = maodun
						.optString(ZDColumns.ParentListInfoColumns.TITLE);
				st.media_pic = maodun.optString(
						ZDColumns.ParentListInfoColumns.TITLEPIC).replace("-m", "");
				st.intro = maodun
						.optString(ZDColumns.ParentListInfoColumns.INTRO);
				st.filePath = maodun
						.optString(ZDColumns.ParentListInfoColumns.FILEPATH);
				st.mSize = maodun
						.optString(ZDColumns.ParentListInfoColumns.MSIZE);
				st.ageGroup = maodun
						.optInt(ZDColumns.ParentListInfoColumns.AGEGROUP);
				st.createDate = maodun
						.optString(ZDColumns.ParentListInfoColumns.CREATEDATE);

				st.content = maodun
						.optString(ZDColumns.ParentListInfoColumns.CONTENT);
				st.mLength = maodun
						.optString(ZDColumns.ParentListInfoColumns.MLENGTH);
				st.goodId = maodun
						.optInt(ZDColumns.ParentListInfoColumns.GOODID);
				st.goodName = maodun
						.optString(ZDColumns.ParentListInfoColumns.GOODNAME);
				st.code = maodun.optString(ZDColumns.ParentListInfoColumns.CODE);
				st.lrc_path = maodun
						.optString(ZDColumns.ParentListInfoColumns.LRCPATH);
				st.box_intro = maodun
						.optString(ZDColumns.ParentListInfoColumns.BOXINTRO);
                st.tag = maodun
                        .optString("tag");
                st.sale_price = maodun.optString(ZDColumns.ParentListInfoColumns.SALE_PRICE);
                st.like_count = maodun.optInt(ZDColumns.ParentListInfoColumns.LIKE_COUNT);
                st.play_count = maodun.optInt("play_count");
                st.is_collection = maodun.optBoolean("is_collection") ? 2 : 1;
                st.collection_count = maodun.optInt("collection_count");
                st.materialType = Constant.SHIPIN;
                st.catalog = Constant.HUIXINFUMUEKETANG;
                // Every item gets 2 here, whatever the JSON holds.
                st.buyed = 2;
                st.url = maodun.optString("url");
                // Copied unchanged onto every item, so all items share the ids given to this call.
                st.subcategory_id = subcategory_id;
                st.teacher_id = teacher_id;
                st.isLike = maodun.optBoolean("is_liked") ? 1 : 0;

				expertStruct.list.add(st);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
