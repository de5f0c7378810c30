/*
 * Parses a paged list of material items and brings matching local records up to date. setType must
 * run before parseviplist, because every parsed item takes its catalog and materialType from those
 * two fields, which are 0 otherwise. For each element of content.list, parseviplist builds a
 * ZDStruct.ParentCCStruct and appends it to list. Then, through the ZhuDouDB singleton, it copies
 * the server's collection state and play count into any stored parent-list or download record with
 * the same materialId.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.struct.ZDStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseViplist {
	public int totalRow;
	public int pageNumber;
	public int totalPage;
	public int pageSize;
	public boolean firstPage;
	public boolean lastPage;
	public ArrayList<ZDStruct.ParentCCStruct> list;
	public ZhuDouDB DB;
	public int catalog;
	public int type;
	public void parseviplist(Context context, JSONObject result) {
		list = new ArrayList<ZDStruct.ParentCCStruct>();
		DB = ZhuDouDB.getInstance(context);
		try {
			// get throws JSONException when content is absent, so that case ends in the catch with
			// list empty and the paging fields unchanged.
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
				// replace drops every "-m" in the picture path, e.g. "a/b-m.jpg" becomes
				// "a/b.jpg".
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
				temp.catalog = catalog;
				temp.sale_price = direct_message
						.optString(ZDColumns.ParentListInfoColumns.SALE_PRICE);
				temp.materialType = type;
				temp.isLike =   direct_message.optBoolean("isLiked")==true?1:0;
			    temp.play_count=direct_message.optInt(ZDColumns.ParentListInfoColumns.PLAY_COUNT);
			    temp.like_count= direct_message.optInt(ZDColumns.ParentListInfoColumns.LIKE_COUNT);
				// Collection state is stored as 2 for true and 1 for false or missing, unlike the
				// 1/0 used for isLike.
				temp.is_collection=   direct_message.optBoolean("is_collection")==true?2:1;
		    				    temp.collection_count= direct_message.optInt("collection_count");
				temp.isLike =   direct_message.optBoolean("isLiked")==true?1:0;
				list.add(temp);
				// Only the collection flag, collection count and play count are overwritten; other
				// stored fields of the local record keep their values.
				if (DB.ParentColumnsExist(context, temp.materialId)) {
					ZDStruct.ParentCCStruct ts = DB.GetParent(context,temp.materialId);
					ts.is_collection=temp.is_collection;
					ts.collection_count=temp.collection_count ;
					ts.play_count=temp.play_count ;
					DB.UpdateParentColumnsListInfoData(context,ts);
				}
				// The download record calls its play count playcount, so the value is copied
				// across differently named fields here.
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
	public void setType(int catalog, int type) {
		this.catalog = catalog;
		this.type = type;
		
	}}
