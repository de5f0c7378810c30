/*
 * Flattens a two-level JSON list of regions into CityInfoStruct items and then replaces the stored
 * city table with them. Each top-level region is added with a null childname, followed directly by
 * the entries of its "citys" array. This keeps each parent ahead of its children in list and in
 * the order rows are added.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.struct.ZDStruct.CityInfoStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseCity {

	public ArrayList<CityInfoStruct> list;

	public void parseActivitylist(Context context, JSONObject json) {

		list = new ArrayList<CityInfoStruct>();
		DB = new ZhuDouDB(context);
		// The table is cleared and rewritten only after "json" has parsed in full.

		try {
			// The array is read from the "json" key, not from "content" as in the other parsers.
			JSONArray main = new JSONArray(json.optString("json"));
			CityInfoStruct founder;
			if (main.equals("")) {
				return;
			}
			for (int j = 0; j < main.length(); j++) {

				JSONObject mainsub = (JSONObject) main.opt(j);
				founder = new CityInfoStruct();
				founder.pcdId = mainsub
						.optLong("pcdId");
				founder.pcdName = mainsub
						.optString("pcdName");
				founder.pcdParentId = mainsub
						.optLong("pcdParentId");
				founder.childname = null;
				list.add(founder);

				JSONArray common = new JSONArray(mainsub.optString("citys"));

				for (int i = 0; i < common.length(); i++) {
					JSONObject object = (JSONObject) common.opt(i);
					CityInfoStruct children = new CityInfoStruct();
					children.pcdId = object
							.optLong("pcdId");
					children.pcdName = object
							.optString("pcdName");
					children.pcdParentId = object
							.optLong("pcdParentId");
					list.add(children);
				}

			}
			DB.Clearcity(context);
			for (CityInfoStruct city : list) {
				DB.AddCityListInfoData(city);
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}
	/**
	 * The helper is created anew on each parse call.
	 */
	public ZhuDouDB DB;
}
