package com.elrelor.zhudou.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;

/**
 * This class reads and writes the download, payment, activity order and author story tables
 * through the content resolver. Every cursor opened here is closed in a finally block.
 */
public class ZhuDouDB {
    private Context context;

 /*
     * 从数据库中获取 未下完的下载列表信息
     */
    public ArrayList<ZDStruct.DownloadStruct> GetDownloadStructList(Context context) {
        Cursor c = null;
        ArrayList<ZDStruct.DownloadStruct> mList = new ArrayList<ZDStruct.DownloadStruct>();
        try {
            c = context.getContentResolver().query(
                    ZDColumns.DownloadVideoInfoColumns.CONTENT_URI, null, null, null,
                    null);

            // Callers get null when the resolver returns no cursor but an empty list when there
            // are no rows, so both cases must be handled.
            if (c == null) {
                return null;
            }

            if (c.getCount() == 0) {
                return mList;
            }

            while (c.moveToNext()) {
                ZDStruct.DownloadStruct download = new ZDStruct.DownloadStruct();


                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing,
                // which aborts the whole read. The finally block still closes the cursor on that
                // path and on the early returns.
                download.materialid = c.getLong(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.MATERIALID));
                download.downloadstate = c.getInt(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.DOWNLOADSTATE));
                download.flag = c.getInt(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.FLAG));
                download.name = c.getString(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.NAME));
                download.mLength = c.getString(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.MLENTH));
                download.picUrl = c.getString(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.PICURL));
                // isdownfrom_collection is filled from the ISADDMUSIC column.
                // GetDownloadStructType relies on it being 1 for collection downloads.
                download.isdownfrom_collection = c.getInt(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.ISADDMUSIC));
                download.code = c.getString(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.CODE));
                download.intro = c.getString(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.INTRO));
                download.mSize = c.getString(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.MSIZE));
                download.downProgress = c.getInt(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.DOWNPROGRESS));
                download.boxid =c.getInt(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.BOXID));
                download.boxname = c.getString(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.BOXNAME));
                download.tv_tag=c.getString(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.TAG));
                download.userAccount=c.getString(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.USERACCOUNT));
                download.catalog=c.getInt(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.CATALOG));

                download.author_name=c.getString(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.AUTHOR_NAME));
                download.author_pic=c.getString(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.AUTHOR_PIC));
                download.author_id=c.getLong(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.AUTHOR_ID));

                download.author_follow=c.getInt(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.AUTHOR_FOLLOW));
                download.isFollow=c.getInt(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.AUTHOR_ISFOLLOW));
                download.isLike=c.getInt(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.AUTHOR_ISLIKE));
                download.author_likenums=c.getInt(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.LAUDNUM));

                download.collection_count=c.getInt(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.COLLECTION_COUNT));
                download.is_collection=c.getInt(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.ISCOLLECTION));
                download.playcount=c.getInt(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.PLAYCOUNT));
                download.sale_price=c.getString(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.SALEPRICE));

                download.filepath=c.getString(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.FILEPATH));

                download.subcategory_id=c.getLong(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.SUBCATEGORYID));
                download.teacher_id=c.getInt(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.TEACHERID));

                // Every row is read in full before this filter, so rows in any other state are
                // built and then dropped. A missing column throws even for rows that would be
                // dropped.
                if (download.downloadstate == 1 || download.downloadstate == 3) {
                    mList.add(download);
                }

            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return mList;
    }
    /*
     * 从数据库中获取 指定分类（或收藏）下、属于当前账号的下载列表信息
     */
    public ArrayList<ZDStruct.DownloadStruct> GetDownloadStructType(Context context, int catalog) {
        Cursor c = null;
        ArrayList<ZDStruct.DownloadStruct> mList = new ArrayList<ZDStruct.DownloadStruct>();
        try {
            c = context.getContentResolver().query(
                    ZDColumns.DownloadVideoInfoColumns.CONTENT_URI, null, null, null,
                    null);

            if (c == null) {
                return null;
            }

            if (c.getCount() == 0) {
                return mList;
            }

            while (c.moveToNext()) {
                ZDStruct.DownloadStruct download = new ZDStruct.DownloadStruct();


                download.materialid = c.getLong(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.MATERIALID));
                download.downloadstate = c.getInt(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.DOWNLOADSTATE));
                download.flag = c.getInt(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.FLAG));
                download.name = c.getString(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.NAME));
                download.mLength = c.getString(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.MLENTH));
                download.picUrl = c.getString(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.PICURL));
                download.isdownfrom_collection = c.getInt(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.ISADDMUSIC));
                download.code = c.getString(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.CODE));
                download.intro = c.getString(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.INTRO));
                download.mSize = c.getString(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.MSIZE));
                download.downProgress = c.getInt(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.DOWNPROGRESS));
                download.boxid =c.getInt(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.BOXID));
                download.boxname = c.getString(c
                        .getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.BOXNAME));
                download.tv_tag=c.getString(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.TAG));
                download.userAccount=c.getString(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.USERACCOUNT));
                download.catalog=c.getInt(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.CATALOG));

                download.author_name=c.getString(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.AUTHOR_NAME));
                download.author_pic=c.getString(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.AUTHOR_PIC));
                download.author_id=c.getLong(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.AUTHOR_ID));

                download.author_follow=c.getInt(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.AUTHOR_FOLLOW));
                download.isFollow=c.getInt(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.AUTHOR_ISFOLLOW));
                download.isLike=c.getInt(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.AUTHOR_ISLIKE));
                download.author_likenums=c.getInt(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.LAUDNUM));

                download.collection_count=c.getInt(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.COLLECTION_COUNT));
                download.is_collection=c.getInt(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.ISCOLLECTION));
                download.playcount=c.getInt(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.PLAYCOUNT));
                download.sale_price=c.getString(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.SALEPRICE));

                download.filepath=c.getString(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.FILEPATH));

                download.subcategory_id=c.getLong(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.SUBCATEGORYID));
                download.teacher_id=c.getInt(c.getColumnIndexOrThrow(ZDColumns.DownloadVideoInfoColumns.TEACHERID));

                // Only rows whose downloadstate is 2 are considered here. GetDownloadStructList
                // keeps states 1 and 3 instead, so the two lists never share a row.
                if (download.downloadstate == 2) {
                    // A row reaches the collection view only when isdownfrom_collection is 1. When
                    // catalog equals Constant.SHOUCANG but the flag is not 1, the else-if still
                    // compares catalog with the row's own catalog.
                    if(catalog==Constant.SHOUCANG&&download.isdownfrom_collection==1){
                        // When this check is true, only rows with an empty account or one
                        // containing "public" are kept. Otherwise the row's account must contain
                        // the current user account as a substring.
                        if(Utils.isempty(LoginStatus.getLoginStatus(context).isLogin())){
                            if(Utils.isempty(download.userAccount)||download.userAccount.contains("public"))
                                mList.add(download);

                        }else{
                            if(!Utils.isempty(download.userAccount)&&download.userAccount.contains(Utils.getUserAccount(context)))
                                mList.add(download);
                        }
                    }else if(catalog==download.catalog){
                        // This uses the same account rule as the collection branch above, so the
                        // two branches must change together.
                        if(Utils.isempty(LoginStatus.getLoginStatus(context).isLogin())){
                            if(Utils.isempty(download.userAccount)||download.userAccount.contains("public"))
                                mList.add(download);

                        }else{
                            if(!Utils.isempty(download.userAccount)&&download.userAccount.contains(Utils.getUserAccount(context)))
                                mList.add(download);
                        }
                    }

                }
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return mList;
    }





    public long AddVedioPayment(ZDStruct.VedioPayment data) {
        long id = -1;
        ContentValues values = new ContentValues();
        values.put(ZDColumns.VedioPayment.MATERIALID, data.materialid);
        Uri uri = context.getContentResolver().insert(ZDColumns.VedioPayment.CONTENT_URI, values);
        if(uri!=null){
            // parseId reads the last path segment of the returned URI. A negative result and a
            // null URI both become -1, so -1 is the only failure value callers need to check.
            id = ContentUris.parseId(uri);
            if(id<0){
                id=-1;
            }
        }
        return id;
    }

    public boolean VedioPaymentExit(Context context,long materialid) {
        Cursor c = null;
        try {
            // For example, materialid 42 gives MATERIALID + " ='42'".
            String where = ZDColumns.VedioPayment.MATERIALID+" ='" + materialid +"'";
            c = context.getContentResolver().query(ZDColumns.VedioPayment.CONTENT_URI, null, where, null, null);
            // Returns true only when at least one row matches. A null cursor also yields false.
            if (c != null){
                if (c.getCount() != 0) {
                    return true;
                } else {
                    return false;
                }
            }
        } finally {
            if (c != null&&!c.isClosed()) {
                c.close();
            }
        }
        return false;
    }


    public long ActivityOrder(ZDStruct.ActivityOrder data) {
        long id = -1;
        ContentValues values = new ContentValues();
        values.put(ZDColumns.Activityordercount.SCHOOLID, data.school_id);
        Uri uri = context.getContentResolver().insert(ZDColumns.Activityordercount.CONTENT_URI, values);
        if(uri!=null){
            // As in AddVedioPayment, a null URI or a negative id is reported as -1.
            id = ContentUris.parseId(uri);
            if(id<0){
                id=-1;
            }
        }
        return id;
    }

    public boolean ActivityOrderExit(Context context,long schoolid) {
        Cursor c = null;
        try {
            // This follows the same pattern as VedioPaymentExit, keyed by school id instead of
            // material id.
            String where = ZDColumns.Activityordercount.SCHOOLID+" ='" + schoolid +"'";
            c = context.getContentResolver().query(ZDColumns.Activityordercount.CONTENT_URI, null, where, null, null);
            if (c != null){
                if (c.getCount() != 0) {
                    return true;
                } else {
                    return false;
                }
            }
        } finally {
            if (c != null&&!c.isClosed()) {
                c.close();
            }
        }
        return false;
    }
    public long Clearbuysource(Context context){
        // A null selection deletes every row in the payment table. The result is the count of
        // deleted rows.
        return context.getContentResolver().delete(ZDColumns.VedioPayment.CONTENT_URI,null,null);
    }
    public long Clearorder(Context context){
        // This also deletes every row, here in the activity order table, and returns the count.
        return context.getContentResolver().delete(ZDColumns.Activityordercount.CONTENT_URI,null,null);
    }
    public long AddAuthorStory(ZDStruct.ParentCCStruct data) {
        long id = -1;
        ContentValues values = new ContentValues();
        // The material id is written as the row's _id. This lets GetStorylist restore materialId
        // from _id and lets clearStory delete by the same id.
        values.put("_id", data.materialId);
        values.put(ZDColumns.AuthorCenterlist.TITLE,data.title);
        values.put(ZDColumns.AuthorCenterlist.AUTHORID,data.author_id);
        // The account column is always stored as an empty string here.
        values.put(ZDColumns.AuthorCenterlist.ACCOUNT,"");
        values.put(ZDColumns.AuthorCenterlist.MEDIA_INFO, data.intro);
        values.put(ZDColumns.AuthorCenterlist.MEDIA_PATH, data.filePath);
        values.put(ZDColumns.AuthorCenterlist.MEDIA_PIC, data.media_pic);
        values.put(ZDColumns.AuthorCenterlist.MEDIA_SIZE, data.mSize);
        values.put(ZDColumns.AuthorCenterlist.MEDIA_TIEM, data.mLength);
        values.put(ZDColumns.AuthorCenterlist.CREATE_TIME, data.create_time);

        Uri uri = context.getContentResolver().insert(ZDColumns.AuthorCenterlist.CONTENT_URI, values);
        if(uri!=null){
            id = ContentUris.parseId(uri);
            if(id<0){
                id=-1;
            }
        }
        return id;
    }

    public ArrayList<ZDStruct.ParentCCStruct> GetStorylist(Context context) {
        Cursor c = null;
        ArrayList<ZDStruct.ParentCCStruct> mList = new ArrayList<>();
        try {
            c = context.getContentResolver().query(
                    ZDColumns.AuthorCenterlist.CONTENT_URI, null, null, null,
                    null);

            // Returns null when the resolver returns no cursor and an empty list when the table
            // has no rows.
            if (c == null) {
                return null;
            }

            if (c.getCount() == 0) {
                return mList;
            }

            while (c.moveToNext()) {
                ZDStruct.ParentCCStruct info = new ZDStruct.ParentCCStruct();

                info.materialId = c.getLong(c.getColumnIndexOrThrow("_id"));
                info.title=c.getString(c.getColumnIndexOrThrow(ZDColumns.AuthorCenterlist.TITLE));
                info.media_pic=c.getString(c.getColumnIndexOrThrow(ZDColumns.AuthorCenterlist.MEDIA_PIC));
                info.create_time=c.getString(c.getColumnIndexOrThrow(ZDColumns.AuthorCenterlist.CREATE_TIME));
                info.mLength=c.getString(c.getColumnIndexOrThrow(ZDColumns.AuthorCenterlist.MEDIA_TIEM));
                info.mSize=c.getString(c.getColumnIndexOrThrow(ZDColumns.AuthorCenterlist.MEDIA_SIZE));
                info.intro=c.getString(c.getColumnIndexOrThrow(ZDColumns.AuthorCenterlist.MEDIA_INFO));
                info.filePath=c.getString(c.getColumnIndexOrThrow(ZDColumns.AuthorCenterlist.MEDIA_PATH));
                // Every entry read back gets state 3. author_id is stored by AddAuthorStory but is
                // not restored here.
                info.state=3;
                mList.add(info);
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return mList;
    }
    public long clearStory(Context context,long id) {

        Cursor c = null;
        try {
            // The id is quoted as text in the selection, so id 42 gives _id ='42'.
            String where = "_id ='" + id + "'";
            c = context.getContentResolver().query(
                    ZDColumns.AuthorCenterlist.CONTENT_URI, null, where,
                    null, null);
            // The delete runs only when a matching row exists. The result is the number of deleted
            // rows, or 0 when no row matches, the cursor is null, or an exception was printed and
            // swallowed.
            if (c != null) {
                if (c.getCount() != 0) {
                    return context.getContentResolver().delete(
                            ZDColumns.AuthorCenterlist.CONTENT_URI, where,
                            null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return 0;
    }
}
