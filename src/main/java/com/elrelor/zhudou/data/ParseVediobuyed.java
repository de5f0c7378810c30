/*
 * Builds the list of purchased videos, grouped by the response's top-level keys: each key not
 * containing "sort" names a group whose value is a JSON array of items. An item is kept only when
 * the server marks it bought or a local ZhuDouDB payment record exists for it. Groups left without
 * a kept item are dropped. Items are always built fresh from the JSON.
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

public class ParseVediobuyed {
	
    public ZhuDouDB DB;
	public ArrayList<ZDStruct.Vedio_index> list;
	public void parseviplist(Context context, JSONObject result) {
		DB=ZhuDouDB.getInstance(context);
		// Keys are collected before parsing, in the order keys() yields them, and groups follow
		// that order. A key containing "sort" anywhere in its text is skipped.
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
				// A group value that isn't a JSON array throws JSONException and ends the loop;
				// groups added before it stay in list.
				JSONArray array = new JSONArray(result.optString(keyList.get(i)));
				if (array.length()>0) {
					ZDStruct.Vedio_index txt = new ZDStruct.Vedio_index();
					txt.vedio_index_title=keyList.get(i);
					txt.list = new ArrayList<ZDStruct.ParentCCStruct>();
					for (int j = 0; j < array.length(); j++) {
						JSONObject jo = (JSONObject)array.opt(j);
					   ZDStruct.ParentCCStruct p = new ZDStruct.ParentCCStruct();
					   p.materialId = jo.optLong(ZDColumns.ParentListInfoColumns.MATERIALID);
					   p.title = jo.optString(ZDColumns.ParentListInfoColumns.TITLE);
					   // Removes every "-m" in the picture URL, not only a trailing one.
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
					   // The collection flag is 2 when true and 1 when false or missing.
					   p.is_collection = jo.optBoolean("is_collection")?2:1;
					   p.collection_count = jo.optInt("collection_count");
					   p.materialType = Constant.SHIPIN;
					   p.catalog = Constant.VIPJINGPIN;
					   //判断是否有购买权限
					   p.buyed = jo.optBoolean("is_buy")||DB.VedioPaymentExit(context, p.materialId)?2:0;
					   if(p.buyed==2){
						   txt.list.add(p);
					   }
					  
					}
					if(txt.list.size()>0){
						list.add(txt);
					}
				}

			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			
		}

	}
}
