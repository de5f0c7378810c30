/*
 * Turns a paged activity-list reply into in-memory structs and mirrors each one into the local
 * database. parseActivitylist parses the JSON string stored under "json" and copies the paging
 * counters into the public fields. It then walks the "list" array, building one ActivityCCStruct
 * per element, appending it to list and writing it to the database keyed by activesId. The public
 * fields hold the result of the latest call.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.struct.ZDStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 *         解析活动列表
 */
public class ParseActivity {
    public int totalRow;
    public int pageNumber;
    public int totalPage;
    public int pageSize;
    public boolean firstPage;
    public boolean lastPage;
    public ArrayList<ZDStruct.ActivityCCStruct> list;
    private ZhuDouDB DB;

    public void parseActivitylist(Context mContext, JSONObject result) {
        // A fresh list is made on every call, so entries from an earlier page are not kept.
        list = new ArrayList<ZDStruct.ActivityCCStruct>();
        DB = new ZhuDouDB(mContext);

        try {
            // The payload is itself a string under "json", so it is parsed a second time. A
            // missing key gives an empty string, and that makes the constructor throw
            // JSONException.
            JSONObject obj = new JSONObject(result.optString("json"));
            // The opt getters give 0 or false when a key is missing, so absent paging data reads
            // as zero instead of failing.
            totalRow = obj.optInt("totalRow");
            pageNumber = obj.optInt("pageNumber");
            totalPage = obj.optInt("totalPage");
            pageSize = obj.optInt("pageSize");
            firstPage = obj.optBoolean("firstPage");
            lastPage = obj.optBoolean("lastPage");
            JSONArray data = new JSONArray(obj.optString("list"));
            if (data != null && !data.equals("")) {
                for (int i = 0; i < data.length(); i++) {
                    ZDStruct.ActivityCCStruct struct = new ZDStruct.ActivityCCStruct();
                    JSONObject json = (JSONObject) data.opt(i);
                    struct.activesId = json.optLong(ZDColumns.ActivityListInfoColumns.ACTIVESID);
                    struct.kgName = json.optString(ZDColumns.ActivityListInfoColumns.KGNAME);
                    struct.address = json.optString(ZDColumns.ActivityListInfoColumns.ADDRESS);
                    struct.title = json.optString(ZDColumns.ActivityListInfoColumns.TITLE);
                    struct.titlePic = json.optString(ZDColumns.ActivityListInfoColumns.TITLEPIC);
                    struct.startDate = json.optString(ZDColumns.ActivityListInfoColumns.STARTDATE);
                    struct.personLimit = json.optInt(ZDColumns.ActivityListInfoColumns.PERSONLIMIT);
                    struct.applyCount = json.optInt(ZDColumns.ActivityListInfoColumns.APPLYCOUNT);
                    struct.province = json.optInt(ZDColumns.ActivityListInfoColumns.PROVINCE);
                    struct.cityId = json.optLong(ZDColumns.ActivityListInfoColumns.CITYID);
                    struct.cityName = json.optString(ZDColumns.ActivityListInfoColumns.CITYNAME);
                    // The struct is added to list before the database write. The branch below
                    // updates the row when one is reported to exist for activesId, and adds one
                    // otherwise.
                    list.add(struct);
                    // ---添加到数据库
                    if (DB.ActivityColumnsExist(mContext, struct.activesId)) {
                        // 有.更新
                        DB.UpdateActivityColumnsListInfoData(struct);
                    } else {
                        // 没有.添加
                        DB.AddActivityListInfoData(struct);
                    }
                }
            }
        } catch (JSONException e) {
            // An error part-way through the array stops the loop; items already added to list and
            // the database stay, and the paging fields keep the values read so far.
            e.printStackTrace();
        }
    }

}
