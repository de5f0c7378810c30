package com.elrelor.zhudou.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.elrelor.zhudou.data.ZDColumns.DownloadVideoInfoColumns;
import com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;
import com.elrelor.zhudou.utils.Utils;

/**
 * Rewrites the account field of download and play history rows when the account changes. Each
 * method reads all rows through the ContentResolver and writes rows back one at a time through the
 * passed mHistoryDao.
 */
public class ZhuDouDB {
	/***
	 * 游客登录更新下载历史
	 * 
	 * @param context
	 */
	public void DownloadStructList_update(Context context,String preaccount,String newaccount,ZhuDouDB mHistoryDao,boolean istuikao) {
	    // Both paths rebuild the full DownloadStruct from the row, so the update receives every
	    // read column, not only the account.
	    Cursor cursor = null;
	    try {
	        Uri uri = DownloadVideoInfoColumns.CONTENT_URI;
	        // The whole table is read with no selection or sort. Filtering on the account text
	        // happens in Java, one row at a time.
	        cursor = context.getContentResolver().query(uri, null, null, null, null);
	         if (cursor == null) {
	             return ;
	         }
	         // An empty table returns before the loop, and the finally block still closes the
	         // cursor.
	         if (cursor.getCount() == 0) {
	             return ;
	         }
	        int nCount = cursor.getCount();
	        for (int i = 0; i < nCount; i++) {
	            // The loop is bounded by getCount, so the result of moveToNext is not checked. The
	            // first call moves from before the first row onto it.
	            cursor.moveToNext();
                DownloadStruct itemInfo = new DownloadStruct();
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing.
                // That ends the pass part way, and rows already updated keep their new account.
                itemInfo.materialid = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.MATERIALID));
                itemInfo.downloadstate = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.DOWNLOADSTATE));
                itemInfo.flag = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.FLAG));
                itemInfo.name = cursor.getString(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.NAME));
                itemInfo.mLength = cursor.getString(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.MLENTH));
                itemInfo.picUrl = cursor.getString(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.PICURL));
                itemInfo.isdownfrom_collection = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.ISADDMUSIC));
                itemInfo.code = cursor.getString(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.CODE));
                itemInfo.intro = cursor.getString(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.INTRO));
                itemInfo.mSize = cursor.getString(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.MSIZE));
                itemInfo.downProgress = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.DOWNPROGRESS));
                itemInfo.boxid = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.BOXID));
                itemInfo.boxname = cursor.getString(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.BOXNAME));
                itemInfo.tv_tag = cursor.getString(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.TAG));
                itemInfo.userAccount = cursor.getString(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.USERACCOUNT));
                itemInfo.catalog = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.CATALOG));
                itemInfo.author_name = cursor.getString(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_NAME));
                itemInfo.author_pic = cursor.getString(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_PIC));
                itemInfo.author_id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_ID));
                itemInfo.author_follow = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_FOLLOW));
                itemInfo.isFollow = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_ISFOLLOW));
                itemInfo.isLike = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.AUTHOR_ISLIKE));
                itemInfo.author_likenums = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.LAUDNUM));
                itemInfo.collection_count = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.COLLECTION_COUNT));
                itemInfo.is_collection = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.ISCOLLECTION));
                itemInfo.playcount = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.PLAYCOUNT));
                itemInfo.sale_price = cursor.getString(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.SALEPRICE));
                itemInfo.filepath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.FILEPATH));
                itemInfo.subcategory_id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.SUBCATEGORYID));
                itemInfo.teacher_id = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadVideoInfoColumns.TEACHERID));
                if(istuikao){
                	if(itemInfo.userAccount!=null){
						// Each occurrence of preaccount is replaced by newaccount. Every row with
						// a non-null account is written back even when nothing changed, and a null
						// account row is left untouched.
						itemInfo.userAccount = itemInfo.userAccount.replace(preaccount, newaccount);
						mHistoryDao.UpdateDownloadColumnsListInfoData(itemInfo, context);
					}
                	
                }else{
					// Guest rows are marked by "public" in the account field. This branch appends
					// the new account once, so "public" becomes "public#abc" for newaccount "abc".
					// After that the row holds both "public#" and the new account, so calling
					// again with the same account changes nothing.
					if(itemInfo.userAccount!=null&&itemInfo.userAccount.contains("public")&&!itemInfo.userAccount.contains(newaccount)&&!itemInfo.userAccount.contains("public#")){
						itemInfo.userAccount = itemInfo.userAccount+"#"+newaccount;
						mHistoryDao.UpdateDownloadColumnsListInfoData(itemInfo, context);
					}
                }
	        }
	    } finally {
	        // This runs on every exit, including the early returns and an exception thrown by a
	        // column lookup.
	        if (cursor != null && !cursor.isClosed())
	            cursor.close();
	    }
	}
	
	/***
	 * 去掉播放历史中的游客账号标记
	 * 
	 * @param context
	 */
	public void clearhistory(Context context,ZhuDouDB mHistoryDao) {
	    // Only rows whose account contains "public" are written back. Null, empty and other
	    // accounts are skipped.
	    Cursor cursor = null;
	    try {
	        Uri uri = ParentListInfoColumns.CONTENT_URI;
	        cursor = context.getContentResolver().query(uri, null, null, null, null);
	         if (cursor==null) {
	             return ;
	         }
	         if (cursor.getCount()==0){
	             return ;
	         }
	        int nCount = cursor.getCount();
	        for (int i = 0; i < nCount; i++) {
	            cursor.moveToNext();
	            ZDStruct.ParentCCStruct itemInfo =new ZDStruct.ParentCCStruct();
                itemInfo.materialId= cursor.getLong(cursor.getColumnIndexOrThrow(ParentListInfoColumns.MATERIALID));
                itemInfo.title= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.TITLE));
                itemInfo.media_pic= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.TITLEPIC));
                itemInfo.intro= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.INTRO));
                itemInfo.materialType= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.MATERIALTYPE));
                itemInfo.filePath= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.FILEPATH));
                itemInfo.mSize= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.MSIZE));
                itemInfo.catalog= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.CATALOG));
                itemInfo.ageGroup= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.AGEGROUP));
                itemInfo.createDate= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.CREATEDATE));
                itemInfo.content= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.CONTENT));
                itemInfo.mLength= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.MLENGTH));
                itemInfo.goodId= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.GOODID));
                itemInfo.goodName= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.GOODNAME));
                itemInfo.code= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.CODE));
                itemInfo.lrc_path= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.LRCPATH));
                itemInfo.box_intro= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.BOXINTRO));
                itemInfo.sale_price= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.SALE_PRICE));
                itemInfo.tag= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.TAG));
                itemInfo.userAccount= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.USERACCOUNT));
                itemInfo.playdate= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.PLAYDATE));
                itemInfo.author_name= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.AUTHORNAME));
                itemInfo.author_id= cursor.getLong(cursor.getColumnIndexOrThrow(ParentListInfoColumns.AUTHORID));
                itemInfo.author_pic= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.AUTHORNAME));
                itemInfo.author_follow= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.FOLLOWCOUNT));
                itemInfo.isLike= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.ISLIKE));
                itemInfo.isFollow= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.ISFOLLOW));
                itemInfo.like_count= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.LIKE_COUNT));
                itemInfo.collection_count= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.COLLECTION_COUNT));
                itemInfo.is_collection= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.ISCOLLECTION));
                // The buyed column is never read from the row, so every rebuilt history row passes
                // 2 into the update, whatever value the table held.
                itemInfo.buyed = 2;
                if(!Utils.isempty(itemInfo.userAccount)&&itemInfo.userAccount.contains("public")){
                    // replace removes every occurrence of "public", so "public#abc" is stored as
                    // "#abc".
                    itemInfo.userAccount = itemInfo.userAccount.replace("public","");
                    mHistoryDao.UpdateParentColumnsListInfoData(context, itemInfo);
                }else if(!Utils.isempty(itemInfo.userAccount)&&itemInfo.userAccount.contains("public#")){
                    itemInfo.userAccount = itemInfo.userAccount.replace("public#","");
                    mHistoryDao.UpdateParentColumnsListInfoData(context, itemInfo);
                }
	        }
	    } finally {
	        if (cursor != null && !cursor.isClosed())
	            cursor.close();
	    }
	}
	
	/***
	 * 游客登录更新视频播放历史记录
	 * 
	 * @param context
	 */
	public void historyplay_update(Context context,String preaccount,String newaccount,ZhuDouDB mHistoryDao,boolean istuikao) {
	    // Unlike the download pass, the path without istuikao writes back every row, changed or
	    // not.
	    Cursor cursor = null;
	    try {
	        Uri uri = ParentListInfoColumns.CONTENT_URI;
	        cursor = context.getContentResolver().query(uri, null, null, null, null);
	         if (cursor==null) {
	             return ;
	         }
	         if (cursor.getCount()==0){
	             return ;
	         }
	        int nCount = cursor.getCount();
	        for (int i = 0; i < nCount; i++) {
	            cursor.moveToNext();
	            ZDStruct.ParentCCStruct itemInfo =new ZDStruct.ParentCCStruct();
                itemInfo.materialId= cursor.getLong(cursor.getColumnIndexOrThrow(ParentListInfoColumns.MATERIALID));
                itemInfo.title= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.TITLE));
                itemInfo.media_pic= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.TITLEPIC));
                itemInfo.intro= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.INTRO));
                itemInfo.materialType= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.MATERIALTYPE));
                itemInfo.filePath= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.FILEPATH));
                itemInfo.mSize= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.MSIZE));
                itemInfo.catalog= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.CATALOG));
                itemInfo.ageGroup= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.AGEGROUP));
                itemInfo.createDate= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.CREATEDATE));
                itemInfo.content= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.CONTENT));
                itemInfo.mLength= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.MLENGTH));
                itemInfo.goodId= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.GOODID));
                itemInfo.goodName= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.GOODNAME));
                itemInfo.code= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.CODE));
                itemInfo.lrc_path= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.LRCPATH));
                itemInfo.box_intro= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.BOXINTRO));
                itemInfo.sale_price= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.SALE_PRICE));
                itemInfo.tag= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.TAG));
                itemInfo.userAccount= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.USERACCOUNT));
                itemInfo.playdate= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.PLAYDATE));
                itemInfo.author_name= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.AUTHORNAME));
                itemInfo.author_id= cursor.getLong(cursor.getColumnIndexOrThrow(ParentListInfoColumns.AUTHORID));
                itemInfo.author_pic= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.AUTHORNAME));
                itemInfo.author_follow= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.FOLLOWCOUNT));
                itemInfo.isLike= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.ISLIKE));
                itemInfo.isFollow= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.ISFOLLOW));
                itemInfo.like_count= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.LIKE_COUNT));
                itemInfo.collection_count= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.COLLECTION_COUNT));
                itemInfo.is_collection= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.ISCOLLECTION));
	            itemInfo.buyed = 2;
                if(istuikao){
                	if(itemInfo.userAccount!=null){
						// Same rule as the download table: every occurrence of preaccount is
						// replaced, every non-null row is written back, and null rows are skipped.
						itemInfo.userAccount = itemInfo.userAccount.replace(preaccount, newaccount);
						mHistoryDao.UpdateParentColumnsListInfoData(context, itemInfo);
                	}
                }else{
                	if(!Utils.isempty(itemInfo.userAccount)&&itemInfo.userAccount.contains("public")&&!itemInfo.userAccount.contains(newaccount)){
                		// Here the "public" text itself is swapped for the new account, so
                		// "public" becomes "abc" and "public#x" becomes "abc#x". A row that
                		// already names the new account falls to the else branch.
                		itemInfo.userAccount = itemInfo.userAccount.replace("public", newaccount);
                		mHistoryDao.UpdateParentColumnsListInfoData(context, itemInfo);
                	}else{
                		// Every row that misses the first test is still written back. A null or
                		// empty account is stored as "", and any other account loses each
                		// "public#" and keeps the rest.
                		itemInfo.userAccount = Utils.isempty(itemInfo.userAccount)?"":itemInfo.userAccount.replace("public#", "");
                		mHistoryDao.UpdateParentColumnsListInfoData(context, itemInfo);
                	}
                }
	        }
	    } finally {
	        if (cursor != null && !cursor.isClosed())
	            cursor.close();
	    }
	}

}
