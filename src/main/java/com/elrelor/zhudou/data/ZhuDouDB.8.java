package com.elrelor.zhudou.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns;
import com.elrelor.zhudou.struct.ZDStruct.GameStruct;
import com.elrelor.zhudou.struct.ZDStruct.MessageCenter;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Database operations for the message center, parent list, and game data tables:
 * inserting, updating, querying, and checking for existing rows.
 */
public class ZhuDouDB {
	/**
	 * Used by the insert and update methods. The query and delete methods use the Context passed
	 * to them instead.
	 */
	private Context context;

	/**
	 * Returns the new row id, or -1 when the insert returns no uri or a negative id. Callers only
	 * need to test for -1.
	 */
	public long AddMessageCenter(MessageCenter messagecenter) {
		ContentValues values = new ContentValues();
		values.put(ZDColumns.aliymessageColum.TITILE, messagecenter.msgtitle);
		values.put(ZDColumns.aliymessageColum.CONTENT, messagecenter.msgcontent);
		values.put(ZDColumns.aliymessageColum.READED, messagecenter.readed);
		values.put(ZDColumns.aliymessageColum.TIMAE, messagecenter.time);
		values.put(ZDColumns.aliymessageColum.ACCOUNT, messagecenter.account);
		values.put(ZDColumns.aliymessageColum.SHOWMESSAGE, messagecenter.showmessage);
		values.put(ZDColumns.aliymessageColum.MESSAGETYPE, messagecenter.msgtype);
		values.put(ZDColumns.aliymessageColum.MSGCATEGORY, messagecenter.msgcategory);
		Uri uri = context.getContentResolver().insert(ZDColumns.aliymessageColum.CONTENT_URI, values);
		if (uri != null) {
			long id = ContentUris.parseId(uri);
			// Negative ids are folded into -1, so failure has a single value.
			return id < 0 ? -1 : id;
		}
		return -1;
	}

	public long UpdateMessage(MessageCenter messagecenter) {
		ContentValues values = new ContentValues();
		values.put(ZDColumns.aliymessageColum.TITILE, messagecenter.msgtitle);
		values.put(ZDColumns.aliymessageColum.CONTENT, messagecenter.msgcontent);
		values.put(ZDColumns.aliymessageColum.READED, messagecenter.readed);
		values.put(ZDColumns.aliymessageColum.TIMAE, messagecenter.time);
		values.put(ZDColumns.aliymessageColum.ACCOUNT, messagecenter.account);
		values.put(ZDColumns.aliymessageColum.SHOWMESSAGE, messagecenter.showmessage);
		values.put(ZDColumns.aliymessageColum.MESSAGETYPE, messagecenter.msgtype);
		values.put(ZDColumns.aliymessageColum.MSGCATEGORY, messagecenter.msgcategory);
		// Time serves as the key. Every row whose time equals this message's time is overwritten,
		// and the return value counts them all.
		String where = ZDColumns.aliymessageColum.TIMAE + "=?";
		long result = context.getContentResolver().update(ZDColumns.aliymessageColum.CONTENT_URI, values, where, new String[] { String.valueOf(messagecenter.time) });
		return result < 0 ? -1 : result;
	}

