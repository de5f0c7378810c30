/*
 * Reads a task summary whose "content" object has dynamic keys. Any key whose text contains one of
 * five fixed markers is treated as a task and turned into a BambooStruct. The daily total is read
 * from a separate fixed key.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.struct.ZDStruct.BambooStruct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析我的竹笋
 * 竹笋任务
 *
 */
public class ParseBambootaskData {

    public Double bamboonum;    //今日获得竹笋

    public List<BambooStruct> bamboolist;

    public void parseBiblelist(Context context, JSONObject json) {
        try {
            JSONObject object = new JSONObject(json.optString("content"));
            Iterator<String> it = object.keys();
            // 如果你知道这个json对象中的key你可以独立加上，这个是动态的
            Object key = null;
            List<String> datelist = new ArrayList<>();

            while (it.hasNext()) {
                key = it.next();

                // Keys are matched by substring, so a key holding two markers is still added only
                // once. Keys matching none of the markers, including the daily total key, are
                // ignored.
                if ((""+key).contains("分享") ||(""+key).contains("点赞")||(""+key).contains("邀请")||(""+key).contains("完善")||(""+key).contains("故事")){
                    datelist.add((""+key));
                }
            }

            // optDouble yields NaN when the key is missing or its value is not numeric.
            bamboonum = object.optDouble("今日获得竹笋");
            bamboolist = new ArrayList<>();

            for (int i = 0; i < datelist.size(); i++) {
                JSONObject temp = new JSONObject(object.optString(datelist.get(i)));
                BambooStruct list = new BambooStruct();
                list.awardType = datelist.get(i);
                list.times = temp.optInt("times");
                list.price = temp.optDouble("price");
                list.type = temp.optInt("type");
                bamboolist.add(list);
            }


        } catch (JSONException e) {

            e.printStackTrace();
        }

    }
}
