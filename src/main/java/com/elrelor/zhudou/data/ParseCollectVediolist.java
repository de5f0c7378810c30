/*
 * Parses one page of the user's collected videos from the "Video" array into ParentCCStruct items
 * tagged with the collection catalog. Paging fields are copied first. Each entry is then mapped,
 * checked against the local payment records, added to list and synced into any parent and download
 * rows that already exist. A new list and database helper are made per call, so earlier pages are
 * not kept here.
 */
package com.elrelor.zhudou.data;

import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.BOXINTRO;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.CODE;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.CONTENT;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.GOODID;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.GOODNAME;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.LIKE_COUNT;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.LRCPATH;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.MLENGTH;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.MSIZE;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.PLAY_COUNT;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.SALE_PRICE;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.TAG;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.TITLE;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.TITLEPIC;

import android.content.Context;

import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseCollectVediolist {

	public ZhuDouDB DB;

	public int totalRow;
	public int pageNumber;
	public int totalPage;
	public int pageSize;
	public boolean firstPage;
	public boolean lastPage;

	public ArrayList<ParentCCStruct> list;

	public void parseviplist(Context context, JSONObject json) {
		DB = new ZhuDouDB(context);
		list = new ArrayList<ParentCCStruct>();
		try {
			if (json.get("content") == null) {
				return;
			}
			JSONObject topobject = new JSONObject(json.optString("content"));
			totalRow = topobject.optInt("totalRow");
			pageNumber = topobject.optInt("pageNumber");
			totalPage = topobject.optInt("totalPage");
			pageSize = topobject.optInt("pageSize");
			firstPage = topobject.optBoolean("firstPage");
			lastPage = topobject.optBoolean("lastPage");

			// The items sit under the key "Video" here, not "list".
			JSONArray array = new JSONArray(topobject.optString("Video"));

			if (array.equals("")) {
				return;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = (JSONObject) array.opt(i);
				ParentCCStruct Column = new ParentCCStruct();
				Column.materialId = object.optLong("id");
				Column.title = object.optString(TITLE);
				// Removes every "-m" from the picture path, so "a-m.jpg" becomes "a.jpg"; replace
				// removes all occurrences anywhere in the string.
				Column.media_pic = object.optString(TITLEPIC).replace("-m", "");
				Column.filePath = object.optString("sd_path");
				Column.mSize = object.optString(MSIZE);
				Column.content = object.optString(CONTENT);
				Column.mLength = object.optString(MLENGTH);
				Column.goodId = object.optInt(GOODID);
				Column.goodName = object.optString(GOODNAME);
				Column.code = object.optString(CODE);
				Column.lrc_path = object.optString(LRCPATH);
				Column.box_intro = object.optString(BOXINTRO);
				Column.tag = object.optString(TAG);
				Column.catalog = Constant.SHOUCANG;
				Column.sale_price = object.optString(SALE_PRICE);
				Column.materialType = Constant.SHIPIN;
				Column.isLike = object.optBoolean("isLiked") ? 1 : 0;
				Column.play_count = object.optInt(PLAY_COUNT);
				Column.like_count = object.optInt(LIKE_COUNT);
				// A true is_collection maps to 2 and anything else to 1, the same encoding the box
				// parser uses.
				Column.is_collection = object.optBoolean("is_collection")?2 :1;
				// This overwrites the value read from "isLiked" above, so only "is_liked" decides
				// isLike.
				Column.isLike = object.optBoolean("is_liked") ? 1 : 0;
				Column.collection_count = object.optInt("collection_count");
				// buyed is 2 when the server reports the video as bought or a local payment record
				// exists for its id, and 0 otherwise. The database is consulted only when is_buy
				// is false or missing.
				Column.buyed = object.optBoolean("is_buy")?2 :(DB.VedioPaymentExit(context, Column.materialId)?2:0);
				list.add(Column);
				// Existing local rows get the server's collection state, collection count and play
				// count. Videos not stored locally are only returned in list.
				if (DB.ParentColumnsExist(context,Column.materialId)) {
					ParentCCStruct parent = DB.GetParent(context,Column.materialId);
					parent.is_collection = Column.is_collection;
					parent.collection_count = Column.collection_count;
					parent.play_count = Column.play_count;
					DB.UpdateParentColumnsListInfoData(context, parent);
				}
				if (DB.DownloadColumnsExist(context,Column.materialId)) {
					DownloadStruct down = DB
							.GetDownloadStruct(context,Column.materialId);
					down.is_collection = Column.is_collection;
					down.collection_count = Column.collection_count;
					down.playcount = Column.play_count;
					DB.UpdateDownloadColumnsListInfoData(down,context);
				}
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
