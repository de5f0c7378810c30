/*
 * Serves the app's local SQLite cache to ContentResolver callers through sixteen flat tables in a
 * single database. A static UriMatcher turns each request path into an int code, and insert,
 * query, update and delete each switch on that code to choose the table, whose name is the same as
 * the path. onCreate must run first, because it builds the shared DatabaseHelper that every data
 * method reads from. The nested helper creates all the tables on first open, and on any version
 * change it drops every table and creates them again. Each write then notifies observers so that
 * cursors from query can refresh.
 */
package com.elrelor.zhudou.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZDColumns.ActivityListInfoColumns;
import com.elrelor.zhudou.data.ZDColumns.ActivityOrderListInfoColumns;
import com.elrelor.zhudou.data.ZDColumns.Activityordercount;
import com.elrelor.zhudou.data.ZDColumns.AuthorCenterlist;
import com.elrelor.zhudou.data.ZDColumns.BibleArticleListInfoColumns;
import com.elrelor.zhudou.data.ZDColumns.BibleColumnsListInfoColumns;
import com.elrelor.zhudou.data.ZDColumns.BinnerListColumns;
import com.elrelor.zhudou.data.ZDColumns.CityInfoColumns;
import com.elrelor.zhudou.data.ZDColumns.CollectionListInfoColumns;
import com.elrelor.zhudou.data.ZDColumns.DownloadVideoInfoColumns;
import com.elrelor.zhudou.data.ZDColumns.OnDemandColumns;
import com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns;
import com.elrelor.zhudou.data.ZDColumns.UserInfoColumns;
import com.elrelor.zhudou.data.ZDColumns.VedioPayment;
import com.elrelor.zhudou.data.ZDColumns.aliymessageColum;
import com.elrelor.zhudou.data.ZDColumns.gamedata;
import com.elrelor.zhudou.utils.Utils;

/**
 * One instance is created per provider authority, and the data methods share the single
 * mOpenHelper field. The helper opens its database lazily on the first getWritableDatabase or
 * getReadableDatabase call.
 */
