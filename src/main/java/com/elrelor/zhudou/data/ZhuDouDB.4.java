package com.elrelor.zhudou.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.elrelor.zhudou.data.ZDColumns.DownloadVideoInfoColumns;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;

/**
 * Reads and writes the download-video table through the content provider at
 * DownloadVideoInfoColumns.CONTENT_URI. Every lookup, update and delete selects rows by
 * MATERIALID, except DownloadguanzhuColumnsExist, which selects by AUTHOR_ID.
 */
public class ZhuDouDB {

    /**
     * Only AddDownloadListData uses this field. The other methods take their own Context argument.
     */
    private Context context;

    /**
     * Inserts one row built from the struct and returns its row id, or -1 when the provider gives
     * back no URI or a negative id.
     */
    public long AddDownloadListData(DownloadStruct struct) {
        ContentValues cv = new ContentValues();
        cv.put(DownloadVideoInfoColumns.MATERIALID, struct.materialid);
        cv.put(DownloadVideoInfoColumns.DOWNLOADSTATE, struct.downloadstate);
        cv.put(DownloadVideoInfoColumns.FLAG, struct.flag);
        cv.put(DownloadVideoInfoColumns.NAME, struct.name);
        // The insert always stores "0" here, whatever the struct holds. The update writes
        // isdownfrom_collection to this column, and GetDownloadStruct reads it back into
        // isdownfrom_collection.
        cv.put(DownloadVideoInfoColumns.ISADDMUSIC, "0");
        cv.put(DownloadVideoInfoColumns.MLENTH, struct.mLength);
        cv.put(DownloadVideoInfoColumns.PICURL, struct.picUrl);
        cv.put(DownloadVideoInfoColumns.INTRO, struct.intro);
        cv.put(DownloadVideoInfoColumns.MSIZE, struct.mSize);
        cv.put(DownloadVideoInfoColumns.CODE, struct.code);
        cv.put(DownloadVideoInfoColumns.DOWNPROGRESS, struct.downProgress);
        cv.put(DownloadVideoInfoColumns.BOXID, struct.boxid);//盒子id<
        cv.put(DownloadVideoInfoColumns.BOXNAME, struct.boxname);//盒子名称>
        cv.put(DownloadVideoInfoColumns.TAG, struct.tv_tag);
        cv.put(DownloadVideoInfoColumns.USERACCOUNT, struct.userAccount);
        cv.put(DownloadVideoInfoColumns.CATALOG, struct.catalog);
        cv.put(DownloadVideoInfoColumns.AUTHOR_ID, struct.author_id);
        cv.put(DownloadVideoInfoColumns.AUTHOR_FOLLOW, struct.author_follow);
        cv.put(DownloadVideoInfoColumns.AUTHOR_NAME, struct.author_name);
        cv.put(DownloadVideoInfoColumns.AUTHOR_PIC, struct.author_pic);
        cv.put(DownloadVideoInfoColumns.AUTHOR_ISFOLLOW, struct.isFollow);
        cv.put(DownloadVideoInfoColumns.AUTHOR_ISLIKE, struct.isLike);
        cv.put(DownloadVideoInfoColumns.LAUDNUM, struct.author_likenums);
        cv.put(DownloadVideoInfoColumns.COLLECTION_COUNT, struct.collection_count);
        cv.put(DownloadVideoInfoColumns.ISCOLLECTION, struct.is_collection);
        cv.put(DownloadVideoInfoColumns.PLAYCOUNT, struct.playcount);
        cv.put(DownloadVideoInfoColumns.SALEPRICE, struct.sale_price);
        cv.put(DownloadVideoInfoColumns.FILEPATH, struct.filepath);
        cv.put(DownloadVideoInfoColumns.SUBCATEGORYID, struct.subcategory_id);
        cv.put(DownloadVideoInfoColumns.TEACHERID, struct.teacher_id);
        Uri uri = context.getContentResolver().insert(DownloadVideoInfoColumns.CONTENT_URI, cv);
        if (uri != null) {
            // The id is the last path segment of the returned URI.
            long ii = ContentUris.parseId(uri);
            if (ii >= 0) {
                return ii;
            }
        }
        return -1;
    }


