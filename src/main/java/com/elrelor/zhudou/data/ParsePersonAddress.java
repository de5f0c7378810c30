/*
 * Builds a two-level province and city tree from a JSON string, using the same CityPrivnce type
 * for both levels. Provinces go into list, and each province's cities go into that province's own
 * list.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.struct.ZDStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName ParsePersonAddress
 * @Description 城市信息
 */
public class ParsePersonAddress {

	public ArrayList<ZDStruct.CityPrivnce> list;

	public ParsePersonAddress() {

	}

	public void parseActivitylist(Context context, String jsonString) {
		this.list = new ArrayList<ZDStruct.CityPrivnce>();
		try {
			JSONObject json = new JSONObject(jsonString);
			String content = json.optString("content");
			// An empty or absent "content" returns with list empty.
			if (content == null || content.equals(""))
				return;
			JSONArray response = new JSONArray(content);
			for (int index = 0; index < response.length(); index++) {
				ZDStruct.CityPrivnce cityP = new ZDStruct.CityPrivnce();
				JSONObject province = (JSONObject) response.opt(index);
				cityP.id = province.optLong("id");
				cityP.name = province.optString("name");
				cityP.list = new ArrayList<ZDStruct.CityPrivnce>();
				// Any failure, including a missing "citys" value, is caught by the Exception
				// handler below, and the provinces added before it are kept.
				JSONArray citys = new JSONArray(province.optString("citys"));
				for (int k = 0; k < citys.length(); k++) {
					JSONObject city = (JSONObject) citys.opt(k);
					ZDStruct.CityPrivnce cityC = new ZDStruct.CityPrivnce();
					cityC.id = city.optLong("id");
					// Only id and name are set on a city; its list is not assigned here.
					cityC.name = city.optString("name");
					cityP.list.add(cityC);
				}
				list.add(cityP);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