public class ZDProvider extends ContentProvider {

	
	/**
	 * Starts with NO_MATCH, so an unregistered path makes match() return that value, and each
	 * switch below sends it to its default branch.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	/**
	 * Match codes only need to be distinct. Each one must appear as a case in all four switches,
	 * or that table throws IllegalArgumentException for the missing operation.
	 */
	private static final int TYPE_USERINFO = 1000;
	private static final int TYPE_BIBLE_COLUMNS_INFO = 1001;
	private static final int TYPE_BIBLE_INFO_LIST = 1002;
	private static final int TYPE_DOWNLOAD_VIDEO_INFO = 1003;
	private static final int TYPE_ACTIVITY_INFO = 1004;
	private static final int TYPE_PARENT_INFO = 1005;
	private static final int TYPE_COLLECTION_INFO = 1006;
	private static final int TYPE_CITY_INFO = 1007;
	private static final int TYPE_BINNER_INFO = 1008;
	private static final int TYPE_VEDIO_ONMAND = 1009;
	private static final int TYPE_ACTIVITYORDER_LIST = 1010;
	private static final int VEDIO_PAYMENT = 1011;
	private static final int ACTIVITY_ORDER = 1012;
	private static final int STORY_UNPUBLISHED = 1013;
	private static final int ALIYMESSAGE = 1014;
	private static final int GAMEDATA = 1015;
	/**
	 * Set once in onCreate through InitDB and never replaced, so every CRUD call works on the same
	 * helper and its cached connection.
	 */
	private DatabaseHelper mOpenHelper;
	
	
	static {
		sUriMatcher.addURI("com.elrelor.zhudou.provider.data", "user_info", TYPE_USERINFO);
		sUriMatcher.addURI("com.elrelor.zhudou.provider.data", "bible_columns_list_info", TYPE_BIBLE_COLUMNS_INFO);
		sUriMatcher.addURI("com.elrelor.zhudou.provider.data", "bible_arcitle_list", TYPE_BIBLE_INFO_LIST);
		sUriMatcher.addURI("com.elrelor.zhudou.provider.data", "download_video_info", TYPE_DOWNLOAD_VIDEO_INFO);
		sUriMatcher.addURI("com.elrelor.zhudou.provider.data", "activity_list_info", TYPE_ACTIVITY_INFO);
		sUriMatcher.addURI("com.elrelor.zhudou.provider.data", "parent_list_info", TYPE_PARENT_INFO);
		sUriMatcher.addURI("com.elrelor.zhudou.provider.data", "Collection_info", TYPE_COLLECTION_INFO);
		sUriMatcher.addURI("com.elrelor.zhudou.provider.data", "city_info", TYPE_CITY_INFO);
		sUriMatcher.addURI("com.elrelor.zhudou.provider.data", "Binner_info", TYPE_BINNER_INFO);
		sUriMatcher.addURI("com.elrelor.zhudou.provider.data", "vedio_ondemand", TYPE_VEDIO_ONMAND);
		sUriMatcher.addURI("com.elrelor.zhudou.provider.data", "activityorder_list_info", TYPE_ACTIVITYORDER_LIST);
		sUriMatcher.addURI("com.elrelor.zhudou.provider.data", "vedio_payment", VEDIO_PAYMENT);
		sUriMatcher.addURI("com.elrelor.zhudou.provider.data", "Activityordercount", ACTIVITY_ORDER);
		sUriMatcher.addURI("com.elrelor.zhudou.provider.data", "AuthorCenterlist", STORY_UNPUBLISHED);
		sUriMatcher.addURI("com.elrelor.zhudou.provider.data", "aliymsgcenter", ALIYMESSAGE);
		sUriMatcher.addURI("com.elrelor.zhudou.provider.data", "gamedata", GAMEDATA);
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        // The table name is a literal in every case. Adding a table means adding it to the matcher
        // and to the switches in insert, query and update as well.
        switch (sUriMatcher.match(uri)) {
        case TYPE_USERINFO:
            count = db.delete("user_info", selection,
                selectionArgs);
            break;
        case TYPE_BIBLE_COLUMNS_INFO:
            count = db.delete("bible_columns_list_info", selection,
                selectionArgs);
            break;
        case TYPE_BIBLE_INFO_LIST:
            count = db.delete("bible_arcitle_list", selection,
                selectionArgs);
            break;
        case TYPE_DOWNLOAD_VIDEO_INFO:
            count = db.delete("download_video_info", selection,
                selectionArgs);
            break;
        case TYPE_ACTIVITY_INFO:
        	count = db.delete("activity_list_info", selection,
                    selectionArgs);
        	break;
        case TYPE_PARENT_INFO:
        	count = db.delete("parent_list_info", selection,
                    selectionArgs);
        	break;
        case TYPE_COLLECTION_INFO:
        	count = db.delete("Collection_info", selection,
                    selectionArgs);
            break;
        case TYPE_CITY_INFO:
        	count = db.delete("city_info", selection,
                    selectionArgs);
        	break;
        case TYPE_VEDIO_ONMAND:
        	count = db.delete("vedio_ondemand", selection,
                    selectionArgs);
        	break;
        case TYPE_ACTIVITYORDER_LIST:
        	count = db.delete("activityorder_list_info", selection,
                    selectionArgs);
        	break;
        case TYPE_BINNER_INFO:
        	count = db.delete("Binner_info", selection,
                    selectionArgs);
        	break;
        case VEDIO_PAYMENT:
        	count = db.delete("vedio_payment", selection,
                    selectionArgs);
        	break;
        case ACTIVITY_ORDER:
        	count = db.delete("Activityordercount", selection,
                    selectionArgs);
        	break;
        case STORY_UNPUBLISHED:
        	count = db.delete("AuthorCenterlist", selection,
                    selectionArgs);
        	break;
        case ALIYMESSAGE:
        	count = db.delete("aliymsgcenter", selection,
                    selectionArgs);
        	break;
        case GAMEDATA:
        	count = db.delete("gamedata", selection,
                    selectionArgs);
        	break;
        default:
            // Any unmatched path, including an item URI with an id suffix, ends here before
            // anything is notified.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers of the collection URI are told about the change even when count is 0, so
        // listeners may refresh without any data having changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME types are reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {

		// A null value set is rejected before the database is opened, and the caller gets null
		// instead of an exception.
		if (initialValues == null)	return null;
		// The copy keeps db.insert from working on the caller's own ContentValues object.
		ContentValues values = new ContentValues(initialValues);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId;
		Uri ContentUri = null;
		// The first eight cases return early with a URI built from the table's CONTENT_URI, and
		// they notify that id-suffixed URI. The later cases store the URI in ContentUri, notify
		// the request uri, and return after the switch.
		switch (sUriMatcher.match(uri)) {
		case TYPE_USERINFO:
			rowId = db.insert("user_info", null, values);
			// db.insert returns -1 on failure. Because every table uses AUTOINCREMENT, a
			// successful id starts at 1, so this test separates success from failure. On failure
			// the loop breaks out and null is returned.
			if(rowId > 0){
				Uri insertNoteUri = ContentUris
						.withAppendedId(UserInfoColumns.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(insertNoteUri, null);
				return insertNoteUri;
			}

			break;
		case TYPE_BIBLE_COLUMNS_INFO:
			rowId = db.insert("bible_columns_list_info", null, values);
			if(rowId > 0){
				Uri insertNoteUri = ContentUris
						.withAppendedId(BibleColumnsListInfoColumns.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(insertNoteUri, null);
				return insertNoteUri;
			}
			break;
		case TYPE_BIBLE_INFO_LIST:
			rowId = db.insert("bible_arcitle_list", null, values);
			if(rowId > 0){
				Uri insertNoteUri = ContentUris
						.withAppendedId(BibleArticleListInfoColumns.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(insertNoteUri, null);
				return insertNoteUri;
			}
			break;
		case TYPE_DOWNLOAD_VIDEO_INFO:
			rowId = db.insert("download_video_info", null, values);
			if(rowId > 0){
				Uri insertNoteUri = ContentUris
						.withAppendedId(DownloadVideoInfoColumns.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(insertNoteUri, null);
				return insertNoteUri;
			}
			break;
		case TYPE_ACTIVITY_INFO:
			rowId = db.insert("activity_list_info", null, values);
			if(rowId > 0){
				Uri insertNoteUri = ContentUris
						.withAppendedId(ActivityListInfoColumns.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(insertNoteUri, null);
				return insertNoteUri;
			}
			break;
		case TYPE_PARENT_INFO:
			rowId = db.insert("parent_list_info", null, values);
			if(rowId > 0){
				Uri insertNoteUri = ContentUris
						.withAppendedId(ParentListInfoColumns.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(insertNoteUri, null);
				return insertNoteUri;
			}
			break;
		case TYPE_COLLECTION_INFO:
			rowId = db.insert("Collection_info", null, values);
			if(rowId > 0){
				Uri insertNoteUri = ContentUris
						.withAppendedId(CollectionListInfoColumns.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(insertNoteUri, null);
				return insertNoteUri;
			}
			break;
		case TYPE_CITY_INFO:
			rowId = db.insert("city_info", null, values);
			if(rowId > 0){
				Uri insertNoteUri = ContentUris
						.withAppendedId(CityInfoColumns.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(insertNoteUri, null);
				return insertNoteUri;
			}
			break;
		case TYPE_BINNER_INFO:
			rowId = db.insert("Binner_info", null, values);
			if(rowId > 0){
				// From here on, observers are notified on the incoming request uri rather than on
				// the new row's URI. Collection observers are reached directly, while the returned
				// URI still carries the id, for example the CONTENT_URI followed by "/7" for row
				// 7.
				ContentUri = ContentUris
						.withAppendedId(BinnerListColumns.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		case TYPE_VEDIO_ONMAND:
			rowId = db.insert("vedio_ondemand", null, values);
			if(rowId > 0){
				ContentUri = ContentUris
						.withAppendedId(OnDemandColumns.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		case TYPE_ACTIVITYORDER_LIST:
			rowId = db.insert("activityorder_list_info", null, values);
			if(rowId > 0){
				ContentUri = ContentUris.withAppendedId(ActivityOrderListInfoColumns.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		case VEDIO_PAYMENT:
			rowId = db.insert("vedio_payment", null, values);
			if (rowId > 0) {
				ContentUri = ContentUris.withAppendedId(VedioPayment.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		case ACTIVITY_ORDER:
			rowId = db.insert("Activityordercount", null, values);
			if (rowId > 0) {
				ContentUri = ContentUris.withAppendedId(Activityordercount.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		case STORY_UNPUBLISHED:
			rowId = db.insert("AuthorCenterlist", null, values);
			if (rowId > 0) {
				ContentUri = ContentUris.withAppendedId(AuthorCenterlist.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		case ALIYMESSAGE:
			rowId = db.insert("aliymsgcenter", null, values);
			if (rowId > 0) {
				ContentUri = ContentUris.withAppendedId(aliymessageColum.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		case GAMEDATA:
			rowId = db.insert("gamedata", null, values);
			if (rowId > 0) {
				ContentUri = ContentUris.withAppendedId(gamedata.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// This is null when an insert in any case failed, or when one of the first eight cases
		// broke out after a failed insert.
		return ContentUri;
	}

	//  数据库初始化
	@Override
	public boolean onCreate() {
		// Runs on the main thread at provider start. Building the helper does not open the file,
		// so any schema creation or upgrade is deferred to the first data call.
		InitDB(Constant.CURRENT_USER_DB_NAME);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		// One builder is created per call because setTables and setDistinct change its state.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Only the table is chosen here. Projection, selection and sort come from the caller
		// without any changes.
		switch (sUriMatcher.match(uri)) {
		case TYPE_USERINFO:
			qb.setTables("user_info");
			break;
		case TYPE_BIBLE_COLUMNS_INFO:
			qb.setTables("bible_columns_list_info");
			break;
		case TYPE_BIBLE_INFO_LIST:
			qb.setTables("bible_arcitle_list");
			break;
		case TYPE_DOWNLOAD_VIDEO_INFO:
			qb.setTables("download_video_info");
			break;
		case TYPE_ACTIVITY_INFO:
			qb.setTables("activity_list_info");
			break;
		case TYPE_PARENT_INFO:
			qb.setTables("parent_list_info");
			break;
		case TYPE_COLLECTION_INFO:
			qb.setTables("Collection_info");
			break;
		case TYPE_CITY_INFO:
			qb.setTables("city_info");
			break;
		case TYPE_BINNER_INFO:
			qb.setTables("Binner_info");
			break;
		case TYPE_VEDIO_ONMAND:
			qb.setTables("vedio_ondemand");
			break;
		case TYPE_ACTIVITYORDER_LIST:
			qb.setTables("activityorder_list_info");
			break;
		case VEDIO_PAYMENT:
			qb.setTables("vedio_payment");
			break;
		case ACTIVITY_ORDER:
			qb.setTables("Activityordercount");
			break;
		case STORY_UNPUBLISHED:
			qb.setTables("AuthorCenterlist");
			break;
		case ALIYMESSAGE:
			qb.setTables("aliymsgcenter");
			break;
		case GAMEDATA:
			qb.setTables("gamedata");
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// A readable database is normally the same writable connection, unless the disk is full or
		// read-only.
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// Adds DISTINCT, so rows that are identical across the projected columns collapse into
		// one. Projecting only a non-unique column such as a title can therefore return fewer rows
		// than the table holds.
		qb.setDistinct(true);
		// groupBy and having are passed as null, so grouping is not available through this
		// provider.
		Cursor result = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);

		// Tell the cursor what uri to watch, so it knows when its source data
		// changes
		result.setNotificationUri(getContext().getContentResolver(), uri);
		// The cursor is returned open, and closing it is the caller's job.
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		// Values and where clause go to SQLite without any changes. A null where updates every row
		// in the matched table.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        // Same path-to-table mapping as in delete and query, so a table left out here cannot be
        // updated even though it can be read.
        switch (sUriMatcher.match(uri)) {
        case TYPE_USERINFO:
            count = db.update("user_info", values, where,
                whereArgs);
            break;
        case TYPE_BIBLE_COLUMNS_INFO:
            count = db.update("bible_columns_list_info", values, where,
                whereArgs);
            break;
        case TYPE_BIBLE_INFO_LIST:
            count = db.update("bible_arcitle_list", values, where,
                whereArgs);
            break;
        case TYPE_DOWNLOAD_VIDEO_INFO:
            count = db.update("download_video_info", values, where,
                whereArgs);
            break;
        case TYPE_ACTIVITY_INFO:
        	count = db.update("activity_list_info", values, where,
                    whereArgs);
            break;
        case TYPE_PARENT_INFO:
            count = db.update("parent_list_info", values, where,
                    whereArgs);
            break;
        case TYPE_COLLECTION_INFO:
            count = db.update("Collection_info", values, where,
                    whereArgs);
            break;
        case TYPE_CITY_INFO:
        	count = db.update("city_info", values, where,
                    whereArgs);
            break;
        case TYPE_BINNER_INFO:
        	count = db.update("Binner_info", values, where,
                    whereArgs);
            break;
        case TYPE_VEDIO_ONMAND:
        	count = db.update("vedio_ondemand", values, where,
                    whereArgs);
            break;
        case TYPE_ACTIVITYORDER_LIST:
        	count = db.update("activityorder_list_info", values, where,
                    whereArgs);
            break;
        case VEDIO_PAYMENT:
        	count = db.update("vedio_payment", values, where,
                    whereArgs);
            break;
        case ACTIVITY_ORDER:
        	count = db.update("Activityordercount", values, where,
                    whereArgs);
            break;
        case STORY_UNPUBLISHED:
        	count = db.update("AuthorCenterlist", values, where,
                    whereArgs);
            break;
        case ALIYMESSAGE:
        	count = db.update("aliymsgcenter", values, where,
                    whereArgs);
            break;
        case GAMEDATA:
        	count = db.update("gamedata", values, where,
                    whereArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies the collection URI that was requested, even when no row matched the where
        // clause.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
	}
	
	/**
	 * Creates the helper only, without opening anything. The dbname argument reaches
	 * DatabaseHelper but is not used there, so the file opened is always ZhuDou.db.
	 */
	public void InitDB(String dbname) {
		mOpenHelper = new DatabaseHelper(getContext(), dbname);
	}
	
	
	/**
	 * Owns the schema, which onCreate creates on a fresh file and onUpgrade rebuilds. Every table
	 * has an AUTOINCREMENT _id, which is the row id that insert returns.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = "ZhuDou.db";
		/**
		 * Raising this number makes the framework call onUpgrade on the next open. For example, a
		 * file at 15 opened at 16 runs onUpgrade(db, 15, 16), which discards all cached rows.
		 */
		private static final int DATABASE_VERSION = 16;

		/**
		 * The context and the fixed name and version are passed up to the superclass. A null
		 * CursorFactory means the default cursors are used.
		 */
		DatabaseHelper(Context context, String dbname) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL("CREATE TABLE user_info ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ UserInfoColumns.USERID + " LONG,"
					+ UserInfoColumns.ACCOUNT + " TEXT,"
					+ UserInfoColumns.MOBILE + " TEXT,"
					+ UserInfoColumns.EMAIL + " TEXT,"
					+ UserInfoColumns.PASSWORD + " TEXT,"
					+ UserInfoColumns.NICENAME + " TEXT,"
					+ UserInfoColumns.HEADPHOTO + " TEXT,"
					+ UserInfoColumns.KIDGENDER + " INTEGER,"
					+ UserInfoColumns.AMOUNT + " TEXT,"
					+ UserInfoColumns.KIDAGE + " TEXT,"
					+ UserInfoColumns.POINTS + " INTEGER,"
					+ UserInfoColumns.USERTYPE + " INTEGER,"
					+ UserInfoColumns.AUTHOR + " INTEGER,"
					+ UserInfoColumns.consignee + " TEXT,"
					+ UserInfoColumns.consigneeTel + " TEXT,"
					+ UserInfoColumns.PARENTAREA + " TEXT,"
					+ UserInfoColumns.PARENTBIRTHDAY + " TEXT,"
					+ UserInfoColumns.PARENTGENDER + " INTEGER,"
					+ UserInfoColumns.PARENTNICKNAME + " TEXT,"
					+ UserInfoColumns.INVCODE + " TEXT,"
					+ UserInfoColumns.address + " TEXT,"
					+ UserInfoColumns.city + " TEXT,"
					+ UserInfoColumns.role + " TEXT,"
					+ UserInfoColumns.REGDATE + " TEXT"
					+ ");");
			
			db.execSQL("CREATE TABLE bible_arcitle_list ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ BibleArticleListInfoColumns.actives_id + " LONG,"
					+ BibleArticleListInfoColumns.title + " TEXT,"
					+ BibleArticleListInfoColumns.title_pic + " TEXT,"
					+ BibleArticleListInfoColumns.view_num + " INTEGER,"
					+ BibleArticleListInfoColumns.create_time + " TEXT,"
					+ BibleArticleListInfoColumns.end_time + " TEXT,"
					+ BibleArticleListInfoColumns.begin_time + " TEXT,"
					+ BibleArticleListInfoColumns.content + " TEXT,"
					+ BibleArticleListInfoColumns.join_num + " INTEGER,"
					+ BibleArticleListInfoColumns.status + " INTEGER,"
					+ BibleArticleListInfoColumns.sort + " INTEGER"
					+ ");");
			
			db.execSQL("CREATE TABLE bible_columns_list_info ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ BibleColumnsListInfoColumns.columnId + " LONG,"
					+ BibleColumnsListInfoColumns.orderNum + " INTEGER,"
					+ BibleColumnsListInfoColumns.abstr + " TEXT,"
					+ BibleColumnsListInfoColumns.columnPic + " TEXT,"
					+ BibleColumnsListInfoColumns.name + " LONG"
					+ ");");
			
			// Holds local download state. DOWNLOADSTATE defaults to 0, meaning not finished, and
			// rows inserted without that key start in the not-finished state.
			db.execSQL("CREATE TABLE download_video_info ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ DownloadVideoInfoColumns.MATERIALID + " LONG,"
					+ DownloadVideoInfoColumns.FLAG + " INTEGER," // 1代理是 要下载的视频，0表示的是下载的视频，2表示的是推荐视频
					+ DownloadVideoInfoColumns.DOWNLOADSTATE + " INTEGER DEFAULT 0," // 0表示未下载完毕，1表示下载完毕
					+ DownloadVideoInfoColumns.NAME + " TEXT,"
					+ DownloadVideoInfoColumns.ISADDMUSIC + " INTEGER,"
					+ DownloadVideoInfoColumns.MLENTH + " TEXT,"
					+ DownloadVideoInfoColumns.CODE + " TEXT,"
					+ DownloadVideoInfoColumns.MSIZE + " TEXT,"
					+ DownloadVideoInfoColumns.INTRO + " TEXT,"
					+ DownloadVideoInfoColumns.DOWNPROGRESS + " INTEGER,"
					+ DownloadVideoInfoColumns.BOXID + " INTEGER," //每个节目所在的节目组id
					+ DownloadVideoInfoColumns.CATALOG + " INTEGER," 
					+ DownloadVideoInfoColumns.BOXNAME + " TEXT," // 节目集的名称
					+ DownloadVideoInfoColumns.TAG + " TEXT," 
					+ DownloadVideoInfoColumns.USERACCOUNT + " TEXT," 
					+ DownloadVideoInfoColumns.AUTHOR_ID + " LONG,"	//作者ID
					+ DownloadVideoInfoColumns.AUTHOR_FOLLOW + " INTEGER,"	// 作者综合的粉丝数
					+ DownloadVideoInfoColumns.AUTHOR_NAME + " TEXT,"	// 作者的名称 author_name
					+ DownloadVideoInfoColumns.AUTHOR_PIC + " TEXT,"	// 作者的 头像 urL
					+ DownloadVideoInfoColumns.AUTHOR_ISFOLLOW + " INTEGER,"	// 是否有关注作者 author_isfollow
					+ DownloadVideoInfoColumns.AUTHOR_ISLIKE + " INTEGER,"	// 是否给作者点赞 author_isllke 
					+ DownloadVideoInfoColumns.LAUDNUM + " INTEGER,"	// 点赞的个数 laudId
					+ DownloadVideoInfoColumns.COLLECTION_COUNT + " INTEGER,"	// 收藏的总数
					+ DownloadVideoInfoColumns.ISCOLLECTION + " INTEGER,"	// 是否点赞过收藏  
					+ DownloadVideoInfoColumns.PLAYCOUNT + " INTEGER,"	// 播放的总数 play_num
					+ DownloadVideoInfoColumns.SALEPRICE + " TEXT,"	// 商品的价格 saleprice
					+ DownloadVideoInfoColumns.FILEPATH + " TEXT,"	// 本地文件存储路径
					+ DownloadVideoInfoColumns.SUBCATEGORYID + " LONG,"	// 所属二级分类ID sub_category_id 
					+ DownloadVideoInfoColumns.TEACHERID + " INTEGER,"	// 所属老师的ID，中文诵读teacherid
					+ DownloadVideoInfoColumns.PICURL + " TEXT" // 节目剧照
					+ ");");
			
			db.execSQL("CREATE TABLE activity_list_info ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ ActivityListInfoColumns.ACTIVESID + " LONG,"
					+ ActivityListInfoColumns.KGID + " LONG,"
					+ ActivityListInfoColumns.KGNAME + " TEXT,"
					+ ActivityListInfoColumns.ADDRESS + " TEXT,"
					+ ActivityListInfoColumns.TITLE + " TEXT,"
					+ ActivityListInfoColumns.TITLEPIC + " TEXT,"
					+ ActivityListInfoColumns.STARTDATE + " TEXT,"
					+ ActivityListInfoColumns.PERSONLIMIT + " INTEGER,"
					+ ActivityListInfoColumns.APPLYCOUNT + " INTEGER,"
					+ ActivityListInfoColumns.LOCX + " TEXT,"
					+ ActivityListInfoColumns.LOCY + " TEXT,"
					+ ActivityListInfoColumns.STATUS + " INTEGER,"
					+ ActivityListInfoColumns.CONTENT + " TEXT,"
					+ ActivityListInfoColumns.PROVINCE + " INTEGER,"
					+ ActivityListInfoColumns.CITYID + " LONG,"
					+ ActivityListInfoColumns.SIGNED + " INTEGER,"
					+ ActivityListInfoColumns.CITYNAME + " TEXT"
					+ ");");
			
			// The Javadoc-style blocks in this statement are only Java comments between the string
			// pieces, so they add nothing to the SQL text.
			db.execSQL("CREATE TABLE parent_list_info ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ ParentListInfoColumns.MATERIALID + " LONG,"
					+ ParentListInfoColumns.TITLE + " TEXT,"
					+ ParentListInfoColumns.TITLEPIC + " TEXT,"
					+ ParentListInfoColumns.INTRO + " TEXT,"
					+ ParentListInfoColumns.LIKE_COUNT + " INTEGER,"
					//  play_num 播放量
					+ ParentListInfoColumns.PLAY_COUNT + " INTEGER,"
					+ ParentListInfoColumns.MATERIALTYPE + " INTEGER,"
					+ ParentListInfoColumns.FILEPATH + " TEXT,"
					+ ParentListInfoColumns.MSIZE + " TEXT,"
					+ ParentListInfoColumns.CATALOG + " INTEGER,"
					+ ParentListInfoColumns.AGEGROUP + " INTEGER,"
					+ ParentListInfoColumns.CREATEDATE + " TEXT,"
					+ ParentListInfoColumns.CONTENT + " TEXT,"
					+ ParentListInfoColumns.MLENGTH + " TEXT,"
					+ ParentListInfoColumns.GOODID + " INTEGER,"
					+ ParentListInfoColumns.CODE + " TEXT,"
					+ ParentListInfoColumns.GOODNAME + " TEXT,"
					+ ParentListInfoColumns.BOXINTRO + " TEXT,"
					+ ParentListInfoColumns.TAG + " TEXT,"
					+ ParentListInfoColumns.SALE_PRICE + " TEXT,"
					+ ParentListInfoColumns.USERACCOUNT + " TEXT,"
					+ ParentListInfoColumns.PLAYDATE + " TEXT,"
					+ ParentListInfoColumns.AUTHORNAME + " TEXT," // 作者名称
					+ ParentListInfoColumns.AUTHORID + " LONG," // 作者信息
					+ ParentListInfoColumns.AUTHORPIC + " TEXT,"// 作者头像
					
				
			        /**
			         * 添加的字段
			         */
					/**	作者是否已经被关注	 */
					
					+ ParentListInfoColumns.ISFOLLOW + " INTEGER,"
					/**	判断是否点赞		 */
				
					+ ParentListInfoColumns.ISLIKE + " INTEGER,"
					/**	关注作者的总数		*/
					
					+ ParentListInfoColumns.FOLLOWCOUNT + " INTEGER,"
					/**	收藏总数*/
					+ ParentListInfoColumns.COLLECTION_COUNT + " INTEGER,"
					/**	收藏*/
					+ ParentListInfoColumns.ISCOLLECTION + " INTEGER,"
					+ ParentListInfoColumns.LRCPATH + " TEXT" // 歌词
					
					
					
					+ ");");
			
			db.execSQL("CREATE TABLE Collection_info ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ CollectionListInfoColumns.FAVID + " LONG,"
					+ CollectionListInfoColumns.USERID + " LONG,"
					+ CollectionListInfoColumns.FAVTYPE + " INTEGER,"
					+ CollectionListInfoColumns.RESID + " LONG,"
					+ CollectionListInfoColumns.RESTITLE + " TEXT"
					+ ");");
			
			db.execSQL("CREATE TABLE city_info ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ CityInfoColumns.PCDID + " LONG,"
					+ CityInfoColumns.PCDPARENTID + " LONG,"
					+ CityInfoColumns.PCDNAME + " TEXT,"
					+ CityInfoColumns.CHILDNAME + " TEXT"
					+ ");");
			
			db.execSQL("CREATE TABLE Binner_info ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ BinnerListColumns.ID + " LONG,"
					+ BinnerListColumns.NAME + " TEXT,"
					+ BinnerListColumns.SORT + " TEXT,"
					+ BinnerListColumns.TYPE + " TEXT,"
					+ BinnerListColumns.UPDATE + " TEXT,"
					+ BinnerListColumns.URL + " TEXT,"
					+ BinnerListColumns.LINK + " TEXT"
					+ ");");
			
			// Both columns are TEXT, so material ids and play counts here sort and compare as
			// strings. For example, "10" sorts before "9".
			db.execSQL("CREATE TABLE vedio_ondemand ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ OnDemandColumns.MATERIALID + " TEXT,"
					+ OnDemandColumns.PLAYNUM + " TEXT"
					+ ");");
			
			db.execSQL("CREATE TABLE activityorder_list_info ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ ActivityOrderListInfoColumns.RVACTIVITYID + " LONG," // 报名活动的ID
					+ ActivityOrderListInfoColumns.SCHADDRESS + " TEXT," // 学校的地址
					+ ActivityOrderListInfoColumns.SCHPROVINCENAME + " TEXT,"// 学校的省份名称
					+ ActivityOrderListInfoColumns.SCHCITYNAME + " TEXT,"// 学校的城市名称
					+ ActivityOrderListInfoColumns.SCHID + " TEXT,"// 学校的ID
					+ ActivityOrderListInfoColumns.SCHTYPE + " TEXT,"// 学校的type
					+ ActivityOrderListInfoColumns.SCHNAME + " TEXT,"// 学校的名称
					+ ActivityOrderListInfoColumns.RVCREATETIME + " TEXT,"// activity的创建时间
					+ ActivityOrderListInfoColumns.SCHCREATETIME + " TEXT,"// school的创建时间
					+ ActivityOrderListInfoColumns.RVSCHOOLID + " TEXT,"// school的ID
					+ ActivityOrderListInfoColumns.SCHDISTINCTNAME + " TEXT,"// school的区域或者县的名称
					+ ActivityOrderListInfoColumns.RVCONTACTMOBILE + " TEXT,"// 用户的号码
					+ ActivityOrderListInfoColumns.REVERSED + " INTEGER,"// 用户的rvid
					+ ActivityOrderListInfoColumns.SCHCODE + " TEXT"
					
					
					+ ");");
			
			// A single-column table of material ids. With query's DISTINCT, a material id inserted
			// twice is still returned once.
			db.execSQL("CREATE TABLE vedio_payment ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ VedioPayment.MATERIALID + " LONG"
					+ ");");
			db.execSQL("CREATE TABLE Activityordercount ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ Activityordercount.SCHOOLID + " LONG"
					+ ");");
			db.execSQL("CREATE TABLE AuthorCenterlist ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ AuthorCenterlist.TITLE + " TEXT,"
					+ AuthorCenterlist.MEDIA_INFO + " TEXT,"
					+ AuthorCenterlist.MEDIA_PATH + " TEXT,"
					+ AuthorCenterlist.MEDIA_PIC + " TEXT,"
					+ AuthorCenterlist.ACCOUNT + " TEXT,"
					+ AuthorCenterlist.MEDIA_SIZE + " LONG,"
					+ AuthorCenterlist.AUTHORID + " INTEGER,"
					+ AuthorCenterlist.CREATE_TIME + " TEXT,"
					+ AuthorCenterlist.MEDIA_TIEM + " TEXT"
					+ ");");
			db.execSQL("CREATE TABLE aliymsgcenter ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ aliymessageColum.TIMAE + " TEXT,"
					+ aliymessageColum.TITILE + " TEXT,"
					+ aliymessageColum.CONTENT + " TEXT,"
					+ aliymessageColum.ACCOUNT + " TEXT,"
					+ aliymessageColum.SHOWMESSAGE + " INTEGER,"
					+ aliymessageColum.MESSAGETYPE + " INTEGER,"
					+ aliymessageColum.MSGCATEGORY + " INTEGER,"
					+ aliymessageColum.READED + " TEXT"
					+ ");");
			// Declares its own ID column next to _id. The two are separate, and only _id is the
			// row id that insert returns.
			db.execSQL("CREATE TABLE gamedata ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					
					+ gamedata.SOUNDPATH + " TEXT,"
					+ gamedata.QUESTIONTEXT + " TEXT,"
					+ gamedata.ANSWER + " TEXT,"
					+ gamedata.VIDEOPATH + " TEXT,"
					+ gamedata.ID + " INTEGER,"
					+ gamedata.TITLE + " TEXT,"
					+ gamedata.CATEGORY + " TEXT,"
					+ gamedata.BREAKED + " INTEGER"
					+ ");");
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Utils.LogLock("数据库升级" + oldVersion + "----------------" + newVersion);
			if (db != null) {
				// sqlite_master lists every table. sqlite_sequence is skipped because SQLite keeps
				// it internally for the AUTOINCREMENT counters, and it cannot be dropped.
				Cursor cursor = db.rawQuery(
						"SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'", null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// Drops each listed table by name, including any table no longer created
						// by onCreate, so none survive the rebuild.
						db.execSQL("DROP TABLE " + cursor.getString(0));
					}
				}
				// The cursor is closed only after every DROP has run, because the loop still reads
				// from it.
				if (cursor != null) {
					cursor.close();
				}
			}
			// Recreates the current schema in the now-empty database. This only works because
			// every table was dropped first, since the CREATE statements fail if a table already
			// exists.
			onCreate(db);
		}
	}
	
}