	/**
	 * Rewrites every stored message so that its account becomes the given account. The other
	 * fields are copied back unchanged. Rows are written through the passed db, not this instance.
	 */
	public void message_update(Context context, String account, ZhuDouDB db) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ZDColumns.aliymessageColum.CONTENT_URI, null, null, null, null);
			if (cursor == null) {
				return;
			}
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					MessageCenter messagecenter = new MessageCenter();
					messagecenter.msgcontent = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.CONTENT));
					messagecenter.msgtitle = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.TITILE));
					messagecenter.readed = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.READED));
					messagecenter.time = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.TIMAE));
					messagecenter.account = account;
					messagecenter.showmessage = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.SHOWMESSAGE));
					messagecenter.msgtype = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.MESSAGETYPE));
					messagecenter.msgcategory = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.MSGCATEGORY));
					// The update matches on the time just read back, so each row finds itself
					// again. Any other row with the same time gets this row's values too.
					db.UpdateMessage(messagecenter);
				}
			}
		} finally {
			// The finally block closes the cursor on every exit path, including the early return
			// and exceptions thrown by getColumnIndexOrThrow.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns only messages whose account equals the current user account. Returns null when the
	 * query gives no cursor, and an empty list when no row matches.
	 */
	public ArrayList<MessageCenter> Getaliymsglist(Context context2, int type) {
		ArrayList<MessageCenter> messagelist = new ArrayList<MessageCenter>();
		Cursor cursor = null;
		try {
			cursor = context2.getContentResolver().query(ZDColumns.aliymessageColum.CONTENT_URI, null, null, null, null);
			if (cursor == null) {
				return null;
			}
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					MessageCenter messagecenter = new MessageCenter();
					messagecenter.msgcontent = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.CONTENT));
					messagecenter.msgtitle = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.TITILE));
					messagecenter.readed = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.READED));
					messagecenter.time = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.TIMAE));
					messagecenter.account = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.ACCOUNT));
					messagecenter.showmessage = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.SHOWMESSAGE));
					messagecenter.msgtype = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.MESSAGETYPE));
					messagecenter.msgcategory = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.MSGCATEGORY));
					// Account filtering happens here in memory. The query itself reads the whole
					// table.
					if (messagecenter.account.equals(Utils.getUserAccount(context2))) {
						// type 3 means all message types
						if (type == 3) {
							messagelist.add(messagecenter);
						} else if (messagecenter.msgtype == type) {
							messagelist.add(messagecenter);
						}
					}
				}
				return messagelist;
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return messagelist;
	}

	/**
	 * Unread means the read flag is exactly 0, and the message must belong to the current user
	 * account. Returns null when no cursor is returned.
	 */
	public ArrayList<MessageCenter> Getunreadaliymsglist(Context context2) {
		ArrayList<MessageCenter> messagelist = new ArrayList<MessageCenter>();
		Cursor cursor = null;
		try {
			cursor = context2.getContentResolver().query(ZDColumns.aliymessageColum.CONTENT_URI, null, null, null, null);
			if (cursor == null) {
				return null;
			}
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					MessageCenter messagecenter = new MessageCenter();
					messagecenter.msgcontent = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.CONTENT));
					messagecenter.msgtitle = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.TITILE));
					messagecenter.readed = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.READED));
					messagecenter.time = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.TIMAE));
					messagecenter.account = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.ACCOUNT));
					messagecenter.showmessage = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.SHOWMESSAGE));
					messagecenter.msgtype = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.MESSAGETYPE));
					messagecenter.msgcategory = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.MSGCATEGORY));
					// The read flag is tested first, so the account is compared only for unread
					// rows.
					if (messagecenter.readed == 0 && messagecenter.account.equals(Utils.getUserAccount(context2))) {
						messagelist.add(messagecenter);
					}
				}
				return messagelist;
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return messagelist;
	}

	/**
	 * Marks the messages with this time as read by setting the flag to 1. Getunreadaliymsglist
	 * then stops returning them.
	 */
	public long UpdateMessageCenter(MessageCenter messagecenter) {
		String where = ZDColumns.aliymessageColum.TIMAE + "=?";

		ContentValues values = new ContentValues();
		values.put(ZDColumns.aliymessageColum.READED, 1);
		long result = context.getContentResolver().update(ZDColumns.aliymessageColum.CONTENT_URI, values, where, new String[] { String.valueOf(messagecenter.time) });
		return result < 0 ? -1 : result;
	}

	/**
	 * Clears the show flag to 0 for every message sharing this time. The read flag is left as it
	 * is.
	 */
	public long UpdateMessageCentershow(MessageCenter messagecenter) {
		String where = ZDColumns.aliymessageColum.TIMAE + "=?";

		ContentValues values = new ContentValues();
		values.put(ZDColumns.aliymessageColum.SHOWMESSAGE, 0);
		long result = context.getContentResolver().update(ZDColumns.aliymessageColum.CONTENT_URI, values, where, new String[] { String.valueOf(messagecenter.time) });
		return result < 0 ? -1 : result;
	}

	/**
	 * Deletes every message row for every account. Returns the number of rows removed.
	 */
	public long clearaliy(Context context) {
		long result = context.getContentResolver().delete(ZDColumns.aliymessageColum.CONTENT_URI, null, null);
		return result;
	}

	/**
	 * Reads the whole parent list table and keeps rows whose catalog equals ctatlog. Unlike the
	 * message and game readers, this returns an empty list, never null, when the query gives no
	 * cursor.
	 */
	public List<ParentCCStruct> Gettingitng(Context context, int ctatlog) {
		List<ParentCCStruct> list = new ArrayList<ParentCCStruct>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ParentListInfoColumns.CONTENT_URI, null, null, null, null);
			if (cursor == null) {
				return list;
			}
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					ParentCCStruct children_data = new ParentCCStruct();
					children_data.materialId = cursor.getLong(cursor.getColumnIndexOrThrow(ParentListInfoColumns.MATERIALID));
					children_data.title = cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.TITLE));
					children_data.media_pic = cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.TITLEPIC));
					children_data.intro = cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.INTRO));
					children_data.materialType = cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.MATERIALTYPE));
					children_data.filePath = cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.FILEPATH));
					children_data.mSize = cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.MSIZE));
					children_data.catalog = cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.CATALOG));
					children_data.ageGroup = cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.AGEGROUP));
					children_data.createDate = cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.CREATEDATE));
					children_data.content = cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.CONTENT));
					children_data.mLength = cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.MLENGTH));
					children_data.goodId = cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.GOODID));
					children_data.goodName = cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.GOODNAME));
					children_data.code = cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.CODE));
					children_data.lrc_path = cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.LRCPATH));
					children_data.box_intro = cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.BOXINTRO));
					children_data.sale_price = cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.SALE_PRICE));
					children_data.tag = cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.TAG));
					children_data.userAccount = cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.USERACCOUNT));
					children_data.playdate = cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.PLAYDATE));
					children_data.play_count = cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.PLAY_COUNT));
					children_data.like_count = cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.LIKE_COUNT));
					// Every row read here is reported as buyed = 2, whatever the table holds.
					children_data.buyed = 2;
					children_data.author_name = cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.AUTHORNAME));
					children_data.author_id = cursor.getLong(cursor.getColumnIndexOrThrow(ParentListInfoColumns.AUTHORID));
					children_data.author_pic = cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.AUTHORNAME));
					children_data.author_follow = cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.FOLLOWCOUNT));
					children_data.isLike = cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.ISLIKE));
					children_data.isFollow = cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.ISFOLLOW));
					children_data.collection_count = cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.COLLECTION_COUNT));
					children_data.is_collection = cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.ISCOLLECTION));
					if (ctatlog == children_data.catalog)
						list.add(children_data);

				}
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Inserts one game row, including its own ID column. Returns the row id from the uri, or -1 on
	 * failure as in AddMessageCenter.
	 */
	public long AddGameData(GameStruct gameStruct) {
		ContentValues values = new ContentValues();
		values.put(ZDColumns.gamedata.SOUNDPATH, gameStruct.sound_path);
		values.put(ZDColumns.gamedata.QUESTIONTEXT, gameStruct.question_text);
		values.put(ZDColumns.gamedata.ANSWER, gameStruct.answer);
		values.put(ZDColumns.gamedata.VIDEOPATH, gameStruct.video_path);
		values.put(ZDColumns.gamedata.ID, gameStruct.id);
		values.put(ZDColumns.gamedata.TITLE, gameStruct.title);
		values.put(ZDColumns.gamedata.CATEGORY, gameStruct.category);
		values.put(ZDColumns.gamedata.BREAKED, gameStruct.breaked);

		Uri uri = context.getContentResolver().insert(ZDColumns.gamedata.CONTENT_URI, values);
		if (uri != null) {
			long id = ContentUris.parseId(uri);
			return id < 0 ? -1 : id;
		}
		return -1;
	}

	/**
	 * Overwrites the game rows whose ID equals gameStruct.id. The ID is placed in the where clause
	 * as a quoted literal; for example, id 7 gives ID='7'. Returns the count of rows changed, or
	 * -1.
	 */
	public long UpdateGameData(GameStruct gameStruct) {
		String where = ZDColumns.gamedata.ID + "='" + gameStruct.id + "'";

		ContentValues values = new ContentValues();
		values.put(ZDColumns.gamedata.SOUNDPATH, gameStruct.sound_path);
		values.put(ZDColumns.gamedata.QUESTIONTEXT, gameStruct.question_text);
		values.put(ZDColumns.gamedata.ANSWER, gameStruct.answer);
		values.put(ZDColumns.gamedata.VIDEOPATH, gameStruct.video_path);
		values.put(ZDColumns.gamedata.ID, gameStruct.id);
		values.put(ZDColumns.gamedata.TITLE, gameStruct.title);
		values.put(ZDColumns.gamedata.CATEGORY, gameStruct.category);
		values.put(ZDColumns.gamedata.BREAKED, gameStruct.breaked);
		long result = context.getContentResolver().update(ZDColumns.gamedata.CONTENT_URI, values, where, null);
		return result < 0 ? -1 : result;
	}

	/**
	 * Returns every game row in provider order with no filtering. Returns null when no cursor is
	 * returned, and an empty list when the table is empty.
	 */
	public List<GameStruct> Getgamedatalist(Context context2) {
		ArrayList<GameStruct> gamedatalist = new ArrayList<GameStruct>();
		Cursor cursor = null;
		try {
			cursor = context2.getContentResolver().query(ZDColumns.gamedata.CONTENT_URI, null, null, null, null);
			if (cursor == null) {
				return null;
			}
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					GameStruct gameStruct = new GameStruct();
					gameStruct.id = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.gamedata.ID));
					gameStruct.sound_path = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns.gamedata.SOUNDPATH));
					gameStruct.question_text = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns.gamedata.QUESTIONTEXT));
					gameStruct.answer = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns.gamedata.ANSWER));
					gameStruct.video_path = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns.gamedata.VIDEOPATH));
					gameStruct.title = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns.gamedata.TITLE));
					gameStruct.category = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns.gamedata.CATEGORY));
					gameStruct.breaked = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.gamedata.BREAKED));
					gamedatalist.add(gameStruct);
				}
				return gamedatalist;
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return gamedatalist;
	}

  /**
   * True when at least one game row has this ID. False when the query gives no cursor or no row
   * matches. The cursor is closed on every path.
   */
  public boolean GameStructExit(Context context,long id) {
    Cursor cursor = null;
    try {
      String where = ZDColumns.gamedata.ID + " ='" + id + "'";
      cursor = context.getContentResolver().query(ZDColumns.gamedata.CONTENT_URI, null, where, null, null);
      if (cursor == null) {
        return false;
      }
      else if (cursor.getCount() != 0) {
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
