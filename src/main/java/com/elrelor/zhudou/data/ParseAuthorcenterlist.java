package com.elrelor.zhudou.data;

import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播作品列表解析：主播中心的发布/审核列表和某个主播的故事列表共用。
 * 每一项是一个作品（media_* 字段同 Parsetingstory），作者信息取自传入的 author，
 * author 为 null 时取自每一项自己的 user_id/nick_name/photo。
 */
public class ParseAuthorcenterlist {

	public int totalRow;
	public int pageNumber;
	public int totalPage;
	public int pageSize;
	public boolean firstPage;
	public boolean lastPage;

	public ArrayList<ParentCCStruct> list;

	/**
	 * list is replaced on every call. After a JSON error it holds only the entries parsed before
	 * the failure; paging fields keep their old values if "content" itself does not parse.
	 */
	public void parseActivitylist(JSONObject json, ZDStruct.Auhor author) {

		list = new ArrayList<ParentCCStruct>();

		try {
			JSONObject obj = new JSONObject(json.optString("content"));
			totalRow = obj.optInt("totalRow");
			pageNumber = obj.optInt("pageNumber");
			totalPage = obj.optInt("totalPage");
			pageSize = obj.optInt("pageSize");
			firstPage = obj.optBoolean("firstPage");
			lastPage = obj.optBoolean("lastPage");

			JSONArray array = new JSONArray(obj.optString("list"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject info = (JSONObject) array.opt(i);
				ParentCCStruct story = new ParentCCStruct();

				story.materialId = info.optLong("id");                //作品id
				story.title = info.optString("title");
				story.filePath = info.optString("media_path");        //文件路径
				story.intro = info.optString("media_info");           //说明
				story.media_pic = info.optString("media_pic");        //图片路径
				story.mSize = info.optString("media_size");           //大小
				story.create_time = info.optString("create_time");    //发布时间
				story.mLength = info.optString("media_time");         //播放时长
				story.play_count = info.optInt("play_count");         //播放次数
				story.like_count = info.optInt("like_count");         //点赞数
				story.state = info.optInt("state");                   //0审核中 1已发布 2已拒绝
				story.isLike = info.optBoolean("isLiked") ? 1 : 0;    //是否点赞

				// 作者信息
				if (author != null) {
					story.author_id = author.user_id;
					story.author_name = author.nick_name;
					story.author_pic = author.photo;
					story.author_follow = author.follow_count;
					story.isFollow = author.isFollow;
				} else {
					story.author_id = info.optLong("user_id");
					story.author_name = info.optString("nick_name");
					story.author_pic = info.optString("photo");
					story.author_follow = info.optInt("follow_count");
					story.isFollow = info.optBoolean("isFollow") ? 1 : 0;
				}

				story.catalog = Constant.GUSHI;
				story.materialType = Constant.YINPIN;
				list.add(story);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
