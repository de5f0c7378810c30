/*
 * Converts one page of the school list response into ActivityOrderStruct items, keeps the paging
 * fields, and on the first page rebuilds the local copy through ZhuDouDB. For each item
 * parseActivitylist calls isBooked, which looks the school id up in the database. isBooked uses
 * the DB field that parseActivitylist sets first, so it is only meant to run during a parse.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.data.ZDColumns.ActivityOrderListInfoColumns;
import com.elrelor.zhudou.struct.ZDStruct.ActivityOrderStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析可预约的园所列表（发现页的预约列表）。只有第一页写入本地数据库，
 * 下次打开时先显示数据库中的列表。
 */
public class ParseActivityOrder {

	public int totalRow;
	public int pageNumber;
	public int totalPage;
	public int pageSize;
	public boolean firstPage;
	public boolean lastPage;

	public ArrayList<ActivityOrderStruct> list;

	public ZhuDouDB DB;

	/**
	 * list is replaced on every call. A school already booked on this device (its id is in the
	 * Activityordercount table) is marked reversed 1 even when the server says otherwise.
	 */
	public void parseActivitylist(Context context, JSONObject json) {

		list = new ArrayList<ActivityOrderStruct>();
		DB = ZhuDouDB.getInstance(context);

		try {
			// content holds JSON as text and is parsed a second time. If it is missing or
			// malformed, the JSONException is caught, list stays empty, and the paging fields keep
			// the previous call's values.
			JSONObject object = new JSONObject(json.optString("content"));
			totalRow = object.optInt("totalRow");
			pageNumber = object.optInt("pageNumber");
			totalPage = object.optInt("totalPage");
			pageSize = object.optInt("pageSize");
			firstPage = object.optBoolean("firstPage");
			lastPage = object.optBoolean("lastPage");

			JSONArray array = new JSONArray(object.optString("list"));
			// 第一页时清空本地的列表
			if (firstPage) {
				// Clearing comes before any insert, so a first page replaces the stored rows,
				// while later pages leave them as they are.
				DB.clearorderactivity(context);
			}

			for (int i = 0; i < array.length(); i++) {
				JSONObject temp = (JSONObject) array.opt(i);
				ActivityOrderStruct struct = new ActivityOrderStruct();
				struct.schId = temp.optString(ActivityOrderListInfoColumns.SCHID);
				struct.schName = temp.optString(ActivityOrderListInfoColumns.SCHNAME);
				struct.schType = temp.optString(ActivityOrderListInfoColumns.SCHTYPE);
				struct.schCreateTime = temp.optString(ActivityOrderListInfoColumns.SCHCREATETIME);
				struct.schCode = temp.optString(ActivityOrderListInfoColumns.SCHCODE);
				struct.schProvinceName = temp.optString(ActivityOrderListInfoColumns.SCHPROVINCENAME);
				struct.schCityName = temp.optString(ActivityOrderListInfoColumns.SCHCITYNAME);
				struct.schDistinctName = temp.optString(ActivityOrderListInfoColumns.SCHDISTINCTNAME);
				struct.schAddress = temp.optString(ActivityOrderListInfoColumns.SCHADDRESS);
				struct.rvActivityId = temp.optLong(ActivityOrderListInfoColumns.RVACTIVITYID);
				struct.rvSchoolId = temp.optString(ActivityOrderListInfoColumns.RVSCHOOLID);
				struct.rvContactMobile = temp.optString(ActivityOrderListInfoColumns.RVCONTACTMOBILE);
				struct.rvCreateTime = temp.optString(ActivityOrderListInfoColumns.RVCREATETIME);
				struct.reversed = temp.optInt(ActivityOrderListInfoColumns.REVERSED);
				// 本机已预约过的园所
				if (struct.reversed != 1 && isBooked(context, struct.schId)) {
					struct.reversed = 1;
				}
				list.add(struct);
				// 只保存第一页
				if (firstPage) {
					// The stored row carries the reversed value after the local override.
					DB.Addorderactivity(struct);
				}
			}
		} catch (JSONException e) {
			// Items parsed before a failure stay in list (and, on a first page, in the database).
			e.printStackTrace();
		}
	}

	/** schId is numeric text; anything else counts as not booked. */
	private boolean isBooked(Context context, String schId) {
		try {
			// A schId such as "abc" fails to parse and counts as not booked.
			return DB.ActivityOrderExit(context, Long.parseLong(schId));
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
