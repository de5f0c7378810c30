/*
 * Builds the video index, grouped by the response's top-level keys like the purchased-video
 * parser, but keeps every item. Each item is looked up by material id in ZhuDouDB. A stored record
 * is reused with its play count and purchase state refreshed. An unknown id is built from the
 * JSON, stamped with the current catalog and added to the database, so a later parse of the same
 * id takes the stored path. Call setCatalog before parseviplist if new records need a catalog
 * other than 1.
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

public class ParseVedioindex {
	
    public ZhuDouDB DB;
	public ArrayList<ZDStruct.Vedio_index> list;
	/**
	 * Defaults to 1 and is applied only to items not yet in the database; stored items keep the
	 * catalog GetParent returns.
	 */
	public int catalog=1;
	public void parseviplist(Context context, JSONObject result) {
		DB=ZhuDouDB.getInstance(context);
		Iterator iterator = result.keys();
		List<String> keyList = new ArrayList<String>();  
        while(iterator.hasNext()){ 
        	String str = "" + iterator.next();
        	if(!str.contains("sort")){
			keyList.add(str);
        	}
		}
		 list = new ArrayList<ZDStruct.Vedio_index>();
		try {
			for(int i = 0; i < keyList.size(); i++) {
				JSONArray array = new JSONArray(result.optString(keyList.get(i)));
				if (array.length()>0) {
					ZDStruct.Vedio_index txt = new ZDStruct.Vedio_index();
					txt.vedio_index_title=keyList.get(i);
					txt.list = new ArrayList<ZDStruct.ParentCCStruct>();
					for (int j = 0; j < array.length(); j++) {
						JSONObject jo = (JSONObject)array.opt(j);
					   // Read once for the lookup; the new-record branch reads the same key again
					   // into p.
					   long materialId = jo.optLong(ZDColumns.ParentListInfoColumns.MATERIALID);
					   ZDStruct.ParentCCStruct p;
					   //判断本地数据是否有改id，如果有拿本地数据
					   if(DB.ParentColumnsExist(context, materialId)){
					    // The refreshed play count and purchase state are set on the returned
					    // object only; this branch calls no database write.
					    p = DB.GetParent(context,materialId);
					    p.play_count = jo.optInt("play_count");
						// Bought stays bought: a stored 2 is kept without checking. Otherwise the
						// server flag or a payment record raises buyed to 2, and it becomes 0 if
						// neither holds.
						if(p.buyed!=2){
						    p.buyed = jo.optBoolean("is_buy")||DB.VedioPaymentExit(context, p.materialId)?2:0;
						    }
					   
					   }else{
						   p = new ZDStruct.ParentCCStruct();
						   p.materialId = jo.optLong(ZDColumns.ParentListInfoColumns.MATERIALID);
						   p.title = jo.optString(ZDColumns.ParentListInfoColumns.TITLE);
						   p.media_pic = jo.optString(ZDColumns.ParentListInfoColumns.TITLEPIC).replace("-m", "");
						   p.intro = jo.optString(ZDColumns.ParentListInfoColumns.INTRO);
						   p.filePath = jo.optString(ZDColumns.ParentListInfoColumns.FILEPATH);
						   p.mSize = jo.optString(ZDColumns.ParentListInfoColumns.MSIZE);
						   p.ageGroup = jo.optInt(ZDColumns.ParentListInfoColumns.AGEGROUP);
						   p.createDate = jo.optString(ZDColumns.ParentListInfoColumns.CREATEDATE);
						   p.content = jo.optString(ZDColumns.ParentListInfoColumns.CONTENT); 
						   p.mLength = jo.optString(ZDColumns.ParentListInfoColumns.MLENGTH);
						   p.goodId = jo.optInt(ZDColumns.ParentListInfoColumns.GOODID);
						   p.goodName = jo.optString(ZDColumns.ParentListInfoColumns.GOODNAME);
						   p.code = jo.optString(ZDColumns.ParentListInfoColumns.CODE);
						   p.lrc_path = jo.optString(ZDColumns.ParentListInfoColumns.LRCPATH);
						   p.box_intro = jo.optString(ZDColumns.ParentListInfoColumns.BOXINTRO);
						   p.tag = jo.optString("tag");
						   p.sale_price = jo.optString(ZDColumns.ParentListInfoColumns.SALE_PRICE);
						   p.like_count = jo.optInt(ZDColumns.ParentListInfoColumns.LIKE_COUNT);
						   p.play_count = jo.optInt("play_count");
						   p.materialType = Constant.SHIPIN;
					   
							//判断是否有购买权限
						   p.buyed = jo.optBoolean("is_buy")||DB.VedioPaymentExit(context, p.materialId)?2:0;
						   p.is_collection = jo.optBoolean("is_collection")?2:1;
						   p.collection_count = jo.optInt("collection_count");
						   p.catalog = catalog;
						   // The insert happens only after every field, including catalog and
						   // buyed, has been set.
						   DB.AddParentListInfoData(p);
					   }
					   
					   txt.list.add(p);
					}
					// Each group here has at least one item, since empty arrays are skipped and
					// every item is kept.
					list.add(txt);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			
		}

	}
	public void setCatalog(int catalog){
		this.catalog=catalog;
	}
}
