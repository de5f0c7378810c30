/*
 * Parses a paged video response into list and the paging fields, marking each item with the
 * ZHUDOUSHUOYUER catalog and the video material type. For each item, it then copies the collection
 * state and play count into any matching local parent and download rows through ZhuDouDB. Most
 * JSON keys are taken from ZDColumns.ParentListInfoColumns, so those constants serve both as
 * column names and as response keys. Each parseviplist call replaces list and overwrites the
 * paging fields.
 */
package com.elrelor.zhudou.data;

import android.content.Context;

import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.struct.ZDStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频点播用户列表详情解析
 *
 */
public class Parsezhudoushuoyuerlist {
    /**
     * Set from ZhuDouDB.getInstance on each parse call and used for the per-item lookups and
     * updates.
     */
    public ZhuDouDB DB;

    /**
     * The paging values are read from data_list with optInt and optBoolean, so absent keys read as
     * 0 or false. They are set before the items are parsed, so they keep this call's values even
     * if parsing the items fails.
     */
    public int totalRow;  //分页的总行数
    public int pageNumber;  //当前分页序号
    public int totalPage;  //总页数
    public int pageSize;  //每页的行数

    public boolean firstPage;  //是否为首页
    public boolean lastPage;  //是否为尾页

    public ArrayList<ZDStruct.ParentCCStruct> list;  //视频集合列表

    public void parseviplist(Context context, JSONObject mock) {
        list = new ArrayList<ZDStruct.ParentCCStruct>();
        DB = ZhuDouDB.getInstance(context);
        try {
            // JSONObject.get throws JSONException when content is missing, and the catch below
            // then leaves list empty.
            if (mock.get("content") == null) return;
            // content and data_list are read with optString and parsed again, so each may arrive
            // as a nested object or as a JSON string. A missing key fails to parse and throws
            // JSONException.
            JSONObject content = new JSONObject(mock.optString("content"));
            JSONObject dataList = new JSONObject(content.optString("data_list"));

            totalRow = dataList.optInt("totalRow");
            pageNumber = dataList.optInt("pageNumber");
            totalPage = dataList.optInt("totalPage");
            pageSize = dataList.optInt("pageSize");
            firstPage = dataList.optBoolean("firstPage");
            lastPage = dataList.optBoolean("lastPage");


            JSONArray listarry = new JSONArray(dataList.optString("list"));
            if (listarry.equals("")) return;

            JSONObject info;
            for (int i = 0; i < listarry.length(); i++) {

                info = (JSONObject) listarry.opt(i);
                ZDStruct.ParentCCStruct parent = new ZDStruct.ParentCCStruct();
                parent.materialId = info.optLong(ZDColumns.ParentListInfoColumns.MATERIALID);                    //内容主键ID
                parent.title = info.optString(ZDColumns.ParentListInfoColumns.TITLE);                        //标题
                // String.replace removes every occurrence of -m from the picture path, so x-m.jpg
                // becomes x.jpg.
                parent.media_pic = info.optString(ZDColumns.ParentListInfoColumns.TITLEPIC).replace("-m", ""); //标题图片
                parent.filePath = info.optString(ZDColumns.ParentListInfoColumns.FILEPATH);                //文件路径
                parent.mSize = info.optString(ZDColumns.ParentListInfoColumns.MSIZE);                        //媒体大小
                parent.content = info.optString(ZDColumns.ParentListInfoColumns.CONTENT);                        //简介
                parent.mLength = info.optString(ZDColumns.ParentListInfoColumns.MLENGTH);                    //播放时长
                parent.goodId = info.optInt(ZDColumns.ParentListInfoColumns.GOODID);                            //商品包id
                parent.goodName = info.optString(ZDColumns.ParentListInfoColumns.GOODNAME);                    //商品包名称
                parent.code = info.optString(ZDColumns.ParentListInfoColumns.CODE);
                parent.lrc_path = info.optString(ZDColumns.ParentListInfoColumns.LRCPATH);
                parent.box_intro = info.optString(ZDColumns.ParentListInfoColumns.BOXINTRO);                    //简介
                parent.tag = info.optString(ZDColumns.ParentListInfoColumns.TAG);
                parent.catalog = Constant.ZHUDOUSHUOYUER;                                            //大目录
                parent.sale_price = info.optString(ZDColumns.ParentListInfoColumns.SALE_PRICE);                //售价
                parent.materialType = Constant.SHIPIN;
                parent.isLike = info.optBoolean("isLiked") ? 1 : 0;
                parent.play_count = info.optInt(ZDColumns.ParentListInfoColumns.PLAY_COUNT);
                parent.like_count = info.optInt(ZDColumns.ParentListInfoColumns.LIKE_COUNT);
                // Collection state uses 2 for collected and 1 otherwise, unlike the 1 or 0 used
                // for isLike.
                parent.is_collection = info.optBoolean("is_collection") ? 2 : 1;
                // This second assignment overwrites the value taken from isLiked, so is_liked
                // decides the final value.
                parent.isLike = info.optBoolean("is_liked") ? 1 : 0;
                parent.collection_count = info.optInt("collection_count");
                parent.subcategory_id = info.optLong("subcategory_id");


                list.add(parent);
                // When a local parent row exists for this materialId, only its collection flag,
                // collection count and play count are replaced with the server values. Its other
                // stored fields keep their local values.
                if (DB.ParentColumnsExist(context, parent.materialId)) {
                    ZDStruct.ParentCCStruct parent2 = DB.GetParent(context, parent.materialId);
                    parent2.is_collection = (parent.is_collection);
                    parent2.collection_count = (parent.collection_count);
                    parent2.play_count = parent.play_count;
                    DB.UpdateParentColumnsListInfoData(context, parent2);//更新
                }

                // The same three values are copied into an existing download record. Its play
                // count field is named playcount.
                if (DB.DownloadColumnsExist(context, parent.materialId)) {
                    ZDStruct.DownloadStruct data = DB.GetDownloadStruct(context, parent.materialId);
                    data.is_collection = parent.is_collection;
                    data.collection_count = parent.collection_count;
                    data.playcount = parent.play_count;
                    DB.UpdateDownloadColumnsListInfoData(data, context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
