/*
 * Parses the reading-series JSON into one category per fixed title, and keeps the local database
 * in step while it does so. Each item is built from server fields plus a local payment lookup.
 * Items that already have a parent or download row get their collection state and counts written
 * back. Database writes happen item by item during the parse, so a JSONException part way through
 * leaves earlier rows updated but drops the remaining categories from list.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseReadingSearies {
	public ArrayList<ZDStruct.Vedio_index> list;
	public String[] titles = { "亲子绘本", "亲子手工书", "好习惯儿歌", "科普翻翻书", "认知游戏书", "竹兜育儿玩转古诗", "亲子绘本2", "认知贴纸书" };
	/**
	 * Used as the JSON lookup keys, while titles supplies the stored labels by the same index, so
	 * both arrays must stay the same length.
	 */
	public String[] titlesback = { "亲子绘本", "亲子手工书", "好习惯儿歌", "科普翻翻书", "认知游戏书", "竹兜育儿玩转古诗", "亲子绘本2", "认知贴纸书" };

	public ZhuDouDB DB;

	public ParseReadingSearies() {

	}

	public void parseviplist(Context mContext, JSONObject jsonObj) {
		/** 阅读 **/
		DB = ZhuDouDB.getInstance(mContext);
		list = new ArrayList<ZDStruct.Vedio_index>();
		try {
			for (int i = 0; i < titlesback.length; i++) {
				String data = jsonObj.optString(titlesback[i]);
				// An absent key or empty value takes the else branch, which still adds an empty
				// category, so list gets one entry per title in order unless a JSONException stops
				// the loop.
				if (Utils.isempty(data) == false) {
					JSONArray jsArray = new JSONArray(data);
					ZDStruct.Vedio_index mzdStruct = new ZDStruct.Vedio_index();
					mzdStruct.vedio_index_title = titles[i];
					mzdStruct.list = new ArrayList<ZDStruct.ParentCCStruct>();
					for (int j = 0; j < jsArray.length(); j++) {
						JSONObject obj = (JSONObject) jsArray.opt(j);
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
						
						// Provisional value. The filePath check below always replaces it.
						mStruct.materialType = 2;
						// Parsed as (is_buy || paid locally) ? 2 : 0. The database is queried only
						// when the server flag is false. For example, is_buy false with a stored
						// payment still gives 2.
						mStruct.buyed = obj.optBoolean("is_buy") || DB.VedioPaymentExit(mContext, mStruct.materialId) ? 2
								: 0;
						// The server flag is mapped to 2 for collected and 1 for not collected,
						// not to 1 or 0.
						mStruct.is_collection = obj.optBoolean("is_collection") ? 2 : 1;
						mStruct.isLike = obj.optBoolean("is_liked") ? 1 : 0;
						mStruct.collection_count = obj.optInt("collection_count");
						mStruct.catalog = Constant.YUEDUXILIE;
						// Any path containing "mp3" anywhere counts as audio; every other path,
						// including an empty one, counts as video.
						if (mStruct.filePath.contains("mp3")) {
							mStruct.materialType = Constant.YINPIN;
						} else {
							mStruct.materialType = Constant.SHIPIN;
						}

						mStruct.isLike = obj.optBoolean("is_liked") ? 1:0;
						
						mzdStruct.list.add(mStruct);
						// Only the collection state, collection count and play count are copied
						// into the stored row. Other stored fields keep their local values.
						if (DB.ParentColumnsExist(mContext, mStruct.materialId)) {
							ZDStruct.ParentCCStruct bs = DB.GetParent(mContext, mStruct.materialId);
							bs.is_collection = mStruct.is_collection;
							bs.collection_count = mStruct.collection_count;
							bs.play_count = mStruct.play_count;
							DB.UpdateParentColumnsListInfoData(mContext, bs);
						}

						// The download record is synced separately, and its play count field is
						// named playcount.
						if (DB.DownloadColumnsExist(mContext, mStruct.materialId)) {
							ZDStruct.DownloadStruct bs = DB.GetDownloadStruct(mContext, mStruct.materialId);
							bs.is_collection = mStruct.is_collection;
							bs.collection_count = mStruct.collection_count;
							bs.playcount = mStruct.play_count;

							DB.UpdateDownloadColumnsListInfoData(bs, mContext);
						}

					}
					list.add(mzdStruct);
				} else {
					ZDStruct.Vedio_index mzdStruct = new ZDStruct.Vedio_index();
					mzdStruct.vedio_index_title = titles[i];
					mzdStruct.list = new ArrayList<ZDStruct.ParentCCStruct>();
					list.add(mzdStruct);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
