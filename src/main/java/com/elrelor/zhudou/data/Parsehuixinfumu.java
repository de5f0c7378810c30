/*
 * Builds a two-level catalogue from a JSON array string. Element 0 carries a cateList array whose
 * name values become titles, and element 1 is an object keyed by those names. Each name's value is
 * an object whose keys are section titles mapping to arrays of items. parseviplist turns this into
 * one HuixinStruct per title, holding one Vedio_index per section, which holds ParentCCStruct
 * items; titles is filled first and list follows its order.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parsehuixinfumu {
	public ArrayList<ZDStruct.HuixinStruct> list;
	public List<String> titles;

	public void parseviplist(Context context, String result) {
		JSONObject cateList = null;
		JSONArray jsonarray=null;
		JSONObject json=null;
		JSONArray array;
		try {
			 array = new JSONArray(result);
			 json = array.getJSONObject(1);
			 cateList=array.getJSONObject(0);
			jsonarray = new JSONArray(cateList.optString("cateList"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// titles is reset on every call, but list is only replaced after the first parse succeeds,
		// so a failed parse of the array or of cateList returns with empty titles and list left as
		// it was.
		titles = new ArrayList<String>();
		if (jsonarray == null) {
			return;
		}
		for (int i = 0; i < jsonarray.length(); i++) {
			JSONObject json2 = (JSONObject) jsonarray.opt(i);
			titles.add(json2.optString("name"));
			}
		if (json==null) {
			return;
		}
		list = new ArrayList<ZDStruct.HuixinStruct>();
		// A JSONException in this pass stops it; list keeps the titles fully built before the
		// failure.
		try {
			for (int i = 0; i < titles.size(); i++) {
				ZDStruct.HuixinStruct h = new ZDStruct.HuixinStruct();
				h.title = titles.get(i);
				h.list = new ArrayList<ZDStruct.Vedio_index>();
				
				String strjson = json.optString(titles.get(i));
				// A title with no data still gets an entry with an empty section list, keeping
				// list aligned index by index with titles.
				if (Utils.isempty(strjson)) {
					list.add(h);
					continue;
				}
				JSONObject json1 = new JSONObject(strjson);
				// Sections follow the order in which keys() returns them.
				Iterator<String> it = json1.keys();
				List<String> key=new ArrayList<String>();
				while (it.hasNext()) {
					key.add(it.next()+"");
					}
				for (int i1 = 0; i1 < key.size(); i1++) {
				ZDStruct.Vedio_index v=	new ZDStruct.Vedio_index();
				v.vedio_index_title=key.get(i1);
				v.list=new ArrayList<ZDStruct.ParentCCStruct>();
				
				 JSONArray jsonarray1=new JSONArray(json1.optString(key.get(i1)));
				 for (int i2 = 0; i2 < jsonarray1.length(); i2++) {
				JSONObject json2 = (JSONObject) jsonarray1.opt(i2);
				ZDStruct.ParentCCStruct temp=new ZDStruct.ParentCCStruct();
				temp.materialId=json2.optLong("material_id");
				temp.title=json2.optString(ZDColumns.ParentListInfoColumns.TITLE);
				temp.media_pic=json2.optString(ZDColumns.ParentListInfoColumns.TITLEPIC).replace("-m", "");
				temp.intro=json2.optString(ZDColumns.ParentListInfoColumns.INTRO);
				// FILEPATH is used when non-empty; otherwise HDPATH is used.
				temp.filePath=Utils.isempty( json2.optString(ZDColumns.ParentListInfoColumns.FILEPATH))?json2.optString(ZDColumns.ParentListInfoColumns.HDPATH):json2.optString(ZDColumns.ParentListInfoColumns.FILEPATH) ;
				temp.mSize=json2.optString(ZDColumns.ParentListInfoColumns.MSIZE);
				temp.ageGroup=json2.optInt(ZDColumns.ParentListInfoColumns.AGEGROUP);
				temp.createDate=json2.optString(ZDColumns.ParentListInfoColumns.CREATEDATE);
				temp.content=json2.optString(ZDColumns.ParentListInfoColumns.CONTENT);
				temp.mLength=json2.optString(ZDColumns.ParentListInfoColumns.MLENGTH);
				temp.goodId=json2.optInt(ZDColumns.ParentListInfoColumns.GOODID);
				temp.goodName=json2.optString(ZDColumns.ParentListInfoColumns.GOODNAME);
				temp.code=json2.optString(ZDColumns.ParentListInfoColumns.CODE);
				temp.lrc_path=json2.optString(ZDColumns.ParentListInfoColumns.LRCPATH);
				temp.box_intro=json2.optString(ZDColumns.ParentListInfoColumns.BOXINTRO);
				temp.tag=json2.optString("tag");
				temp.sale_price =json2.optString(ZDColumns.ParentListInfoColumns.SALE_PRICE);
				temp.like_count=json2.optInt("like_count");
				temp.play_count=json2.optInt("play_count");
				// This reply uses is_liked rather than isLiked; collection maps to 2/1, like to
				// 1/0 and purchase to 2/0.
				temp.is_collection=   json2.optBoolean("is_collection")==true?2:1;
				temp.isLike =   json2.optBoolean("is_liked")==true?1:0;
				temp.collection_count= json2.optInt("collection_count");
				temp.materialType=Constant.SHIPIN;
				temp.catalog=Constant.VIPJINGPIN;
				temp.buyed= json2.optBoolean("is_buy")==true?2:0;
				temp.url= json2.optString("url");
				temp.teacher_id= json2.optInt("teacher_id");
				temp.subcategory_id= json2.optLong("subcategory_id");
				
				// The extension test is a substring match checked in the order mp4, mp3, pdf:
				// "x/y.mp3" becomes YINPIN under HUIXINFUMUEKETANG, while a path matching none
				// keeps the SHIPIN and VIPJINGPIN values set above.
				if (temp.filePath.contains("mp4")) {
					temp.materialType=Constant.SHIPIN;
					temp.catalog=Constant.HUIXINFUMUEKETANG;
				}else if (temp.filePath.contains("mp3")) {
					temp.materialType=Constant.YINPIN;
					temp.catalog=Constant.HUIXINFUMUEKETANG;
				}else if (temp.filePath.contains("pdf")) {
					temp.materialType=Constant.WENZHANG;
					temp.catalog=Constant.HUIXINFUMUEKETANG;
				}
				v.list.add(temp);
				 }
				 h.list.add(v);
				}
			list.add(h);
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
