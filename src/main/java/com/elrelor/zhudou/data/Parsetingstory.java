/*
 * Builds one list of audio story entries from the listen-to-story response. Subscribed entries
 * from followList come first, then the caller's fromList items, then recommended entries from
 * mediaList. Each parseActivitylist call replaces list and sets myFollows, so callers read both
 * fields after it returns. Both JSON loops use the same key-to-field mapping and differ only in
 * the tag text, so any mapping change must be made in both loops.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听故事列表解析
 *
 */
public class Parsetingstory {
    /**
     * A new list is made on every call, so earlier results are never kept. If a JSONException
     * happens midway, the list holds only the entries added before it.
     */
    public ArrayList<ZDStruct.ParentCCStruct> list;  //故事列表
    /**
     * Read with optInt, so it is 0 when the key is absent.
     */
    public int myFollows;           //关注总数

    public void parseActivitylist(Context context, JSONObject json, ArrayList<ZDStruct.ParentCCStruct> fromList) {
        list = new ArrayList<ZDStruct.ParentCCStruct>();
        try {

            myFollows = json.optInt("myFollows");
            //关注列表
            String followList = json.optString("followList");
            JSONArray listArray;
            JSONObject info;
            ZDStruct.ParentCCStruct video;
            // followList is read as a string and then parsed again as an array. When Utils.isempty
            // reports it empty, the follow section is skipped but parsing goes on to fromList and
            // mediaList.
            if (!Utils.isempty(followList)) {
                listArray = new JSONArray(followList);
                for (int i = 0; i < listArray.length(); i++) {
                    info = (JSONObject) listArray.opt(i);
                    video = new ZDStruct.ParentCCStruct();

                    video.author_id = info.optLong("anchorId");
                    video.tag = "订阅听";
                    video.author_follow = info.optInt("follow_count");
                    video.author_name = info.optString("nick_name");
                    video.author_pic = info.optString("anchor_photo");
                    video.title = info.optString("title");
                    video.filePath = info.optString("media_path");    //文件路径
                    video.intro = info.optString("media_info");        //说明
                    video.media_pic = info.optString("media_pic");        //图片路径
                    video.mSize = info.optString("media_size");            //大小
                    video.create_time = info.optString("create_time");        //发布时间
                    video.mLength = info.optString("media_time");        //播放时长
                    video.play_count = info.optInt("play_count");        //播放次数
                    video.like_count = info.optInt("like_count");        //点赞数
                    // JSON booleans are stored as 1 or 0, and a missing key counts as false, which
                    // gives 0.
                    video.isFollow = info.optBoolean("isFollow") ? 1 : 0;    //是否关注
                    video.isLike = info.optBoolean("isLiked") ? 1 : 0;        //是否点赞
                    video.materialId = info.optInt("id");    //专辑id

                    // Catalog and material type are fixed values, not read from JSON, so every
                    // entry built in this parser is marked as a story audio item.
                    video.catalog = Constant.GUSHI;
                    video.materialType = Constant.YINPIN;

                    list.add(video);
                }
            }
            //推荐列表
            if (fromList != null && fromList.size() > 0) {
                // fromList items are appended as given, between the follow and media entries. A
                // null or empty fromList adds nothing.
                list.addAll(fromList);
            }

            String mediaList = json.optString("mediaList");
            JSONArray mediaListarry;

            // An empty mediaList ends the call early, but the follow and fromList entries are
            // already in list.
            if (Utils.isempty(mediaList)) {
                return;
            }
            mediaListarry = new JSONArray(mediaList);
            for (int i = 0; i < mediaListarry.length(); i++) {
                info = (JSONObject) mediaListarry.opt(i);
                video = new ZDStruct.ParentCCStruct();

                video.author_id = info.optLong("anchorId");
                video.tag = "推荐";
                video.author_follow = info.optInt("follow_count");
                video.author_name = info.optString("nick_name");
                video.author_pic = info.optString("anchor_photo");
                video.title = info.optString("title");
                video.filePath = info.optString("media_path");    //文件路径
                video.intro = info.optString("media_info");        //说明
                video.media_pic = info.optString("media_pic");        //图片路径
                video.mSize = info.optString("media_size");            //大小
                video.create_time = info.optString("create_time");        //发布时间
                video.mLength = info.optString("media_time");        //播放时长
                video.play_count = info.optInt("play_count");        //播放次数
                video.like_count = info.optInt("like_count");        //点赞数
                video.isFollow = info.optBoolean("isFollow") ? 1 : 0;    //是否关注
                video.isLike = info.optBoolean("isLiked") ? 1 : 0;        //是否点赞
                video.materialId = info.optInt("id");    //专辑id

                video.catalog = Constant.GUSHI;
                video.materialType = Constant.YINPIN;

                list.add(video);
            }

        } catch (JSONException e) {
            // Only JSONException is caught here; it is printed and not passed on to the caller.
            e.printStackTrace();
        }

    }

}
