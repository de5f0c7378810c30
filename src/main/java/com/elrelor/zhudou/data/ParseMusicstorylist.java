/*
 * Builds a list of playable audio items from a paged reply. parseviplist parses the JSON string
 * under "content" and copies the paging counters into the public fields. It then maps each element
 * of the "list" array to a ParentCCStruct with fixed catalog and type values and appends it to
 * list.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.struct.ZDStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseMusicstorylist {
    public int totalRow;
    public int pageNumber;
    public int totalPage;
    public int pageSize;
    public boolean firstPage;
    public boolean lastPage;
    public ArrayList<ZDStruct.ParentCCStruct> list;
    public ZhuDouDB DB;

    public void parseviplist(Context context, JSONObject result) {
        // A fresh list is made on every call, so earlier pages are dropped.
        list = new ArrayList<ZDStruct.ParentCCStruct>();
        DB = ZhuDouDB.getInstance(context);
        try {
            // get throws JSONException instead of returning null when "content" is absent. A
            // missing key therefore ends in the catch, with list empty and the paging fields
            // unchanged.
            if (result.get("content") != null) {
                JSONObject jsonObj = new JSONObject(result.optString("content"));
                totalRow = jsonObj.optInt("totalRow");
                pageNumber = jsonObj.optInt("pageNumber");
                totalPage = jsonObj.optInt("totalPage");
                pageSize = jsonObj.optInt("pageSize");
                firstPage = jsonObj.optBoolean("firstPage");
                lastPage = jsonObj.optBoolean("lastPage");
                JSONArray data = new JSONArray(jsonObj.optString("list"));
                if (data != null && !data.equals("")) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject json = (JSONObject) data.opt(i);

                        ZDStruct.ParentCCStruct struct = new ZDStruct.ParentCCStruct();

                        struct.mLength = json.optString(ZDColumns.MusicStoryList.FILE_LENGTH); // 播放时长
                        struct.filePath = json.optString(ZDColumns.MusicStoryList.FILE_PATH); // 地址
                        struct.titlePic = json.optString(ZDColumns.MusicStoryList.FILE_PIC); // 图片
                        struct.mSize = json.optString(ZDColumns.MusicStoryList.FILE_SIZE); // 大小
                        // The server id is shifted by 100, so id 7 becomes 107; a missing id reads
                        // as 0 and so becomes 100.
                        struct.materialId = json.optInt(ZDColumns.MusicStoryList.ID) + 100; // ID号
                        struct.intro = json.optString(ZDColumns.MusicStoryList.INTRO); // 描述
                        struct.title = json.optString(ZDColumns.MusicStoryList.NAME); // 标题
                        struct.play_count = json.optInt(ZDColumns.ParentListInfoColumns.PLAY_COUNT); // 播放次数
                        struct.like_count = json.optInt(ZDColumns.ParentListInfoColumns.LIKE_COUNT); // 喜欢次数
                        // Stored as an int flag: 1 when isLiked is true, and 0 when it is false or
                        // absent.
                        struct.isLike = json.optBoolean("isLiked") ? 1 : 0;
                        // catalog and materialType are the same constants for every item in this
                        // reply and are not read from the JSON.
                        struct.catalog = 4;
                        struct.materialType = 1;

                        list.add(struct);
                    }
                }
            }
        } catch (JSONException e) {
            // A failure part-way through leaves the items already appended in list.
            e.printStackTrace();
        }
    }
}