    /**
     * Rewrites every column of the rows whose MATERIALID equals struct.materialid, and returns the
     * number of rows changed. Zero means no row had that id. Any field left at its default in the
     * struct replaces the stored value, so callers should pass a fully loaded struct, for example
     * one from GetDownloadStruct.
     */
    public long UpdateDownloadColumnsListInfoData(DownloadStruct struct,
                                                  Context contxet) {
        ContentValues cv = new ContentValues();

        cv.put(DownloadVideoInfoColumns.MATERIALID, struct.materialid);
        cv.put(DownloadVideoInfoColumns.DOWNLOADSTATE, struct.downloadstate);
        cv.put(DownloadVideoInfoColumns.FLAG, struct.flag);
        cv.put(DownloadVideoInfoColumns.NAME, struct.name);
        cv.put(DownloadVideoInfoColumns.ISADDMUSIC, struct.isdownfrom_collection);
        cv.put(DownloadVideoInfoColumns.MLENTH, struct.mLength);
        cv.put(DownloadVideoInfoColumns.PICURL, struct.picUrl);
        cv.put(DownloadVideoInfoColumns.INTRO, struct.intro);
        cv.put(DownloadVideoInfoColumns.MSIZE, struct.mSize);
        cv.put(DownloadVideoInfoColumns.CODE, struct.code);
        cv.put(DownloadVideoInfoColumns.DOWNPROGRESS, struct.downProgress);
        cv.put(DownloadVideoInfoColumns.BOXID, struct.boxid);//盒子id<
        cv.put(DownloadVideoInfoColumns.BOXNAME, struct.boxname);//盒子名称>
        cv.put(DownloadVideoInfoColumns.TAG, struct.tv_tag);
        cv.put(DownloadVideoInfoColumns.USERACCOUNT, struct.userAccount);
        cv.put(DownloadVideoInfoColumns.CATALOG, struct.catalog);
        cv.put(DownloadVideoInfoColumns.AUTHOR_ID, struct.author_id);
        cv.put(DownloadVideoInfoColumns.AUTHOR_FOLLOW, struct.author_follow);
        cv.put(DownloadVideoInfoColumns.AUTHOR_NAME, struct.author_name);
        cv.put(DownloadVideoInfoColumns.AUTHOR_PIC, struct.author_pic);
        cv.put(DownloadVideoInfoColumns.AUTHOR_ISFOLLOW, struct.isFollow);
        cv.put(DownloadVideoInfoColumns.AUTHOR_ISLIKE, struct.isLike);
        cv.put(DownloadVideoInfoColumns.LAUDNUM, struct.author_likenums);
        cv.put(DownloadVideoInfoColumns.COLLECTION_COUNT, struct.collection_count);
        cv.put(DownloadVideoInfoColumns.ISCOLLECTION, struct.is_collection);
        cv.put(DownloadVideoInfoColumns.PLAYCOUNT, struct.playcount);
        cv.put(DownloadVideoInfoColumns.SALEPRICE, struct.sale_price);
        cv.put(DownloadVideoInfoColumns.FILEPATH, struct.filepath);
        cv.put(DownloadVideoInfoColumns.SUBCATEGORYID, struct.subcategory_id);
        cv.put(DownloadVideoInfoColumns.TEACHERID, struct.teacher_id);
        // The numeric id is placed between quotes in the selection. The same form is used by every
        // query in this class.
        String whereClause = DownloadVideoInfoColumns.MATERIALID + " ='" + struct.materialid + "'";
        return contxet.getContentResolver().update(DownloadVideoInfoColumns.CONTENT_URI, cv, whereClause, null);
    }

