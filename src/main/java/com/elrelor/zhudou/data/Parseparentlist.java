/*
 * Parses a paged list of items into two lists by tag and syncs matching local records. Every item
 * gets the fixed catalog ZAOJIAODONGHUA and type DIANZISHU. Items with an empty tag go to
 * list_parent, items tagged 育儿攻略 go to list_gonglue, and items with any other tag go to neither.
 * Whatever the tag, each item's collection flag, collection count and play count are copied
 * through the ZhuDouDB singleton into any stored parent-list or download record with the same
 * materialId.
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

public class Parseparentlist {
	public int totalRow;
	public int pageNumber;
	public int totalPage;
	public int pageSize;
	public boolean firstPage;
	public boolean lastPage;
	public ArrayList<ZDStruct.ParentCCStruct> list_parent;
	public ArrayList<ZDStruct.ParentCCStruct> list_gonglue;
	public ZhuDouDB DB;

	public void parseviplist(Context context, JSONObject result) {
		  // Both lists are recreated per call, so results from an earlier call are discarded.
		  list_parent = new ArrayList<ZDStruct.ParentCCStruct>();
		  list_gonglue = new ArrayList<ZDStruct.ParentCCStruct>();
		DB = ZhuDouDB.getInstance(context);
		try {
			// A missing content key makes get throw JSONException, so the catch is reached with
			// both lists empty.
			if (result.get("content") == null) {
				return;
			}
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
				JSONObject direct_message = (JSONObject) jsonarray.opt(i);
				ZDStruct.ParentCCStruct temp = new ZDStruct.ParentCCStruct();
				temp.materialId = direct_message
						.optLong(ZDColumns.ParentListInfoColumns.MATERIALID);
				temp.title = direct_message
						.optString(ZDColumns.ParentListInfoColumns.TITLE);
				temp.media_pic = direct_message
						.optString(ZDColumns.ParentListInfoColumns.TITLEPIC)
						.replace("-m", "");
				temp.filePath = direct_message
						.optString(ZDColumns.ParentListInfoColumns.FILEPATH);
				temp.mSize = direct_message
						.optString(ZDColumns.ParentListInfoColumns.MSIZE);
				temp.content = direct_message
						.optString(ZDColumns.ParentListInfoColumns.CONTENT);
				temp.mLength = direct_message
						.optString(ZDColumns.ParentListInfoColumns.MLENGTH);
				temp.goodId = direct_message
						.optInt(ZDColumns.ParentListInfoColumns.GOODID);
				temp.goodName = direct_message
						.optString(ZDColumns.ParentListInfoColumns.GOODNAME);
				temp.code = direct_message
						.optString(ZDColumns.ParentListInfoColumns.CODE);
				temp.lrc_path = direct_message
						.optString(ZDColumns.ParentListInfoColumns.LRCPATH);
				temp.box_intro = direct_message
						.optString(ZDColumns.ParentListInfoColumns.BOXINTRO);
				temp.tag = direct_message
						.optString(ZDColumns.ParentListInfoColumns.TAG);
				temp.catalog = Constant.ZAOJIAODONGHUA;
				temp.sale_price = direct_message
						.optString(ZDColumns.ParentListInfoColumns.SALE_PRICE);
				temp.materialType=Constant.DIANZISHU;
				temp.isLike =   direct_message.optBoolean("isLiked")==true?1:0;
			    temp.play_count=direct_message.optInt(ZDColumns.ParentListInfoColumns.PLAY_COUNT);
			    temp.like_count= direct_message.optInt(ZDColumns.ParentListInfoColumns.LIKE_COUNT);
				// 2 means collected, 1 means not collected or missing.
				temp.is_collection=   direct_message.optBoolean("is_collection")==true?2:1;
			    temp.collection_count= direct_message.optInt("collection_count");
				temp.isLike =   direct_message.optBoolean("isLiked")==true?1:0;
				// Only an exact tag match counts; a tagged item that is not 育儿攻略 is left out of
				// both lists but still reaches the database updates below.
				if (Utils.isempty(temp.tag)) {
					list_parent.add(temp);
				}else if (temp.tag.equals("育儿攻略")) {
					list_gonglue.add(temp);
				}
				// Runs for every parsed item, whichever list it went to, and overwrites only these
				// three fields of the stored record.
				if (DB.ParentColumnsExist(context, temp.materialId)) {
					ZDStruct.ParentCCStruct ts = DB.GetParent(context,temp.materialId);
					ts.is_collection=temp.is_collection;
					ts.collection_count=temp.collection_count ;
					ts.play_count=temp.play_count ;
					DB.UpdateParentColumnsListInfoData(context,ts);
				}
				// Download records call the play count playcount.
				if (DB.DownloadColumnsExist(context, temp.materialId)) {
					ZDStruct.DownloadStruct ts = DB.GetDownloadStruct(context, temp.materialId);	 
					ts.is_collection=temp.is_collection;
					ts.collection_count=temp.collection_count;
					ts.playcount=temp.play_count ;
					DB.UpdateDownloadColumnsListInfoData( ts,context);
				}
		
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
