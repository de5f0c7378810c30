package com.elrelor.zhudou.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.elrelor.zhudou.struct.ZDStruct;

import java.util.ArrayList;

public class ZhuDouDB {
    /**
     * Addorderactivity and AddActivityListInfoData get their content resolver from this field, not
     * from a Context argument, so it must be non-null before either insert runs. The query and
     * clear methods use their own parameter instead.
     */
    private Context context;

    /**
     * 清空圣经列表
     *
     * @param context
     * @return 删除的条数，失败或无记录时为0
     */
    public long clearBible(Context context) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = context.getContentResolver()
                    .query(ZDColumns.BibleArticleListInfoColumns.CONTENT_URI, null, null, null, null);

            if (cursor == null) {
                return 0;
            }
            // delete only runs when the query found rows, so an empty table costs one query and
            // returns 0 without a delete call.
            if (cursor.getCount() != 0) {
                count = context.getContentResolver()
                        .delete(ZDColumns.BibleArticleListInfoColumns.CONTENT_URI, null, null);
            }
        } catch (Exception e) {
            // Any exception from query or delete is swallowed. The caller gets 0, the same value
            // as an empty table.
            e.printStackTrace();
            return 0;
        } finally {
            // Closing in finally covers the early returns inside try as well as the catch path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // The int row count from delete is widened to the long return type.
        return count;
    }

    /**
     * 清空预约活动
     *
     * @param context
     * @return 删除的条数，失败或无记录时为0
     */
    public long clearorderactivity(Context context) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = context.getContentResolver()
                    .query(ZDColumns.ActivityOrderListInfoColumns.CONTENT_URI, null, null, null, null);

            if (cursor == null) {
                return 0;
            }
            // As in clearBible, delete is skipped when the table is empty, and any exception gives
            // 0.
            if (cursor.getCount() != 0) {
                count = context.getContentResolver()
                        .delete(ZDColumns.ActivityOrderListInfoColumns.CONTENT_URI, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 取已经预约的列表
     *
     * @param context
     * @return 预约列表，查询不到时为空列表
     */
    public ArrayList<ZDStruct.ActivityOrderStruct> GetorderactivityList(Context context) {
        ArrayList<ZDStruct.ActivityOrderStruct> ret = new ArrayList<ZDStruct.ActivityOrderStruct>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(ZDColumns.ActivityOrderListInfoColumns.CONTENT_URI, null, null, null, null);

            if (cursor == null) {
                return ret;
            }
            // This early return is equivalent to letting the while loop run zero times. Either way
            // the caller gets the empty list, never null.
            if (cursor.getCount() == 0) {
                return ret;
            }

            // getColumnIndexOrThrow throws IllegalArgumentException when a named column is
            // missing. This method has no catch, so the exception reaches the caller with no
            // partial list, while finally still closes the cursor.
            while (cursor.moveToNext()) {
                ZDStruct.ActivityOrderStruct struct = new ZDStruct.ActivityOrderStruct();
                struct.schProvinceName = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ActivityOrderListInfoColumns.SCHPROVINCENAME));
                struct.schCityName = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ActivityOrderListInfoColumns.SCHCITYNAME));
                struct.schId = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ActivityOrderListInfoColumns.SCHID));
                struct.schType = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ActivityOrderListInfoColumns.SCHTYPE));
                struct.schName = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ActivityOrderListInfoColumns.SCHNAME));
                struct.schAddress = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ActivityOrderListInfoColumns.SCHADDRESS));
                struct.rvCreateTime = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ActivityOrderListInfoColumns.RVCREATETIME));
                struct.schCode = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ActivityOrderListInfoColumns.SCHCODE));
                struct.schDistinctName = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ActivityOrderListInfoColumns.SCHDISTINCTNAME));
                struct.rvContactMobile = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ActivityOrderListInfoColumns.RVCONTACTMOBILE));
                // rvActivityId is the only value read as a long. Other ids such as schId and
                // rvSchoolId are read as strings, so the struct fields must keep these types.
                struct.rvActivityId = cursor.getLong(cursor.getColumnIndexOrThrow(ZDColumns
                        .ActivityOrderListInfoColumns.RVACTIVITYID));
                struct.schCreateTime = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ActivityOrderListInfoColumns.SCHCREATETIME));
                struct.rvSchoolId = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ActivityOrderListInfoColumns.RVSCHOOLID));
                // REVERSED is read back with getInt, and Addorderactivity writes it from the same
                // struct field, so the two methods stay symmetric.
                struct.reversed = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns
                        .ActivityOrderListInfoColumns.REVERSED));
                ret.add(struct);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * 预约新活动
     *
     * @param struct
     * @return -1：失败，否则为新记录的id
     */
    public long Addorderactivity(ZDStruct.ActivityOrderStruct struct) {
        // Each field of struct maps to one column in ActivityOrderListInfoColumns.
        // GetorderactivityList reads back the same fourteen columns, so both lists must change
        // together.
        ContentValues values = new ContentValues();
        values.put(ZDColumns.ActivityOrderListInfoColumns.SCHADDRESS, struct.schAddress);
        values.put(ZDColumns.ActivityOrderListInfoColumns.SCHPROVINCENAME, struct.schProvinceName);
        values.put(ZDColumns.ActivityOrderListInfoColumns.SCHCITYNAME, struct.schCityName);
        values.put(ZDColumns.ActivityOrderListInfoColumns.SCHID, struct.schId);
        values.put(ZDColumns.ActivityOrderListInfoColumns.SCHTYPE, struct.schType);
        values.put(ZDColumns.ActivityOrderListInfoColumns.SCHNAME, struct.schName);
        values.put(ZDColumns.ActivityOrderListInfoColumns.RVCREATETIME, struct.rvCreateTime);
        values.put(ZDColumns.ActivityOrderListInfoColumns.SCHCREATETIME, struct.schCreateTime);
        values.put(ZDColumns.ActivityOrderListInfoColumns.SCHDISTINCTNAME, struct.schDistinctName);
        values.put(ZDColumns.ActivityOrderListInfoColumns.RVCONTACTMOBILE, struct.rvContactMobile);
        values.put(ZDColumns.ActivityOrderListInfoColumns.SCHCODE, struct.schCode);
        values.put(ZDColumns.ActivityOrderListInfoColumns.RVSCHOOLID, struct.rvSchoolId);
        values.put(ZDColumns.ActivityOrderListInfoColumns.RVACTIVITYID, struct.rvActivityId);
        values.put(ZDColumns.ActivityOrderListInfoColumns.REVERSED, struct.reversed);
        // A null uri from the provider skips the parse and falls through to -1.
        Uri uri = context.getContentResolver().insert(ZDColumns.ActivityOrderListInfoColumns.CONTENT_URI,
                values);
        if (uri != null) {
            // parseId reads the last path segment of the returned uri. A uri with no segment gives
            // -1, which this check passes on as the -1 failure result. A non-numeric segment
            // throws NumberFormatException, and nothing here catches it.
            long id = ContentUris.parseId(uri);
            if (id < 0) {
                return -1;
            }
            return id;
        }
        return -1;
    }

    /**
     * 取圣经文章列表
     *
     * @param context
     * @return 文章列表，查询不到时为空列表
     */
    public ArrayList<ZDStruct.BibleArticleStruct> GetBibleArticleList(Context context) {
        ArrayList<ZDStruct.BibleArticleStruct> ret = new ArrayList<ZDStruct.BibleArticleStruct>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(ZDColumns.BibleArticleListInfoColumns.CONTENT_URI, null, null, null, null);

            if (cursor == null) {
                return ret;
            }
            if (cursor.getCount() == 0) {
                return ret;
            }

            // Each row becomes one BibleArticleStruct. A missing column throws
            // IllegalArgumentException to the caller, as in GetorderactivityList.
            while (cursor.moveToNext()) {
                ZDStruct.BibleArticleStruct struct = new ZDStruct.BibleArticleStruct();
                // actives_id is read as a long. view_num, join_num, sort and status are read as
                // ints.
                struct.actives_id = cursor.getLong(cursor.getColumnIndexOrThrow(ZDColumns
                        .BibleArticleListInfoColumns.actives_id));
                struct.title = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .BibleArticleListInfoColumns.title));
                struct.title_pic = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .BibleArticleListInfoColumns.title_pic));
                struct.view_num = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns
                        .BibleArticleListInfoColumns.view_num));
                struct.create_time = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .BibleArticleListInfoColumns.create_time));
                struct.end_time = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .BibleArticleListInfoColumns.end_time));
                struct.begin_time = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .BibleArticleListInfoColumns.begin_time));
                struct.join_num = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns
                        .BibleArticleListInfoColumns.join_num));
                struct.sort = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns
                        .BibleArticleListInfoColumns.sort));
                struct.content = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .BibleArticleListInfoColumns.content));
                struct.status = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns
                        .BibleArticleListInfoColumns.status));
                ret.add(struct);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }


    /**
     * 添加活动
     *
     * @param struct
     * @return -1：失败，否则为新记录的id
     */
    public long AddActivityListInfoData(ZDStruct.ActivityCCStruct struct) {
        // Each field of struct maps to one column in ActivityListInfoColumns. A field added to the
        // struct is not stored until a put is added here.
        ContentValues values = new ContentValues();
        values.put(ZDColumns.ActivityListInfoColumns.ACTIVESID, struct.activesId);
        values.put(ZDColumns.ActivityListInfoColumns.KGID, struct.kgId);
        values.put(ZDColumns.ActivityListInfoColumns.KGNAME, struct.kgName);
        values.put(ZDColumns.ActivityListInfoColumns.ADDRESS, struct.address);
        values.put(ZDColumns.ActivityListInfoColumns.TITLE, struct.title);
        values.put(ZDColumns.ActivityListInfoColumns.TITLEPIC, struct.titlePic);
        values.put(ZDColumns.ActivityListInfoColumns.STARTDATE, struct.startDate);
        values.put(ZDColumns.ActivityListInfoColumns.PERSONLIMIT, struct.personLimit);
        values.put(ZDColumns.ActivityListInfoColumns.APPLYCOUNT, struct.applyCount);
        values.put(ZDColumns.ActivityListInfoColumns.LOCX, struct.locX);
        values.put(ZDColumns.ActivityListInfoColumns.LOCY, struct.locY);
        values.put(ZDColumns.ActivityListInfoColumns.STATUS, struct.status);
        values.put(ZDColumns.ActivityListInfoColumns.CONTENT, struct.content);
        values.put(ZDColumns.ActivityListInfoColumns.PROVINCE, struct.province);
        values.put(ZDColumns.ActivityListInfoColumns.CITYID, struct.cityId);
        values.put(ZDColumns.ActivityListInfoColumns.CITYNAME, struct.cityName);
        values.put(ZDColumns.ActivityListInfoColumns.SIGNED, struct.signed);
        // Same insert contract as Addorderactivity. A null uri or a negative parsed id both end as
        // -1.
        Uri uri = context.getContentResolver()
                .insert(ZDColumns.ActivityListInfoColumns.CONTENT_URI, values);
        if (uri != null) {
            long id = ContentUris.parseId(uri);
            if (id < 0) {
                return -1;
            }
            return id;
        }
        return -1;
    }

    /**
     * 根据id得到素材信息
     *
     * @param context
     * @param id
     * @return null 查询不到返回null，否则返回最后一条匹配的信息
     */
    public ZDStruct.ParentCCStruct GetParent(Context context, long id) {
        Cursor cursor = null;
        ZDStruct.ParentCCStruct result = null;
        try {
            // The id goes into the filter as a quoted literal, so id 42 gives MATERIALID followed
            // by " ='42'". Because id is a long, the text holds only digits and possibly a leading
            // minus sign.
            String where = ZDColumns.ParentListInfoColumns.MATERIALID + " ='" + id + "'";
            cursor = context.getContentResolver()
                    .query(ZDColumns.ParentListInfoColumns.CONTENT_URI, null, where, null, null);
            if (cursor == null) {
                return null;
            }

            // result is still null here, so no match and a null cursor both give null to the
            // caller.
            if (cursor.getCount() == 0) {
                return result;
            }
            // Each matching row replaces result. No sort order is passed, so the row kept is
            // whichever one the provider returns last.
            while (cursor.moveToNext()) {
                ZDStruct.ParentCCStruct struct = new ZDStruct.ParentCCStruct();
                // materialId is read back as a long, matching the long id used in the filter.
                struct.materialId = cursor.getLong(cursor.getColumnIndexOrThrow(ZDColumns
                        .ParentListInfoColumns.MATERIALID));
                struct.title = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ParentListInfoColumns.TITLE));
                struct.media_pic = cursor.getString(cursor.getColumnIndexOrThrow
                        (ZDColumns.ParentListInfoColumns.TITLEPIC));
                struct.intro = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ParentListInfoColumns.INTRO));
                struct.materialType = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns
                        .ParentListInfoColumns.MATERIALTYPE));
                struct.filePath = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ParentListInfoColumns.FILEPATH));
                struct.mSize = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns
                        .MSIZE));
                struct.catalog = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns
                        .CATALOG));
                struct.ageGroup = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns
                        .AGEGROUP));
                struct.createDate = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ParentListInfoColumns.CREATEDATE));
                struct.content = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ParentListInfoColumns.CONTENT));
                struct.mLength = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ParentListInfoColumns.MLENGTH));

                // goodId is read with getInt even though other ids in this struct are read as
                // longs, so values beyond the int range would not survive this read.
                struct.goodId = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns
                        .ParentListInfoColumns.GOODID));
                struct.goodName = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ParentListInfoColumns.GOODNAME));
                struct.code = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ParentListInfoColumns.CODE));
                struct.lrc_path = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ParentListInfoColumns.LRCPATH));
                struct.box_intro = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ParentListInfoColumns.BOXINTRO));
                struct.sale_price = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ParentListInfoColumns.SALE_PRICE));
                struct.tag = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ParentListInfoColumns.TAG));

                struct.userAccount = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ParentListInfoColumns.USERACCOUNT));
                struct.playdate = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ParentListInfoColumns.PLAYDATE));
                struct.author_name = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns
                        .AUTHORNAME));
                struct.author_id = cursor.getLong(cursor.getColumnIndexOrThrow(ZDColumns
                        .ParentListInfoColumns.AUTHORID));
                struct.author_pic = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns
                        .AUTHORNAME));
                struct.author_follow = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns
                        .FOLLOWCOUNT));
                struct.isLike = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns
                        .ISLIKE));
                struct.isFollow = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns
                        .ISFOLLOW));
                struct.like_count = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns
                        .LIKE_COUNT));
                struct.is_collection = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns
                        .ISCOLLECTION));
                struct.collection_count = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns
                        .COLLECTION_COUNT));
                result = struct;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 查询是否已经有记录存在
     *
     * @param context
     * @param id
     * @return 存在返回true
     */
    public boolean ParentColumnsExist(Context context, long id) {
        Cursor cursor = null;
        try {
            // This uses the same quoted-literal filter as GetParent. Only the row count is checked
            // and no columns are read, so a missing column cannot make this method throw.
            String where = ZDColumns.ParentListInfoColumns.MATERIALID + " ='" + id +
                    "'";
            cursor = context.getContentResolver().query(ZDColumns.ParentListInfoColumns.CONTENT_URI,
                    null, where, null, null);
            if (cursor == null) {
                return false;
            }

            // Any count above zero counts as existing, so duplicate rows for one id still give
            // true.
            if (cursor.getCount() != 0) {
                return true;
            }
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }


}
