/*
 * Turns server JSON responses into ZDStruct records and stores them through the ZhuDouDB
 * singleton. Each method reads the payload under the key "content", copies fields with the
 * org.json opt getters (a missing key becomes 0 or an empty string), then adds the record or
 * updates the stored one depending on an existence check. Failure is reported by the return value:
 * 0 or null when the JSON lacks the expected shape, 1 or the parsed record on success. The login
 * path also sends two broadcasts after saving.
 */
package com.elrelor.zhudou.svr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elrelor.zhudou.data.ZDColumns.ActivityListInfoColumns;
import com.elrelor.zhudou.data.ZDColumns.UserInfoColumns;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.struct.ZDStruct.Binner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseToData {
	
	private static SharedPreferences shared;
	/**
	 * Returns 1 after storing the user and broadcasting, and 0 if "content" is missing or not an
	 * object or if the account is not a number; nothing is stored or broadcast in those failure
	 * cases.
	 */
	public static int ParseLoginData(Context context, JSONObject jobj)
	{
		ZhuDouDB zhuDouDB = ZhuDouDB.getInstance(context);
		shared = PreferenceManager.getDefaultSharedPreferences(context);
		
		ZDStruct.UserInfoStruct Info = new ZDStruct.UserInfoStruct();
		try {
			// getJSONObject throws JSONException when the key is absent or not an object, which
			// the catch below turns into a return of 0.
			JSONObject result = jobj.getJSONObject("content");
			
			if (result == null || result.equals(""))
			{
				return 0;
			}
			
			Info.userId = result.optLong(UserInfoColumns.USERID);
			Info.account = result.optString(UserInfoColumns.ACCOUNT);
			Info.mobile = result.optString(UserInfoColumns.MOBILE);
			Info.email = result.optString(UserInfoColumns.EMAIL);
			Info.password = result.optString(UserInfoColumns.PASSWORD);
			Info.niceName = result.optString(UserInfoColumns.NICENAME);
			Info.headPhoto = result.optString(UserInfoColumns.HEADPHOTO);
			Info.kidGender = result.optInt(UserInfoColumns.KIDGENDER);
			Info.kidAge = result.optString(UserInfoColumns.KIDAGE);
			Info.points = result.optInt(UserInfoColumns.POINTS);
			Info.userType = result.optInt(UserInfoColumns.USERTYPE);
			Info.regDate = result.optString(UserInfoColumns.REGDATE);
			Info.consignee = result.optString(UserInfoColumns.consignee);
			Info.consigneeTel = result.optString(UserInfoColumns.consigneeTel);
			Info.city = result.optString(UserInfoColumns.city);
			Info.role = result.optString(UserInfoColumns.role);
			Info.amount = result.optString(UserInfoColumns.AMOUNT);
			Info.anchor = result.optInt("anchor");
			
			Info.parentnickname = result.optString("userNickname");
			Info.parentbirthday = result.optString("userBirthday");
			// parentkidGender reads the same "role" key as Info.role above, once as an int and
			// once as a string.
			Info.parentkidGender = result.optInt("role");
			Info.parentArea = result.optString("province");
			Info.invCode = result.optString("invCode");
			
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
		
		long accountId;
		try {
			// The database check is keyed on the account as a number: "12345" becomes 12345L,
			// while an empty account (what a missing key yields) or one with letters throws
			// NumberFormatException and the method returns 0 before the database is touched.
			accountId = Long.valueOf(Info.account);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return 0;
		}
		
		if (!zhuDouDB.JudgeUserinfoExist(context, accountId))
		{
			zhuDouDB.AddUserInfoData(Info);
		}
		else 
		{
			zhuDouDB.UpdateUserInfoData(Info);
		}
		
		// Both broadcasts share the action "com.example.corn" and differ only in the "action"
		// extra; they are sent only after the database add or update has been called.
		Intent intent = new Intent();
		intent.setAction("com.example.corn");
		intent.putExtra("action", "buymoney");
		context.sendBroadcast(intent);
		
		Intent intent2 = new Intent();
		intent2.setAction("com.example.corn");
		intent2.putExtra("action", "updateinfo");
		context.sendBroadcast(intent2);
		
		return 1;
	}
	
	public static ZDStruct.ActivityCCStruct ParseActivityDetailsListData(Context context, JSONObject jobj)
	{
		ZhuDouDB zhuDouDB = ZhuDouDB.getInstance(context);
		shared = PreferenceManager.getDefaultSharedPreferences(context);
		
		try
		{
			JSONObject obj = jobj.getJSONObject("content");
			if (obj == null || obj.equals(""))
			{
				return null;
			}
			
			ZDStruct.ActivityCCStruct mData = new ZDStruct.ActivityCCStruct();
			mData.activesId = obj.optLong(ActivityListInfoColumns.ACTIVESID);
			mData.kgId = obj.optLong(ActivityListInfoColumns.KGID);
			mData.kgName = obj.optString(ActivityListInfoColumns.KGNAME);
			mData.address = obj.optString(ActivityListInfoColumns.ADDRESS);
			mData.title = obj.optString(ActivityListInfoColumns.TITLE);
			mData.titlePic = obj.optString(ActivityListInfoColumns.TITLEPIC);
			mData.startDate = obj.optString(ActivityListInfoColumns.STARTDATE);
			mData.personLimit = obj.optInt(ActivityListInfoColumns.PERSONLIMIT);
			mData.applyCount = obj.optInt(ActivityListInfoColumns.APPLYCOUNT);
			mData.locX = obj.optString(ActivityListInfoColumns.LOCX);
			mData.locY = obj.optString(ActivityListInfoColumns.LOCY);
			mData.status = obj.optInt(ActivityListInfoColumns.STATUS);
			mData.content = obj.optString(ActivityListInfoColumns.CONTENT);
			mData.province = obj.optInt(ActivityListInfoColumns.PROVINCE);
			mData.cityId = obj.optLong(ActivityListInfoColumns.CITYID);
			mData.cityName = obj.optString(ActivityListInfoColumns.CITYNAME);
			
			
			// The existence check is keyed on cityId, not activesId; a match is updated, otherwise
			// a new row is added, and the parsed record is returned either way.
			if (zhuDouDB.ActivityColumnsExist(context, mData.cityId))
			{
				zhuDouDB.UpdateActivityColumnsListInfoData(mData);
			}
			else 
			{
				zhuDouDB.AddActivityListInfoData(mData);
			}
			return mData;
			
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static int BinnerListData(Context context, JSONObject jObj)
	{
		ZhuDouDB zhuDouDB = ZhuDouDB.getInstance(context);
		shared = PreferenceManager.getDefaultSharedPreferences(context);
		
		ArrayList<Binner> mData = new ArrayList<Binner>();
		JSONArray array;
		
		try {
			
			// org.json get throws JSONException for a missing key rather than returning null, so
			// an absent "content" ends in the catch and returns 0.
			if(jObj.get("content") == null)
			{
				return 0;
			}
			array = jObj.getJSONArray("content");
			if (array == null || array.equals(""))
			{
				return 0;
			}
			
			int length = array.length();
			// clearBinner runs as soon as the array has parsed and before any element is read, so
			// it runs even for an empty array, which then returns 1.
			zhuDouDB.clearBinner(context);
			for (int i = 0; i < length; i++)
			{
				Binner data = new Binner();
				// The cast requires every element of the array to be a JSON object.
				JSONObject obj = (JSONObject)array.opt(i);
				data.update_time = obj.optString("update_time");
				data.name = obj.optString("name");
				data.id = obj.optInt("id");
				data.sort = obj.optInt("sort");
				data.type = obj.optInt("type");
				data.url = obj.optString("url");
				data.link = obj.optString("link");
				mData.add(data);
				// Each banner is checked by id: an unknown id is added, a known one updated.
				if (!zhuDouDB.BinnerExist(context, data.id))
				{
					zhuDouDB.AddBinnerInfoData(data);
				}else {
					zhuDouDB.UpdateBinner(data);
				}
			}
			return 1;
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
