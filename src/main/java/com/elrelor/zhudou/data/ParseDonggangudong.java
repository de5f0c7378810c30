/*
 * Turns a server JSON response into a list of audio items for one fixed catalog. A caller invokes
 * parseviplist and then reads list. Every element gets the same catalog and material type
 * constants, and its other fields are copied one by one from the matching array entry.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.struct.ZDStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseDonggangudong {
	/**
	 * Rebuilt on every parseviplist call, and stays empty when the array cannot be parsed.
	 */
	public ArrayList<ZDStruct.ParentCCStruct> list;

	public ParseDonggangudong() {
	}

	public void parseviplist(Context context, JSONObject json) {
		list = new ArrayList<ZDStruct.ParentCCStruct>();
		try {
			// If the key is missing, optString yields an empty string, the JSONArray constructor
			// throws, and the catch leaves list empty.
			JSONArray response = new JSONArray(
					json.optString("动感咕咚"));
			if (response.equals(""))
				return;

			for (int index = 0; index < response.length(); index++) {
				JSONObject maodun = (JSONObject) response.opt(index);
				ZDStruct.ParentCCStruct st = new ZDStruct.ParentCCStruct();
				st.materialId = maodun
						.optLong(ZDColumns.ParentListInfoColumns.MATERIALID);
				st.title = maodun.optString(ZDColumns.ParentListInfoColumns.TITLE);
				// Removes every "-m" in the picture path, so "cover-m.jpg" becomes "cover.jpg".
				st.media_pic = maodun
						.optString(ZDColumns.ParentListInfoColumns.TITLEPIC).replace("-m", "");
				st.filePath = maodun
						.optString(ZDColumns.ParentListInfoColumns.FILEPATH);
				st.mSize = maodun.optString(ZDColumns.ParentListInfoColumns.MSIZE);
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
                        .optString(ZDColumns.ParentListInfoColumns.TAG);
				st.catalog = Constant.DONGGANGUDONG;
                st.sale_price = maodun.optString(ZDColumns.ParentListInfoColumns.SALE_PRICE);
                st.materialType = Constant.YINPIN;
                // A liked item maps to 1; anything else, including a missing key, maps to 0.
                st.isLike = maodun.optBoolean("is_liked") ? 1 : 0;
                st.play_count = maodun.optInt(ZDColumns.ParentListInfoColumns.PLAY_COUNT);
                st.like_count = maodun
                        .optInt(ZDColumns.ParentListInfoColumns.LIKE_COUNT);
                // Uses 2 for collected and 1 for not collected, unlike the 1/0 encoding of isLike.
                st.is_collection = maodun.optBoolean("is_collection") ? 2 : 1;
                st.collection_count = maodun.optInt("collection_count");
				list.add(st);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