    /**
     * Returns true if at least one row has this materialid. A null cursor counts the same as no
     * rows.
     */
    public boolean DownloadColumnsExist(Context context,
                                        long materialid) {
        String where = DownloadVideoInfoColumns.MATERIALID + " ='" + materialid + "'";
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver()
                    .query(DownloadVideoInfoColumns.CONTENT_URI,
                            null, where, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                return true;
            } else {
                return false;
            }

        } finally {
            // The finally block closes the cursor on both return paths.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }


    /**
     * Same as DownloadColumnsExist, but matches on AUTHOR_ID, so several downloads by one author
     * all count as a hit.
     */
    public boolean DownloadguanzhuColumnsExist(Context context,
                                               long authorid) {
        String where = DownloadVideoInfoColumns.AUTHOR_ID + " ='" + authorid + "'";
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver()
                    .query(DownloadVideoInfoColumns.CONTENT_URI,
                            null, where, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                return true;
            } else {
                return false;
            }

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }


    /**
     * Deletes every row with this materialid and returns how many were removed. It returns 0 when
     * nothing matched, when the cursor is null, and when the query or delete throws. Callers
     * therefore cannot tell a failure apart from an absent row.
     */
    public long clearDownload(Context context, long materialid) {
        long ii = 0;
        Cursor cursor = null;
        try {
            String where = DownloadVideoInfoColumns.MATERIALID + " ='" + materialid + "'";
            try {
                cursor = context.getContentResolver()
                        .query(DownloadVideoInfoColumns.CONTENT_URI,
                                null, where, null, null);
                // The query runs first so that a missing row returns 0 without calling delete.
                if (cursor == null) {
                    return 0;
                }
                if (cursor.getCount() == 0) {
                    return 0;
                }
                ii = context.getContentResolver().delete(DownloadVideoInfoColumns.CONTENT_URI, where, null);
                return ii;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }


    /**
     * Builds a struct from the row with this materialid. It returns null if the cursor is null or
     * has no rows. Nothing is caught here, so a column missing from the provider's projection
     * makes getColumnIndexOrThrow throw to the caller; the cursor is still closed.
     */
    public DownloadStruct GetDownloadStruct(Context context,
                                            long materialid) {
        DownloadStruct downloadStruct = null;
        Cursor cursor = null;
        try {
            String where = DownloadVideoInfoColumns.MATERIALID + " ='" + materialid + "'";
            cursor = context.getContentResolver()
                    .query(DownloadVideoInfoColumns.CONTENT_URI,
                            null, where, null, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() == 0) {
                return null;
            }
            // If several rows share the materialid, each pass replaces the struct, so the last row
            // returned wins.
            while (cursor.moveToNext()) {
                downloadStruct = new DownloadStruct();

                downloadStruct.materialid = cursor.getLong(cursor
                        .getColumnIndexOrThrow(DownloadVideoInfoColumns.MATERIALID));
                downloadStruct.downloadstate = cursor.getInt(cursor
                        .getColumnIndexOrThrow(DownloadVideoInfoColumns.DOWNLOADSTATE));
                downloadStruct.flag = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.FLAG));
                downloadStruct.name = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.NAME));
                // The insert stores the string "0" in this column, and getInt reads it back as 0.
                downloadStruct.isdownfrom_collection = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.ISADDMUSIC));
                downloadStruct.mLength = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.MLENTH));
                downloadStruct.picUrl = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.PICURL));
                downloadStruct.code = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.CODE));
                downloadStruct.intro = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.INTRO));
                downloadStruct.mSize = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.MSIZE));
                downloadStruct.downProgress = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.DOWNPROGRESS));
                downloadStruct.boxid = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.BOXID));
                downloadStruct.boxname = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.BOXNAME));
                downloadStruct.tv_tag = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.TAG));
                downloadStruct.userAccount = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.USERACCOUNT));
                downloadStruct.catalog = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.CATALOG));
                downloadStruct.author_name = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_NAME));
                downloadStruct.author_pic = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_PIC));
                downloadStruct.author_id = cursor
                        .getLong(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_ID));
                downloadStruct.author_follow = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_FOLLOW));
                downloadStruct.isFollow = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_ISFOLLOW));
                downloadStruct.isLike = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_ISLIKE));
                downloadStruct.author_likenums = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.LAUDNUM));
                downloadStruct.collection_count = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.COLLECTION_COUNT));
                downloadStruct.is_collection = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.ISCOLLECTION));
                downloadStruct.playcount = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.PLAYCOUNT));
                // Sale price is kept as text in both directions, and is never parsed here.
                downloadStruct.sale_price = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.SALEPRICE));
                downloadStruct.filepath = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.FILEPATH));
                downloadStruct.subcategory_id = cursor
                        .getLong(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.SUBCATEGORYID));
                downloadStruct.teacher_id = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(DownloadVideoInfoColumns.TEACHERID));
            }

            return downloadStruct;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }


}
