/*
 * Splits a response's "content" object into two lists: media items from its "resource" array go
 * into list, and scene entries from its "scene" array go into scenelist. Both lists are replaced
 * with empty ones before parsing, so after a failure callers see empty or partly filled lists,
 * never null.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.struct.ZDStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseSingerHourselist {
		public ArrayList<ZDStruct.ParentCCStruct> list;
		public ArrayList<ZDStruct.MVScene> scenelist;
		public void parseviplist(Context context, JSONObject result) {
			list = new ArrayList<ZDStruct.ParentCCStruct>();
			scenelist = new ArrayList<ZDStruct.MVScene>();
			try {
				// JSONObject.get throws JSONException when the key is absent, so a missing content
				// ends the method through the catch with both lists empty.
				Object s = result.get("content");
				if(s==null){
					return;
				}
				JSONObject json = new JSONObject(result.optString("content"));

				JSONArray resourceArray = new JSONArray(json.optString("resource"));
				if(resourceArray.equals("")){
					return;
				}
				for (int i = 0; i < resourceArray.length(); i++) {
					JSONObject jo = (JSONObject) resourceArray.opt(i);
					ZDStruct.ParentCCStruct p = new ZDStruct.ParentCCStruct();
					p.materialId = jo.optLong("id");
					p.lrc_path = jo.optString("lrc_path");
					p.filePath= jo.optString("video_path");
					p.title= jo.optString("title");
					p.media_pic = jo.optString("title_pic");
					list.add(p);
				}
				// Scenes are parsed after resources, so an unparsable resource array also leaves
				// scenelist empty.
				JSONArray sceneArray = new JSONArray(json.optString("scene"));
				if(sceneArray.equals("")){
					return;
				}
				for (int i = 0; i < sceneArray.length(); i++) {
					JSONObject jo = (JSONObject) sceneArray.opt(i);
					ZDStruct.MVScene p = new ZDStruct.MVScene();
					p.create_time = jo.optString("create_time");
					p.zip_path = jo.optString("zip_path");
					p.title = jo.optString("title");
					p.id = jo.optInt("id");
					p.title_pic = jo.optString("title_pic");
					scenelist.add(p);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				
			}

		}
	
}
