/*
 * Parses a JSON array of boxes, each with an id, a name and a nested list of videos, into one flat
 * list of ParentCCStruct items. Each video takes its box's id and name as goodId and goodName,
 * along with the box's collection flag and count. For every video, matching rows already in the
 * local parent and download tables get their collection and play values refreshed while list is
 * built.
 */
package com.elrelor.zhudou.data;

import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.AGEGROUP;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.BOXINTRO;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.CODE;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.CONTENT;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.CREATEDATE;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.FILEPATH;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.INTRO;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.LRCPATH;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.MATERIALID;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.MLENGTH;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.MSIZE;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.SALE_PRICE;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.TAG;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.TITLE;
import static com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns.TITLEPIC;

import android.content.Context;

import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.struct.ZDStruct.RYBoxStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseBoxlist {
	public ZhuDouDB DB;
	public ArrayList<ParentCCStruct> list;

	/**
	 * A new list and a new database helper are made on each call, and only the videos are
	 * returned, not the boxes. On a JSONException the trace is printed and list holds the videos
	 * read so far.
	 */
	public void parseBoxlist(Context context, JSONObject json) {

		DB = new ZhuDouDB(context);
		list = new ArrayList<ParentCCStruct>();

		try {
			JSONArray boxarray = new JSONArray(json.optString("content"));
			for (int j = 0; j < boxarray.length(); j++) {
				JSONObject boxobject = (JSONObject) boxarray.opt(j);
				// box carries the id and name to each video. Its list field is set empty here and
				// no video is added to it.
				RYBoxStruct box = new RYBoxStruct();
				box.boxid = boxobject.optInt("id");
				box.boxname = boxobject.optString("name");

				JSONArray array = new JSONArray(boxobject.optString("list"));

				box.list = new ArrayList<ParentCCStruct>();

				for (int i = 0; i < array.length(); i++) {
					JSONObject object = (JSONObject) array.opt(i);
					ParentCCStruct Column = new ParentCCStruct();
					Column.materialId = object.optLong(MATERIALID);
					Column.title = object.optString(TITLE);
					Column.media_pic = object.optString(TITLEPIC);
					Column.intro = object.optString(INTRO);
					Column.filePath = object.optString(FILEPATH);
					Column.mSize = object.optString(MSIZE);
					Column.ageGroup = object.optInt(AGEGROUP);
					Column.createDate = object.optString(CREATEDATE);
					Column.content = object.optString(CONTENT);
					Column.mLength = object.optString(MLENGTH);
					Column.goodId = box.boxid;
					Column.goodName = box.boxname;
					Column.code = object.optString(CODE);
					Column.lrc_path = object.optString(LRCPATH);
					Column.box_intro = object.optString(BOXINTRO);
					Column.tag = object.optString(TAG);
					Column.sale_price = object.optString(SALE_PRICE);
					Column.catalog = Constant.ZAOJIAODONGHUA;
					Column.materialType = Constant.SHIPIN;
					Column.play_count = object.optInt("play_count");
					// Collection data comes from the box, not the video. A true is_collection maps
					// to 2 and a false or missing one to 1, so all videos in one box share both
					// values.
					Column.is_collection = boxobject.optBoolean("is_collection")?2:1;
					Column.collection_count = boxobject.optInt("collection_count");
					list.add(Column);
					// Only rows that already exist are updated, and a video not yet stored locally
					// is not inserted. The same three values go to the download row, whose play
					// count field is named playcount.
					if (DB.ParentColumnsExist(context, Column.materialId)) {
						ParentCCStruct parent = DB.GetParent(context,
								Column.materialId);
						parent.is_collection = Column.is_collection;
						parent.collection_count = Column.collection_count;
						parent.play_count = Column.play_count;
						DB.UpdateParentColumnsListInfoData(context, parent);
					}
					if (DB.DownloadColumnsExist(context,Column.materialId)) {
						DownloadStruct down = DB
								.GetDownloadStruct(context,Column.materialId);
						down.is_collection = Column.is_collection;
						down.collection_count = Column.collection_count;
						down.playcount = Column.play_count;
						DB.UpdateDownloadColumnsListInfoData(down,context);
					}
				}

			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}
}
