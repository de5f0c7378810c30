package com.elrelor.zhudou.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the local play list and activity tables through the content resolver, filtering
 * rows by the id columns.
 */
public class ZhuDouDB {
    private Context context;

    /**
     * Deletes every local list row for one material id and returns how many were removed. Returns
     * 0 when nothing matches, when the query yields no cursor, or when any exception is thrown.
     */
    public long clearParentColumnsListInfoData(Context context, long materialId) {
        long count;
        Cursor cursor = null;
        int iCount = 0;
        try {
            Uri uri = ZDColumns.ParentListInfoColumns.CONTENT_URI;
            String where = ZDColumns.ParentListInfoColumns.MATERIALID + " ='" + materialId + "'";
            cursor = context.getContentResolver().query(uri, null, where, null, null);
            if(cursor == null)
                return 0;
            // The match check runs before delete, so a material with no stored rows never reaches
            // the delete call.
            if (cursor.getCount() == 0) {
                return 0;
            }
            iCount = context.getContentResolver().delete(uri, where, null);
            count = iCount;
        } catch (Exception e) {
            e.printStackTrace();
            count = 0L;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }
    /**
     * 判读本地播放列表中是否有同步的课程
     */
    public boolean GetHistoryplaytongbu(Context context, String userAccount) {
        // Reports whether any locally stored row belongs to a "public" account that is not the
        // given one. Exceptions from the query or the column lookup are not caught here and reach
        // the caller.
        Cursor cursor = null;
        String userAccount2 = "";
        try {
            Uri uri = ZDColumns.ParentListInfoColumns.CONTENT_URI;
            cursor = context.getContentResolver().query(uri, null, null, null,
                    null);
            if ((cursor == null) || (cursor.getCount() == 0)) {
                return false;
            }
            while (cursor.moveToNext()) {
                userAccount2 = cursor.getString(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.USERACCOUNT));
                // Both tests are substring matches: a row counts only if its account text contains
                // "public" and does not contain the given account anywhere inside it. The first
                // such row returns true at once, and the cursor is still closed by the finally
                // block.
                if (!Utils.isempty(userAccount2) && userAccount2.contains("public")
                        && !userAccount2.contains(userAccount)) {
                    return true;
                }

            }

        } finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
        return false;
    }
    /**
     * 获取本地播放列表 先过滤有没登陆过当前账号的课程
     */
    public List<ZDStruct.ParentCCStruct> GetHistoryplay(Context context) {
        // Builds one struct per stored row, keeping only rows for the current account. An empty or
        // missing cursor gives an empty list, never null.
        Cursor cursor = null;
        List<ZDStruct.ParentCCStruct> parentlsit = new ArrayList<ZDStruct.ParentCCStruct>();
        try {
            Uri uri = ZDColumns.ParentListInfoColumns.CONTENT_URI;
            cursor = context.getContentResolver().query(uri, null, null, null,
                    null);
            if ((cursor == null) || (cursor.getCount() == 0)) {
                return parentlsit;
            }
            while (cursor.moveToNext()) {
                ZDStruct.ParentCCStruct parent = new ZDStruct.ParentCCStruct();
                // getColumnIndexOrThrow throws IllegalArgumentException if any listed column is
                // absent from the table, and that aborts the whole read.
                parent.materialId = cursor.getLong(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.MATERIALID));
                parent.title = cursor.getString(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.TITLE));
                parent.media_pic = cursor.getString(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.TITLEPIC));
                parent.intro = cursor.getString(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.INTRO));
                parent.materialType = cursor.getInt(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.MATERIALTYPE));
                parent.filePath = cursor.getString(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.FILEPATH));
                parent.mSize = cursor.getString(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.MSIZE));
                parent.catalog = cursor.getInt(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.CATALOG));
                parent.ageGroup = cursor.getInt(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.AGEGROUP));
                parent.createDate = cursor.getString(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.CREATEDATE));
                parent.content = cursor.getString(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.CONTENT));
                parent.mLength = cursor.getString(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.MLENGTH));
                parent.goodId = cursor.getInt(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.GOODID));

                parent.goodName = cursor.getString(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.GOODNAME));

                parent.code = cursor.getString(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.CODE));

                parent.lrc_path = cursor.getString(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.LRCPATH));

                parent.box_intro = cursor.getString(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.BOXINTRO));
                parent.sale_price = cursor.getString(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.SALE_PRICE));
                parent.tag = cursor.getString(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.TAG));
                parent.userAccount = cursor.getString(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.USERACCOUNT));
                parent.playdate = cursor.getString(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.PLAYDATE));
                parent.play_count = cursor.getInt(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.PLAY_COUNT));
                // Every row read back from the local list is marked with buyed 2, whatever was
                // stored. This column is never written by the add or update methods here.
                parent.buyed = 2;
                parent.author_name = cursor.getString(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.AUTHORNAME));
                parent.author_id = cursor.getLong(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.AUTHORID));
                parent.author_pic = cursor.getString(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.AUTHORPIC));
                parent.author_follow = cursor.getInt(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.FOLLOWCOUNT));
                parent.isLike = cursor.getInt(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.ISLIKE));
                parent.isFollow = cursor.getInt(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.ISFOLLOW));
                parent.like_count = cursor.getInt(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.LIKE_COUNT));// 喜欢该课程总计数
                parent.is_collection = cursor.getInt(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.ISCOLLECTION));
                parent.collection_count = cursor.getInt(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.COLLECTION_COUNT));// 收藏总计数
                // Rows are kept only when their stored account contains the current account as a
                // substring, so an account that is part of a longer stored value also matches.
                // Rows with an empty or null account are always dropped.
                if (!Utils.isempty(parent.userAccount)
                        && parent.userAccount.contains(Utils
                        .getUserAccount(context))) {
                    parentlsit.add(parent);
                }
            }
        } finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
        return parentlsit;
    }

    /**
     * Overwrites the stored fields of every row with this material id. AGEGROUP and PLAY_COUNT are
     * not put into the values, so those columns keep whatever they already held.
     */
    public long UpdateParentColumnsListInfoData(Context context,
                                                ZDStruct.ParentCCStruct parent) {
        ContentValues values = new ContentValues();
        values.put(ZDColumns.ParentListInfoColumns.MATERIALID, parent.materialId);
        values.put(ZDColumns.ParentListInfoColumns.TITLE, parent.title);
        values.put(ZDColumns.ParentListInfoColumns.TITLEPIC, parent.media_pic);
        values.put(ZDColumns.ParentListInfoColumns.INTRO, parent.intro);
        values.put(ZDColumns.ParentListInfoColumns.MATERIALTYPE, parent.materialType);
        values.put(ZDColumns.ParentListInfoColumns.FILEPATH, parent.filePath);
        values.put(ZDColumns.ParentListInfoColumns.MSIZE, parent.mSize);
        values.put(ZDColumns.ParentListInfoColumns.CATALOG, parent.catalog);
        values.put(ZDColumns.ParentListInfoColumns.CREATEDATE, parent.createDate);
        values.put(ZDColumns.ParentListInfoColumns.CONTENT, parent.content);
        values.put(ZDColumns.ParentListInfoColumns.MLENGTH, parent.mLength);
        values.put(ZDColumns.ParentListInfoColumns.GOODID, parent.goodId);// 课程id
        values.put(ZDColumns.ParentListInfoColumns.GOODNAME, parent.goodName);// 课程名
        values.put(ZDColumns.ParentListInfoColumns.CODE, parent.code);
        values.put(ZDColumns.ParentListInfoColumns.LRCPATH, parent.lrc_path);
        values.put(ZDColumns.ParentListInfoColumns.BOXINTRO, parent.box_intro);
        values.put(ZDColumns.ParentListInfoColumns.TAG, parent.tag);
        values.put(ZDColumns.ParentListInfoColumns.SALE_PRICE,
                parent.sale_price);
        values.put(ZDColumns.ParentListInfoColumns.USERACCOUNT,
                parent.userAccount);
        values.put(ZDColumns.ParentListInfoColumns.PLAYDATE, parent.playdate);

        values.put(ZDColumns.ParentListInfoColumns.AUTHORNAME,
                parent.author_name);
        values.put(ZDColumns.ParentListInfoColumns.AUTHORID, parent.author_id);
        values.put(ZDColumns.ParentListInfoColumns.AUTHORPIC,
                parent.author_pic);
        values.put(ZDColumns.ParentListInfoColumns.ISLIKE, parent.isLike);
        values.put(ZDColumns.ParentListInfoColumns.ISFOLLOW, parent.isFollow);
        values.put(ZDColumns.ParentListInfoColumns.LIKE_COUNT,
                parent.like_count);
        values.put(ZDColumns.ParentListInfoColumns.FOLLOWCOUNT,
                parent.author_follow);
        values.put(ZDColumns.ParentListInfoColumns.ISCOLLECTION, parent.is_collection);// 是否已收藏
        values.put(ZDColumns.ParentListInfoColumns.COLLECTION_COUNT, parent.collection_count);// 收藏总计数
        Uri uri = ZDColumns.ParentListInfoColumns.CONTENT_URI;
        // The id is written into the filter as a quoted literal, so materialId 42 gives the column
        // name followed by ='42'. Every row with that material id is updated, and the returned
        // count is how many rows matched.
        String where = ZDColumns.ParentListInfoColumns.MATERIALID + " ='" + parent.materialId + "'";
        long count = context.getContentResolver().update(uri, values, where, null);
        return count;
    }


    /**
     * 判断当前活动数据在数据库是否存在
     */
    public boolean ActivityColumnsExist(Context context, long activeId) {
        // True as soon as at least one activity row has this id, so duplicate rows also report
        // true. False when the query yields no cursor.
        Cursor cursor = null;
        int count = 0;
        try {
            Uri uri = ZDColumns.ActivityListInfoColumns.CONTENT_URI;
            String where = ZDColumns.ActivityListInfoColumns.ACTIVESID + " ='" + activeId + "'";
            cursor = context.getContentResolver().query(uri, null, where, null,
                    null);
            if (cursor == null) {
                return false;
            }
            count = cursor.getCount();
            if (count != 0) {
                return true;
            }

        } finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
        return false;
    }

    /**
     * 更新当前活动的数据
     */
    public long UpdateActivityColumnsListInfoData(ZDStruct.ActivityCCStruct activity) {
        // Replaces the stored fields of every activity row whose id matches activesId, and returns
        // the number of rows changed.
        ContentValues values = new ContentValues();
        values.put(ZDColumns.ActivityListInfoColumns.ACTIVESID, activity.activesId);
        values.put(ZDColumns.ActivityListInfoColumns.KGID, activity.kgId);
        values.put(ZDColumns.ActivityListInfoColumns.KGNAME, activity.kgName);
        values.put(ZDColumns.ActivityListInfoColumns.ADDRESS, activity.address);
        values.put(ZDColumns.ActivityListInfoColumns.TITLE, activity.title);
        values.put(ZDColumns.ActivityListInfoColumns.TITLEPIC, activity.titlePic);
        values.put(ZDColumns.ActivityListInfoColumns.STARTDATE, activity.startDate);
        values.put(ZDColumns.ActivityListInfoColumns.PERSONLIMIT, activity.personLimit);
        values.put(ZDColumns.ActivityListInfoColumns.APPLYCOUNT, activity.applyCount);
        values.put(ZDColumns.ActivityListInfoColumns.LOCX, activity.locX);

        values.put(ZDColumns.ActivityListInfoColumns.LOCY, activity.locY);
        values.put(ZDColumns.ActivityListInfoColumns.STATUS, activity.status);
        values.put(ZDColumns.ActivityListInfoColumns.CONTENT, activity.content);
        values.put(ZDColumns.ActivityListInfoColumns.PROVINCE, activity.province);
        values.put(ZDColumns.ActivityListInfoColumns.CITYID, activity.cityId);
        values.put(ZDColumns.ActivityListInfoColumns.CITYNAME, activity.cityName);
        values.put(ZDColumns.ActivityListInfoColumns.SIGNED, activity.signed);

        Uri uri = ZDColumns.ActivityListInfoColumns.CONTENT_URI;
        String where = ZDColumns.ActivityListInfoColumns.ACTIVESID + " ='" + activity.activesId + "'";
        long count = context.getContentResolver().update(uri, values, where, null);
        return count;
    }

    /**
     * 增加新的播放列表记录
     */
    public long AddParentListInfoData(ZDStruct.ParentCCStruct parent) {
        // Inserts one local list row and returns its new row id, or -1 when the insert yields no
        // URI. This method never checks for an existing row with the same material id.
        ContentValues values = new ContentValues();
        values.put(ZDColumns.ParentListInfoColumns.MATERIALID, parent.materialId);
        values.put(ZDColumns.ParentListInfoColumns.TITLE, parent.title);
        values.put(ZDColumns.ParentListInfoColumns.TITLEPIC, parent.media_pic);
        values.put(ZDColumns.ParentListInfoColumns.INTRO, parent.intro);
        values.put(ZDColumns.ParentListInfoColumns.MATERIALTYPE, parent.materialType);
        values.put(ZDColumns.ParentListInfoColumns.FILEPATH, parent.filePath);
        values.put(ZDColumns.ParentListInfoColumns.MSIZE, parent.mSize);
        values.put(ZDColumns.ParentListInfoColumns.CATALOG, parent.catalog);
        values.put(ZDColumns.ParentListInfoColumns.AGEGROUP, parent.ageGroup);
        values.put(ZDColumns.ParentListInfoColumns.CREATEDATE, parent.createDate);
        values.put(ZDColumns.ParentListInfoColumns.CONTENT, parent.content);
        values.put(ZDColumns.ParentListInfoColumns.MLENGTH, parent.mLength);
        values.put(ZDColumns.ParentListInfoColumns.GOODID, parent.goodId);// 课程id
        values.put(ZDColumns.ParentListInfoColumns.GOODNAME, parent.goodName);// 课程名
        values.put(ZDColumns.ParentListInfoColumns.CODE, parent.code);
        values.put(ZDColumns.ParentListInfoColumns.LRCPATH, parent.lrc_path);
        values.put(ZDColumns.ParentListInfoColumns.BOXINTRO, parent.box_intro);

        values.put(ZDColumns.ParentListInfoColumns.TAG, parent.tag);
        values.put(ZDColumns.ParentListInfoColumns.PLAY_COUNT,
                parent.play_count);
        values.put(ZDColumns.ParentListInfoColumns.LIKE_COUNT,
                parent.like_count);
        values.put(ZDColumns.ParentListInfoColumns.SALE_PRICE,
                parent.sale_price);
        values.put(ZDColumns.ParentListInfoColumns.USERACCOUNT,
                parent.userAccount);
        values.put(ZDColumns.ParentListInfoColumns.PLAYDATE, parent.playdate);

        values.put(ZDColumns.ParentListInfoColumns.AUTHORNAME,
                parent.author_name);
        values.put(ZDColumns.ParentListInfoColumns.AUTHORID, parent.author_id);
        values.put(ZDColumns.ParentListInfoColumns.AUTHORPIC,
                parent.author_pic);
        values.put(ZDColumns.ParentListInfoColumns.ISLIKE, parent.isLike);
        values.put(ZDColumns.ParentListInfoColumns.ISFOLLOW, parent.isFollow);
        values.put(ZDColumns.ParentListInfoColumns.FOLLOWCOUNT,
                parent.author_follow);
        values.put(ZDColumns.ParentListInfoColumns.ISCOLLECTION, parent.is_collection);
        values.put(ZDColumns.ParentListInfoColumns.COLLECTION_COUNT, parent.collection_count);
        Uri uri = context
                .getContentResolver()
                .insert(ZDColumns.ParentListInfoColumns.CONTENT_URI,
                        values);
        long id;
        // parseId reads the last path segment of the returned URI. A negative result is normalised
        // to -1, so -1 is the single failure value callers need to check.
        if (uri != null) {
            id = ContentUris.parseId(uri);
            if (id < 0) {
                id = -1;
            }
        } else {
            id = -1;
        }
        return id;
    }

}
