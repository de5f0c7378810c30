/*
 * Builds the list of categories that the user has paid for from a JSON object whose keys are
 * category names. parseviplist first collects every key whose name does not contain "sort", then
 * parses each key's value as an array of items. It marks items as bought from the server flag or a
 * local payment record. An item is kept only if it is paid and bought, and categories left empty
 * are not added. The database is read here but never written.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.struct.ZDStruct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseReadingSeariesbuyed {
	public ZhuDouDB DB;

	public ParseReadingSeariesbuyed() {

	}

	public void parseviplist(Context context, JSONObject jsonObj) {
		DB = ZhuDouDB.getInstance(context);
		// Category order follows the iteration order of the JSON object's keys, not a fixed title
		// list.
		Iterator<String> keys = jsonObj.keys();
		List<String> listname = new ArrayList<String>();
		while (keys.hasNext()) {
			// A key such as "sort" or "sortList" is skipped because it contains "sort"; every
			// other key is treated as a category.
			String key = "" + keys.next();
			if (!key.contains("sort")) {
				listname.add(key);
			}
		}
		list = new ArrayList<ZDStruct.Vedio_index>();
		try {
			for (int i = 0; i < listname.size(); i++) {
				// A value that is not array text throws JSONException here, which ends the loop
				// and leaves list with only the earlier categories.
				JSONArray mjarray = new JSONArray(jsonObj.optString(listname.get(i)));
				// Empty arrays give no category at all, unlike the fixed-title parser, which keeps
				// empty ones.
				if (mjarray.length() > 0) {
					ZDStruct.Vedio_index mZDStruct = new ZDStruct.Vedio_index();
					// The raw JSON key becomes the display title.
					mZDStruct.vedio_index_title = listname.get(i);
					mZDStruct.list = new ArrayList<ZDStruct.ParentCCStruct>();
					for (int itemIndex = 0; itemIndex < mjarray.length(); itemIndex++) {
						JSONObject obj = (JSONObject) mjarray.opt(itemIndex);
						ZDStruct.ParentCCStruct mStruct = new ZDStruct.ParentCCStruct();
						mStruct.materialId = obj.optLong(ZDColumns.ParentListInfoColumns.MATERIALID);
						mStruct.title = obj.optString(ZDColumns.ParentListInfoColumns.TITLE);
						mStruct.media_pic = obj.optString(ZDColumns.ParentListInfoColumns.TITLEPIC);
						mStruct.intro = obj.optString(ZDColumns.ParentListInfoColumns.INTRO);
						mStruct.filePath = obj.optString(ZDColumns.ParentListInfoColumns.FILEPATH);
						mStruct.mSize = obj.optString(ZDColumns.ParentListInfoColumns.MSIZE);
						mStruct.ageGroup = obj.optInt(ZDColumns.ParentListInfoColumns.AGEGROUP);
						mStruct.createDate = obj.optString(ZDColumns.ParentListInfoColumns.CREATEDATE);
						mStruct.content = obj.optString(ZDColumns.ParentListInfoColumns.CONTENT);
						mStruct.mLength = obj.optString(ZDColumns.ParentListInfoColumns.MLENGTH);
						mStruct.goodId = obj.optInt(ZDColumns.ParentListInfoColumns.GOODID);
						mStruct.goodName = obj.optString(ZDColumns.ParentListInfoColumns.GOODNAME);
						mStruct.code = obj.optString(ZDColumns.ParentListInfoColumns.CODE);
						mStruct.lrc_path = obj.optString(ZDColumns.ParentListInfoColumns.LRCPATH);
						mStruct.box_intro = obj.optString(ZDColumns.ParentListInfoColumns.BOXINTRO);
						mStruct.tag = obj.optString("tag");
						mStruct.sale_price = obj.optString(ZDColumns.ParentListInfoColumns.SALE_PRICE);
						mStruct.like_count = obj.optInt(ZDColumns.ParentListInfoColumns.LIKE_COUNT);
						mStruct.play_count = obj.optInt("play_count");
						mStruct.materialType = 2;
						// Evaluated as (is_buy || paid locally) ? 2 : 0, and the local lookup runs
						// only when is_buy is false.
						mStruct.buyed = obj.optBoolean("is_buy") || DB.VedioPaymentExit(context, mStruct.materialId) ? 2
								: 0;
						mStruct.is_collection = obj.optBoolean("is_collection") ? 2 : 1;
						mStruct.isLike = obj.optBoolean("is_liked") ? 1 : 0;
						mStruct.collection_count = obj.optInt("collection_count");
						mStruct.catalog = Constant.YUEDUXILIE;
						if (mStruct.filePath.contains("mp3")) {
							mStruct.materialType = Constant.YINPIN;
						} else {
							mStruct.materialType = Constant.SHIPIN;
						}

						// only paid items that the user has bought
						if (!mStruct.sale_price.equals("0") && mStruct.buyed == 2) {
							mZDStruct.list.add(mStruct);
						}
					}
					// Categories in which no item passed the filter are omitted from the result.
					if (mZDStruct.list.size() > 0) {
						list.add(mZDStruct);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set again by each parseviplist call. It stays null until the first call.
	 */
	public ArrayList<ZDStruct.Vedio_index> list;
}
