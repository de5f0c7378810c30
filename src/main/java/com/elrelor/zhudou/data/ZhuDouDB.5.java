package com.elrelor.zhudou.data;
import android.content.Context;
import android.database.Cursor;
import com.elrelor.zhudou.data.ZDColumns.DownloadVideoInfoColumns;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads rows of the download-video provider into DownloadStruct objects. Each query method closes
 * its cursor in a finally block on every exit path, including when getColumnIndexOrThrow throws
 * because a column is missing.
 */
public class ZhuDouDB {

    /**
     * @param author_id（作者id）
     * @return 本地下载数据（按作者id筛选）
     */
    public List<DownloadStruct> GetguanzhuDownloadStruct(Context context,
                                                         long author_id) {
        // Returns every stored download whose AUTHOR_ID equals author_id, whatever its state or
        // account. Returns null if the provider gives no cursor, and an empty list if nothing
        // matches.
        List<DownloadStruct> dlist = new ArrayList<DownloadStruct>();
        DownloadStruct info;
        Cursor cursor = null;
        try {
            // The id is written into the selection text as a quoted literal, and no selection
            // arguments are passed.
            String selection = DownloadVideoInfoColumns.AUTHOR_ID + " ='"
                    + author_id + "'";
            cursor = context.getContentResolver().query(
                    DownloadVideoInfoColumns.CONTENT_URI, null, selection, null, null);
            // A null cursor yields null rather than an empty list, so callers have to handle both.
            if (cursor == null) {
                return null;
            }
            // This check only decides whether the early return inside the loop block is used. With
            // zero rows, the empty list below is returned instead, which gives the same result.
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    info = new DownloadStruct();
                    info.materialid = cursor
                            .getLong(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.MATERIALID));
                    info.downloadstate = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.DOWNLOADSTATE));
                    info.flag = cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.FLAG));
                    info.name = cursor.getString(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.NAME));
                    // isdownfrom_collection is filled from the ISADDMUSIC column, and
                    // author_likenums further down is filled from LAUDNUM.
                    info.isdownfrom_collection = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.ISADDMUSIC));
                    info.mLength = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.MLENTH));
                    info.picUrl = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.PICURL));
                    info.code = cursor.getString(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.CODE));
                    info.intro = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.INTRO));
                    info.mSize = cursor.getString(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.MSIZE));
                    info.downProgress = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.DOWNPROGRESS));
                    info.boxid = cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.BOXID));
                    info.boxname = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.BOXNAME));
                    info.tv_tag = cursor.getString(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.TAG));
                    info.userAccount = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.USERACCOUNT));
                    info.catalog = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.CATALOG));
                    info.author_name = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_NAME));
                    info.author_pic = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_PIC));
                    info.author_id = cursor
                            .getLong(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_ID));
                    info.author_follow = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_FOLLOW));
                    info.isFollow = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_ISFOLLOW));
                    info.isLike = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_ISLIKE));
                    info.author_likenums = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.LAUDNUM));
                    info.collection_count = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.COLLECTION_COUNT));
                    info.is_collection = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.ISCOLLECTION));
                    info.playcount = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.PLAYCOUNT));
                    info.sale_price = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.SALEPRICE));
                    info.filepath = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.FILEPATH));
                    // subcategory_id is read as a long and teacher_id as an int. Narrowing either
                    // one would change the values copied into DownloadStruct.
                    info.subcategory_id = (cursor.getLong(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.SUBCATEGORYID)));
                    info.teacher_id = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.TEACHERID));
                    dlist.add(info);
                }
                // Returning from inside the try still runs the finally block, so the cursor is
                // closed before the caller gets the list.
                return dlist;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return dlist;

    }

    /**
     * @return 排序后的list: 1、登陆用户下载列表, 2 ;未登录用户 下载列表
     */
    public ArrayList<DownloadStruct> GetDownloadStructList(Context context,
                                                           int flag, boolean isLogin) {
        // Three buckets are filled while scanning and joined into list at the end. This gives a
        // fixed catalog order without sorting.
        ArrayList<DownloadStruct> list = new ArrayList<DownloadStruct>();

        ArrayList<DownloadStruct> list1 = new ArrayList<DownloadStruct>();

        ArrayList<DownloadStruct> list2 = new ArrayList<DownloadStruct>();
        ArrayList<DownloadStruct> list3 = new ArrayList<DownloadStruct>();

        DownloadStruct info;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    DownloadVideoInfoColumns.CONTENT_URI, null, null, null, null);
            // A null cursor yields null. If the cursor has no rows, or no row passes the filters,
            // an empty list is returned.
            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    info = new DownloadStruct();
                    info.materialid = cursor
                            .getLong(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.MATERIALID));
                    info.downloadstate = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.DOWNLOADSTATE));
                    info.flag = cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.FLAG));
                    info.name = cursor.getString(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.NAME));
                    info.mLength = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.MLENTH));
                    info.picUrl = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.PICURL));
                    // isdownfrom_collection comes from ISADDMUSIC, the same as in the author
                    // query.
                    info.isdownfrom_collection = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.ISADDMUSIC));
                    info.code = cursor.getString(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.CODE));
                    info.intro = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.INTRO));
                    info.mSize = cursor.getString(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.MSIZE));
                    info.downProgress = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.DOWNPROGRESS));
                    info.boxid = cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.BOXID));
                    info.boxname = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.BOXNAME));
                    info.tv_tag = cursor.getString(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.TAG));
                    info.userAccount = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.USERACCOUNT));
                    info.catalog = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.CATALOG));
                    info.author_name = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_NAME));
                    info.author_pic = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_PIC));
                    info.author_id = cursor
                            .getLong(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_ID));
                    info.author_follow = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_FOLLOW));
                    info.isFollow = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_ISFOLLOW));
                    info.isLike = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_ISLIKE));
                    info.author_likenums = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.LAUDNUM));
                    info.collection_count = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.COLLECTION_COUNT));
                    info.is_collection = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.ISCOLLECTION));
                    info.playcount = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.PLAYCOUNT));

                    info.sale_price = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.SALEPRICE));

                    info.filepath = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.FILEPATH));
                    info.subcategory_id = (cursor.getLong(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.SUBCATEGORYID)));
                    info.teacher_id = (cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.TEACHERID)));

                    // Only rows whose FLAG column equals the flag argument and whose download
                    // state is 2 go on to the account checks. Every other row is dropped.
                    if (info.flag == flag
                            && info.downloadstate == 2) {
                        // The logged-out branch is taken when Utils.isempty reports the value from
                        // LoginStatus.getLoginStatus(context).isLogin() as empty. This value is
                        // read again for every matching row.
                        if (Utils.isempty(LoginStatus.getLoginStatus(context)
                                .isLogin())) {// 未登录
                            // When logged out, only rows with an empty account or with "public"
                            // anywhere in the account text are kept. Rows tied only to a named
                            // account are left out.
                            if (Utils.isempty(info.userAccount)
                                    || info.userAccount.contains("public")) {
                                // Catalog 1 goes to list2, catalog 4 to list1, and every other
                                // catalog to list3. The bucket names do not follow the output
                                // order.
                                if (info.catalog == 1) {
                                    list2.add(info);
                                } else if (info.catalog == 4) {
                                    list1.add(info);
                                } else {
                                    list3.add(info);
                                }

                            }
                        } else {// 登陆
                            if (!Utils.isempty(info.userAccount)) {

                                // When logged in, this is a substring match against the current
                                // account, so a row whose account text holds several entries is
                                // shown to each one it contains. A row with an empty account is
                                // never shown while logged in.
                                if (info.userAccount.contains(Utils
                                        .getUserAccount(context))) {
                                    if (info.catalog == 1) {
                                        list2.add(info);
                                    } else if (info.catalog == 4) {
                                        list1.add(info);
                                    } else {
                                        list3.add(info);
                                    }

                                }
                            }

                        }
                    }
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // The output lists catalog 1 first, then catalog 4, then all other catalogs. Within each
        // group, rows keep the order the provider returned them. Reordering these three calls
        // reorders the download list.
        list.addAll(list2);
        list.addAll(list1);
        // Rows that fail the state, flag or account checks are in no bucket, so list holds only
        // finished downloads for the chosen flag that the current login may see.
        list.addAll(list3);

        return list;
    }



    /**
     * @return 本地下载数据
     */
    public ArrayList<DownloadStruct> GetDownloadStructList(Context context,
                                                           int flag) {
        // Returns every stored row whose catalog equals the argument, in provider order. Returns
        // null if the provider gives no cursor, and an empty list if nothing matches.
        ArrayList<DownloadStruct> dlist = new ArrayList<DownloadStruct>();
        DownloadStruct info;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    DownloadVideoInfoColumns.CONTENT_URI, null, null, null, null);
            // A null cursor yields null rather than an empty list.
            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    info = new DownloadStruct();
                    info.materialid = cursor
                            .getLong(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.MATERIALID));
                    info.downloadstate = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.DOWNLOADSTATE));
                    info.flag = cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.FLAG));
                    info.name = cursor.getString(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.NAME));
                    info.mLength = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.MLENTH));
                    info.picUrl = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.PICURL));
                    info.isdownfrom_collection = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.ISADDMUSIC));
                    info.code = cursor.getString(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.CODE));
                    info.intro = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.INTRO));
                    info.mSize = cursor.getString(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.MSIZE));
                    info.downProgress = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.DOWNPROGRESS));
                    info.boxid = cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.BOXID));
                    info.boxname = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.BOXNAME));
                    info.tv_tag = cursor.getString(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.TAG));
                    info.userAccount = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.USERACCOUNT));
                    info.catalog = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.CATALOG));
                    info.author_name = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_NAME));
                    info.author_pic = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_PIC));
                    info.author_id = cursor
                            .getLong(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_ID));
                    info.author_follow = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_FOLLOW));
                    info.isFollow = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_ISFOLLOW));
                    info.isLike = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_ISLIKE));
                    info.author_likenums = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.LAUDNUM));
                    info.collection_count = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.COLLECTION_COUNT));
                    info.is_collection = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.ISCOLLECTION));
                    info.playcount = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.PLAYCOUNT));
                    info.sale_price = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.SALEPRICE));
                    info.filepath = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.FILEPATH));
                    info.subcategory_id = (cursor.getLong(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.SUBCATEGORYID)));
                    info.teacher_id = (cursor.getInt(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.TEACHERID)));

                    // The flag argument is compared with the CATALOG column, not with FLAG.
                    // Download state is not checked, so rows of that catalog in any state are
                    // returned.
                    if (info.catalog == flag) {
                        dlist.add(info);

                    }

                }

                // Returning inside the try still closes the cursor in the finally block.
                return dlist;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return dlist;

    }

    /**
     * @return 数据库是否下载有公共文件
     */
    public boolean GetDownloadStructList_pulbic(Context context,String user_account) {
        // Only the state and account columns are read, since nothing else is needed for the check.
        // The first match ends the scan.
        DownloadStruct info;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    DownloadVideoInfoColumns.CONTENT_URI, null, null, null, null);
            // With no cursor, the method reports that no public download exists.
            if (cursor == null) {
                return false;
            }
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    info = new DownloadStruct();
                    info.downloadstate = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.DOWNLOADSTATE));
                    info.userAccount = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.USERACCOUNT));
                    // Returns true at the first row with download state 2 whose account text
                    // contains "public" but contains neither user_account nor "public#" nor
                    // "#public". A row where "public" is joined to another entry by '#' does not
                    // count, and neither does a row that also names user_account. Returning here
                    // still runs the finally block, so the cursor is closed.
                    if (info.downloadstate == 2
                            && info.userAccount.contains("public")&&!info.userAccount.contains(user_account)&&!info.userAccount.contains("public#")&& !info.userAccount.contains("#public")) {
                        return true;
                    }
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }




}
