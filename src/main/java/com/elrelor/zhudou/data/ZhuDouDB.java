package com.elrelor.zhudou.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZDColumns.BibleArticleListInfoColumns;
import com.elrelor.zhudou.data.ZDColumns.BinnerListColumns;
import com.elrelor.zhudou.data.ZDColumns.CityInfoColumns;
import com.elrelor.zhudou.data.ZDColumns.DownloadVideoInfoColumns;
import com.elrelor.zhudou.data.ZDColumns.ParentListInfoColumns;
import com.elrelor.zhudou.data.ZDColumns.UserInfoColumns;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.struct.ZDStruct.BibleArticleStruct;
import com.elrelor.zhudou.struct.ZDStruct.Binner;
import com.elrelor.zhudou.struct.ZDStruct.CityInfoStruct;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;
import com.elrelor.zhudou.struct.ZDStruct.GameStruct;
import com.elrelor.zhudou.struct.ZDStruct.MessageCenter;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.struct.ZDStruct.UserInfoStruct;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 数据查询和操作
 *
 */
public class ZhuDouDB {

	/**
	 * Context used by methods that take no Context argument, which are mainly the add and update
	 * methods. It is whatever was passed to the constructor, and the query and delete methods
	 * mostly use their own argument, so the two may be different contexts.
	 */
	private Context context;
	/**
	 * Shared instance handed out by getInstance. It is assigned only while still null, so once
	 * created it is never replaced, and its context stays the one from the first call.
	 */
	private static ZhuDouDB mZhuDouDB;

	/**
	 * Public, so callers can also build separate instances beside the shared one. Each instance
	 * keeps its own context for its inserts and updates.
	 */
	public ZhuDouDB(Context context) {
		this.context = context;
	}

	/**
	 * Lazily creates the shared instance on the first call. Later calls ignore their argument:
	 * after getInstance(a) and then getInstance(b), both return the object built with a, so its
	 * inserts and updates go through a's ContentResolver.
	 */
	public static ZhuDouDB getInstance(Context context) {
		if (mZhuDouDB == null) {
			mZhuDouDB = new ZhuDouDB(context);
		}
		return mZhuDouDB;

	}

	/**
	 * 增加广告表数据
	 */
	public long AddBinnerInfoData(Binner mInfoStruct) {
		// Every Binner field is written, including id. The stored ID therefore comes from the
		// struct rather than from the provider, and UpdateBinner relies on this same value to find
		// the row again.
		ContentValues mContentValues = new ContentValues();
		mContentValues.put(BinnerListColumns.ID, mInfoStruct.id);
		mContentValues.put(BinnerListColumns.NAME, mInfoStruct.name);
		mContentValues.put(BinnerListColumns.SORT, mInfoStruct.sort);
		mContentValues.put(BinnerListColumns.TYPE, mInfoStruct.type);
		mContentValues.put(BinnerListColumns.UPDATE, mInfoStruct.update_time);
		mContentValues.put(BinnerListColumns.URL, mInfoStruct.url);
		mContentValues.put(BinnerListColumns.LINK, mInfoStruct.link);

		// ContentResolver.insert returns the URI of the new row, or null when the provider does
		// not insert. The numeric row id is taken from the last path segment of that URI.
		Uri uri = context.getContentResolver().insert(
				BinnerListColumns.CONTENT_URI, mContentValues);

		// Starts at -1 so that a null URI skips the parse and the method returns -1. A URI ending
		// in /12 yields 12, which is returned unchanged.
		long rowId = -1;
		if (uri != null) {
			rowId = ContentUris.parseId(uri);
			if (rowId < 0) {
				// 返回值小于0,则认为写入失败
				return -1;
			}
		}
		return rowId;
	}

	/**
	 * 判断当前广告是否存在
	 */
	public boolean BinnerExist(Context context, int id) {
		// Declared outside the try so the finally block can close whatever the query returned,
		// including on the paths that return from inside the try.
		Cursor mCursor = null;
		try {

			String mColumn = "";
			// Compares ID against the id rendered as quoted text; for id 7 the clause is the ID
			// column name followed by ='7'. The empty string assigned on the line above is
			// overwritten at once.
			mColumn = BinnerListColumns.ID + " ='" + id + "'";

			// A null projection and no sort order fetch every column of the matching rows,
			// although only the row count is used.
			mCursor = context.getContentResolver().query(
					BinnerListColumns.CONTENT_URI, null, mColumn, null, null);
			int count = 0;
			// A null cursor skips this block and reaches the final return false, so a failed query
			// and a missing banner both produce false.
			if (mCursor != null) {
				count = mCursor.getCount();
				if (count != 0) {
					return true;
				}

				return false;
			}
		} finally {
			// The isClosed check keeps close from running on a cursor that is already closed. This
			// block also runs when the try returns true or false.
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return false;
	}
	
	/**
	 * 更新广告表
	 */
	public long UpdateBinner(Binner binner) {

		String selection = "";
		// Uses the same quoted ID clause as BinnerExist, so an id that BinnerExist reports present
		// is one this update will match.
		selection = BinnerListColumns.ID + "='" + binner.id+"'";

		// All seven banner columns are rewritten, including ID itself, which gets back the same
		// value the selection matched on.
		ContentValues mContentValues = new ContentValues();
		mContentValues.put(BinnerListColumns.ID, binner.id);
		mContentValues.put(BinnerListColumns.NAME, binner.name);
		mContentValues.put(BinnerListColumns.SORT, binner.sort);
		mContentValues.put(BinnerListColumns.TYPE, binner.type);
		mContentValues.put(BinnerListColumns.UPDATE, binner.update_time);
		mContentValues.put(BinnerListColumns.URL, binner.url);
		mContentValues.put(BinnerListColumns.LINK, binner.link);

		// ContentResolver.update returns the number of rows changed, not a row id. With the ID
		// clause above, 0 means no banner with this id exists.
		long rowId = context.getContentResolver().update(
				BinnerListColumns.CONTENT_URI, mContentValues, selection, null);

		// A negative count becomes -1; 0 and positive counts pass through unchanged.
		if (rowId < 0) {
			rowId = -1;
		}

		return rowId;
	}

	/**
	 * 查询当前广告
	 */
	public List<Binner> Getbinnerlist(Context context) {
		// Created up front so that an empty table returns an empty list. A null cursor returns
		// null instead, as the else branch below shows.
		List<Binner> binnerList = new ArrayList<Binner>();
		Cursor mCursor = null;
		try {
			// No selection and no sort order, so the list keeps whatever order the provider
			// returns rows in.
			mCursor = context.getContentResolver().query(
					BinnerListColumns.CONTENT_URI, null, null, null, null);
			int count = 0;

			if (mCursor != null) {
				count = mCursor.getCount();
				if (count != 0) {
					// A fresh cursor sits before the first row, so moveToNext visits each row once
					// and stops after the last.
					while (mCursor.moveToNext()) {
						// One new Binner per row. getColumnIndexOrThrow throws
						// IllegalArgumentException if a column is missing; that exception leaves
						// the method, and the finally block still closes the cursor.
						Binner temp = new Binner();
						temp.id = mCursor.getInt(mCursor
								.getColumnIndexOrThrow(BinnerListColumns.ID));
						temp.name = mCursor.getString(mCursor
								.getColumnIndexOrThrow(BinnerListColumns.NAME));
						temp.sort = mCursor.getInt(mCursor
								.getColumnIndexOrThrow(BinnerListColumns.SORT));
						temp.type = mCursor.getInt(mCursor
								.getColumnIndexOrThrow(BinnerListColumns.TYPE));
						temp.url = mCursor.getString(mCursor
								.getColumnIndexOrThrow(BinnerListColumns.URL));

						temp.update_time = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(BinnerListColumns.UPDATE));
						temp.link = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(BinnerListColumns.LINK));

						
						binnerList.add(temp);
					}

					// Returns the same list object that the return after the if gives for an empty
					// table. The count check only decides which return statement is reached.
					return binnerList;
				}
			} else {
				// Null only when the provider gave no cursor, so callers must treat null
				// separately from an empty list.
				return null;
			}

			return binnerList;
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
	}

	/**
	 * 清除广告内容
	 */
	public long clearBinner(Context context) {
		// A null selection deletes every banner row. The returned number is the count of rows
		// removed, widened from int to long.
		return context.getContentResolver().delete(
				BinnerListColumns.CONTENT_URI, null, null);
	}

	/**
	 * 增加用户信息数据表
	 */
	public long AddUserInfoData(UserInfoStruct mInfoStruct) {
		// The struct fields are mapped one to one onto columns. AUTHOR is filled from the anchor
		// field and PARENTGENDER from parentkidGender, and GetPersonalInfo reads them back into
		// those same fields.
		ContentValues mContentValues = new ContentValues();
		mContentValues.put(UserInfoColumns.USERID, mInfoStruct.userId);
		mContentValues.put(UserInfoColumns.MOBILE, mInfoStruct.mobile);
		mContentValues.put(UserInfoColumns.ACCOUNT, mInfoStruct.account);
		mContentValues.put(UserInfoColumns.EMAIL, mInfoStruct.email);
		mContentValues.put(UserInfoColumns.PASSWORD, mInfoStruct.password);
		mContentValues.put(UserInfoColumns.NICENAME, mInfoStruct.niceName);
		mContentValues.put(UserInfoColumns.HEADPHOTO, mInfoStruct.headPhoto);
		mContentValues.put(UserInfoColumns.KIDGENDER, mInfoStruct.kidGender);
		mContentValues.put(UserInfoColumns.KIDAGE, mInfoStruct.kidAge);
		mContentValues.put(UserInfoColumns.POINTS, mInfoStruct.points);
		mContentValues.put(UserInfoColumns.USERTYPE, mInfoStruct.userType);
		mContentValues.put(UserInfoColumns.REGDATE, mInfoStruct.regDate);
		mContentValues.put(UserInfoColumns.consignee, mInfoStruct.consignee);
		mContentValues.put(UserInfoColumns.consigneeTel,
				mInfoStruct.consigneeTel);
		mContentValues.put(UserInfoColumns.address, mInfoStruct.address);
		mContentValues.put(UserInfoColumns.city, mInfoStruct.city);
		mContentValues.put(UserInfoColumns.role, mInfoStruct.role);
		mContentValues.put(UserInfoColumns.AMOUNT, mInfoStruct.amount);
		mContentValues.put(UserInfoColumns.AUTHOR, mInfoStruct.anchor);
		mContentValues.put(UserInfoColumns.PARENTAREA, mInfoStruct.parentArea);
		mContentValues.put(UserInfoColumns.PARENTBIRTHDAY,
				mInfoStruct.parentbirthday);
		mContentValues.put(UserInfoColumns.PARENTGENDER,
				mInfoStruct.parentkidGender);
		mContentValues.put(UserInfoColumns.PARENTNICKNAME,
				mInfoStruct.parentnickname);
		mContentValues.put(UserInfoColumns.INVCODE, mInfoStruct.invCode);
		// Same insert-and-parse pattern as AddBinnerInfoData: a null URI or a negative parsed id
		// gives -1, and any other parsed id is returned as is.
		Uri uri = context.getContentResolver().insert(
				UserInfoColumns.CONTENT_URI, mContentValues);

		long rowId = -1;
		if (uri != null) {
			rowId = ContentUris.parseId(uri);
			if (rowId < 0) {
				// 返回值小于0,则认为写入失败
				return -1;
			}
		}
		return rowId;
	}

	/**
	 * 判断当前用户信息是否存在
	 */
	public boolean JudgeUserinfoExist(Context context, long mAccount) {
		// Declared before the try so the finally block can close it on both return paths.
		Cursor mCursor = null;
		try {

			String mColumn = "";
			// Matches on the ACCOUNT column even though the argument is a long. For 1001 the
			// clause reads ACCOUNT ='1001', so the stored account text must equal the decimal
			// digits exactly.
			mColumn = UserInfoColumns.ACCOUNT + " ='" + mAccount + "'";

			mCursor = context.getContentResolver().query(
					UserInfoColumns.CONTENT_URI, null, mColumn, null, null);
			int count = 0;
			// A null cursor falls through to the final return false, the same result as no match.
			if (mCursor != null) {
				count = mCursor.getCount();
				if (count != 0) {
					return true;
				}

				return false;
			}
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return false;
	}

	/**
	 * 更新用户信息表
	 */
	public long UpdateUserInfoData(UserInfoStruct mInfoStruct) {
		String selection = "";
		// Matches rows by USERID, whereas JudgeUserinfoExist looks rows up by ACCOUNT. An
		// existence check and this update agree only when both values sit in the same stored row.
		selection = UserInfoColumns.USERID + "='" + mInfoStruct.userId + "'";
		// Every column written by AddUserInfoData is written again here, USERID included, so the
		// update replaces the whole row's contents.
		ContentValues mContentValues = new ContentValues();
		mContentValues.put(UserInfoColumns.USERID, mInfoStruct.userId);
		mContentValues.put(UserInfoColumns.MOBILE, mInfoStruct.mobile);
		mContentValues.put(UserInfoColumns.ACCOUNT, mInfoStruct.account);
		mContentValues.put(UserInfoColumns.EMAIL, mInfoStruct.email);
		mContentValues.put(UserInfoColumns.PASSWORD, mInfoStruct.password);
		mContentValues.put(UserInfoColumns.NICENAME, mInfoStruct.niceName);
		mContentValues.put(UserInfoColumns.HEADPHOTO, mInfoStruct.headPhoto);
		mContentValues.put(UserInfoColumns.KIDGENDER, mInfoStruct.kidGender);
		mContentValues.put(UserInfoColumns.KIDAGE, mInfoStruct.kidAge);
		mContentValues.put(UserInfoColumns.POINTS, mInfoStruct.points);
		mContentValues.put(UserInfoColumns.USERTYPE, mInfoStruct.userType);
		mContentValues.put(UserInfoColumns.REGDATE, mInfoStruct.regDate);
		mContentValues.put(UserInfoColumns.consignee, mInfoStruct.consignee);
		mContentValues.put(UserInfoColumns.consigneeTel,
				mInfoStruct.consigneeTel);
		mContentValues.put(UserInfoColumns.address, mInfoStruct.address);
		mContentValues.put(UserInfoColumns.city, mInfoStruct.city);
		mContentValues.put(UserInfoColumns.role, mInfoStruct.role);
		mContentValues.put(UserInfoColumns.AMOUNT, mInfoStruct.amount);
		mContentValues.put(UserInfoColumns.AUTHOR, mInfoStruct.anchor);
		mContentValues.put(UserInfoColumns.PARENTAREA, mInfoStruct.parentArea);
		mContentValues.put(UserInfoColumns.PARENTBIRTHDAY,
				mInfoStruct.parentbirthday);
		mContentValues.put(UserInfoColumns.PARENTGENDER,
				mInfoStruct.parentkidGender);
		mContentValues.put(UserInfoColumns.PARENTNICKNAME,
				mInfoStruct.parentnickname);
		mContentValues.put(UserInfoColumns.INVCODE, mInfoStruct.invCode);
		// The result is the number of user rows changed; 0 means no row had this userId.
		long mRowId = context.getContentResolver().update(
				UserInfoColumns.CONTENT_URI, mContentValues, selection, null);

		// Negative counts become -1, while 0 and positive counts pass through.
		if (mRowId < 0) {
			mRowId = -1;

		}
		return mRowId;
	}

	/**
	 * 获取当前用户信息表
	 */
	public UserInfoStruct GetPersonalInfo(Context context) {
		// Stays null when the table is empty, so "no cursor" and "no rows" both give null to the
		// caller.
		UserInfoStruct tem = null;
		Cursor mCursor = null;
		try {

			// Reads the whole user table without a selection. Only the first row the cursor yields
			// is turned into a struct.
			mCursor = context.getContentResolver().query(
					UserInfoColumns.CONTENT_URI, null, null, null, null);

			int count = 0;
			if (mCursor != null) {
				count = mCursor.getCount();
				if (count != 0) {
					// An if rather than a loop, so any rows after the first are ignored.
					if (mCursor.moveToNext()) {
						tem = new UserInfoStruct();

						tem.userId = mCursor.getInt(mCursor
								.getColumnIndexOrThrow(UserInfoColumns.USERID));
						tem.account = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(UserInfoColumns.ACCOUNT));

						tem.mobile = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(UserInfoColumns.MOBILE));

						tem.email = mCursor.getString(mCursor
								.getColumnIndexOrThrow(UserInfoColumns.EMAIL));

						tem.password = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(UserInfoColumns.PASSWORD));

						tem.niceName = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(UserInfoColumns.NICENAME));
						tem.headPhoto = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(UserInfoColumns.HEADPHOTO));

						// kidGender, points, userType, anchor and parentkidGender are read as
						// ints, while kidAge, role and amount are read as strings, matching how
						// they were put into ContentValues.
						tem.kidGender = mCursor.getInt(mCursor
								.getColumnIndexOrThrow(UserInfoColumns.KIDGENDER));

						tem.kidAge = mCursor.getString(mCursor
								.getColumnIndexOrThrow(UserInfoColumns.KIDAGE));
						tem.points = mCursor.getInt(mCursor
								.getColumnIndexOrThrow(UserInfoColumns.POINTS));

						tem.userType = mCursor.getInt(mCursor
								.getColumnIndexOrThrow(UserInfoColumns.USERTYPE));

						tem.regDate = mCursor.getString(mCursor
								.getColumnIndexOrThrow(UserInfoColumns.REGDATE));

						tem.consignee = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(UserInfoColumns.consignee));

						tem.consigneeTel = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(UserInfoColumns.consigneeTel));

						tem.address = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(UserInfoColumns.address));

						tem.city = mCursor.getString(mCursor
								.getColumnIndexOrThrow(UserInfoColumns.city));

						tem.role = mCursor.getString(mCursor
								.getColumnIndexOrThrow(UserInfoColumns.role));
						tem.amount = mCursor.getString(mCursor
								.getColumnIndexOrThrow(UserInfoColumns.AMOUNT));

						tem.anchor = mCursor.getInt(mCursor
								.getColumnIndexOrThrow(UserInfoColumns.AUTHOR));

						tem.parentArea = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(UserInfoColumns.PARENTAREA));
						tem.parentbirthday = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(UserInfoColumns.PARENTBIRTHDAY));
						tem.parentkidGender = mCursor
								.getInt(mCursor
										.getColumnIndexOrThrow(UserInfoColumns.PARENTGENDER));
						tem.parentnickname = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(UserInfoColumns.PARENTNICKNAME));

						tem.invCode = mCursor.getString(mCursor
								.getColumnIndexOrThrow(UserInfoColumns.INVCODE));

					}
					// Returned when the table had rows; tem holds the first row at this point.
					return tem;
				}
			} else {
				return null;
			}

			// Reached only when the cursor was non-null but empty, so tem is still null here.
			return tem;
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}

	}

	/**
	 * 清除用户信息表
	 */
	public long ClearUserInfo(Context context) {
		// A null selection removes every user-info row; the result is the count of rows deleted.
		return context.getContentResolver().delete(
				UserInfoColumns.CONTENT_URI, null, null);
	}

	/***
	 *
	 * 写入城市信息
	 *
	 */

	public long AddCityListInfoData(CityInfoStruct mInfoStruct) {
		// Stores the four city fields; pcdId and pcdParentId are the ids read back later with
		// getLong.
		ContentValues mContentValues = new ContentValues();
		mContentValues.put(CityInfoColumns.PCDID, mInfoStruct.pcdId);
		mContentValues.put(CityInfoColumns.PCDPARENTID,
				mInfoStruct.pcdParentId);
		mContentValues.put(CityInfoColumns.PCDNAME, mInfoStruct.pcdName);
		mContentValues.put(CityInfoColumns.CHILDNAME, mInfoStruct.childname);

		// Uses the stored context. A null URI or a negative parsed id gives -1.
		Uri uri = context.getContentResolver().insert(
				CityInfoColumns.CONTENT_URI, mContentValues);

		long rowId = -1;
		if (uri != null) {
			rowId = ContentUris.parseId(uri);
			if (rowId < 0) {
				// 返回值小于0,则认为写入失败
				return -1;
			}
		}
		return rowId;
	}

	/**
	 * 获取城市列表信息
	 */
	public List<CityInfoStruct> GetDownloadStruct(Context context) {
		// Although it shares its name with the download lookup further down, this overload reads
		// the city table; Java picks it because it takes a single Context argument.
		List<CityInfoStruct> cityList = new ArrayList<CityInfoStruct>();
		Cursor mCursor = null;
		try {
			// Fetches all city rows with no filter or sort order.
			mCursor = context.getContentResolver().query(
					CityInfoColumns.CONTENT_URI, null, null, null, null);
			int count = 0;

			if (mCursor != null) {
				count = mCursor.getCount();
				if (count != 0) {
					// Builds one CityInfoStruct per row in cursor order; the four fields mirror
					// the columns written by AddCityListInfoData.
					while (mCursor.moveToNext()) {
						CityInfoStruct temp = new CityInfoStruct();
						temp.pcdParentId = mCursor.getLong(mCursor
								.getColumnIndexOrThrow(CityInfoColumns.PCDPARENTID));
						temp.pcdName = mCursor.getString(mCursor
								.getColumnIndexOrThrow(CityInfoColumns.PCDNAME));
						temp.pcdId = mCursor.getLong(mCursor
								.getColumnIndexOrThrow(CityInfoColumns.PCDID));
						temp.childname = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(CityInfoColumns.CHILDNAME));
						cityList.add(temp);
					}

					return cityList;
				}
			} else {
				// Null only for a missing cursor; an empty table returns the empty list from the
				// return after the if.
				return null;
			}

			return cityList;
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
	}

	/**
	 * 清除城市列表
	 */
	public long Clearcity(Context context) {
		// Deletes every city row and returns how many were removed.
		return context.getContentResolver().delete(
				CityInfoColumns.CONTENT_URI, null, null);
	}
	
	/***
	 *
	 * 写入文章列表数据
	 *
	 */

	public long AddBibleArticleListInfoData(BibleArticleStruct mInfoStruct) {
		// Copies all eleven article fields. actives_id is the value GetBibleArticleList later
		// reads back with getLong.
		ContentValues mContentValues = new ContentValues();
		mContentValues.put(BibleArticleListInfoColumns.actives_id, mInfoStruct.actives_id);
		mContentValues.put(BibleArticleListInfoColumns.title,
				mInfoStruct.title);
		mContentValues.put(BibleArticleListInfoColumns.title_pic, mInfoStruct.title_pic);
		mContentValues.put(BibleArticleListInfoColumns.view_num, mInfoStruct.view_num);
		mContentValues.put(BibleArticleListInfoColumns.create_time, mInfoStruct.create_time);
		mContentValues.put(BibleArticleListInfoColumns.content, mInfoStruct.content);
		mContentValues.put(BibleArticleListInfoColumns.end_time, mInfoStruct.end_time);
		mContentValues.put(BibleArticleListInfoColumns.begin_time, mInfoStruct.begin_time);
		mContentValues.put(BibleArticleListInfoColumns.sort, mInfoStruct.sort);
		mContentValues.put(BibleArticleListInfoColumns.join_num, mInfoStruct.join_num);
		mContentValues.put(BibleArticleListInfoColumns.status, mInfoStruct.status);

		// Uses the stored context; a null URI or a negative parsed id yields -1.
		Uri uri = context.getContentResolver().insert(
				BibleArticleListInfoColumns.CONTENT_URI, mContentValues);

		long rowId = -1;
		if (uri != null) {
			rowId = ContentUris.parseId(uri);
			if (rowId < 0) {
				// 返回值小于0,则认为写入失败
				return -1;
			}
		}
		return rowId;
	}

	

    /**
     * 清空圣经列表
     *
     * @param context
     * @return 删除的条数，失败或无记录时为0
     */
    public long clearBible(Context context) {
        // Declared outside the try so the finally block can close it even when the delete or the
        // query throws.
        Cursor cursor = null;
        int count = 0;
        try {
            // The query only tests whether the article table has any rows before deleting them.
            cursor = context.getContentResolver()
                    .query(ZDColumns.BibleArticleListInfoColumns.CONTENT_URI, null, null, null, null);

            // A missing cursor is reported as 0, the same value as an empty table.
            if (cursor == null) {
                return 0;
            }
            if (cursor.getCount() != 0) {
                // A null selection deletes every article row. The int count returned by delete
                // becomes the method's long result.
                count = context.getContentResolver()
                        .delete(ZDColumns.BibleArticleListInfoColumns.CONTENT_URI, null, null);
            }
        } catch (Exception e) {
            // Any exception from the query or the delete is printed and turned into 0, so callers
            // cannot tell failure from an empty table.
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
     * 清空预约活动
     *
     * @param context
     * @return 删除的条数，失败或无记录时为0
     */
    public long clearorderactivity(Context context) {
        // Same check-then-delete pattern as clearBible, applied to the activity-order table.
        Cursor cursor = null;
        int count = 0;
        try {
            // Only the row count is used; the delete below is skipped when the table is already
            // empty.
            cursor = context.getContentResolver()
                    .query(ZDColumns.ActivityOrderListInfoColumns.CONTENT_URI, null, null, null, null);

            if (cursor == null) {
                return 0;
            }
            if (cursor.getCount() != 0) {
                // Removes every order row and keeps the count for the return.
                count = context.getContentResolver()
                        .delete(ZDColumns.ActivityOrderListInfoColumns.CONTENT_URI, null, null);
            }
        } catch (Exception e) {
            // Any failure is printed and reported as 0, the same value as "nothing to delete".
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
        // Unlike Getbinnerlist, this method returns the empty list rather than null when the
        // cursor is null, so callers need no null check.
        ArrayList<ZDStruct.ActivityOrderStruct> ret = new ArrayList<ZDStruct.ActivityOrderStruct>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(ZDColumns.ActivityOrderListInfoColumns.CONTENT_URI, null, null, null, null);

            if (cursor == null) {
                return ret;
            }
            if (cursor.getCount() == 0) {
                return ret;
            }

            // Builds one ActivityOrderStruct per row. rvActivityId is read as a long and reversed
            // as an int; all other fields are read as strings.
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
                struct.rvActivityId = cursor.getLong(cursor.getColumnIndexOrThrow(ZDColumns
                        .ActivityOrderListInfoColumns.RVACTIVITYID));
                struct.schCreateTime = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ActivityOrderListInfoColumns.SCHCREATETIME));
                struct.rvSchoolId = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ActivityOrderListInfoColumns.RVSCHOOLID));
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
        // All fourteen order fields are copied; Addorderactivity and GetorderactivityList use the
        // same column set.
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
        // Uses the stored context, not a per-call one.
        Uri uri = context.getContentResolver().insert(ZDColumns.ActivityOrderListInfoColumns.CONTENT_URI,
                values);
        // A null URI skips to the final -1. Otherwise a negative parsed id becomes -1, and any
        // other id is returned.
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
     * 取圣经文章列表
     *
     * @param context
     * @return 文章列表，查询不到时为空列表
     */
    public ArrayList<ZDStruct.BibleArticleStruct> GetBibleArticleList(Context context) {
        // Returned as is on a null cursor or an empty table, so this method never returns null.
        ArrayList<ZDStruct.BibleArticleStruct> ret = new ArrayList<ZDStruct.BibleArticleStruct>();
        Cursor cursor = null;
        try {
            // Reads the article table without a filter or sort order; the list keeps cursor order.
            cursor = context.getContentResolver()
                    .query(ZDColumns.BibleArticleListInfoColumns.CONTENT_URI, null, null, null, null);

            if (cursor == null) {
                return ret;
            }
            if (cursor.getCount() == 0) {
                return ret;
            }

            while (cursor.moveToNext()) {
                ZDStruct.BibleArticleStruct struct = new ZDStruct.BibleArticleStruct();
                // actives_id is read as a long; view_num, join_num, sort and status are read as
                // ints, matching AddBibleArticleListInfoData.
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
        // Copies the seventeen activity fields, including the location pair locX and locY and the
        // signed value.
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
        // A null URI or a negative parsed id gives -1; any other id is returned.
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
        // Stays null unless at least one row matches.
        ZDStruct.ParentCCStruct result = null;
        try {
            // Matches on MATERIALID as quoted text; for id 42 the clause reads MATERIALID ='42'.
            String where = ZDColumns.ParentListInfoColumns.MATERIALID + " ='" + id + "'";
            cursor = context.getContentResolver()
                    .query(ZDColumns.ParentListInfoColumns.CONTENT_URI, null, where, null, null);
            if (cursor == null) {
                return null;
            }

            // result is still null here, so an empty match gives the same null as a missing
            // cursor.
            if (cursor.getCount() == 0) {
                return result;
            }
            // Each matching row overwrites result. If material 42 is stored twice, the struct
            // returned is built from the row the cursor yields last.
            while (cursor.moveToNext()) {
                // Every column except PLAY_COUNT is read, so play_count and buyed keep whatever a
                // new ParentCCStruct holds.
                ZDStruct.ParentCCStruct struct = new ZDStruct.ParentCCStruct();
                struct.materialId = cursor.getLong(cursor.getColumnIndexOrThrow(ZDColumns
                        .ParentListInfoColumns.MATERIALID));
                struct.title = cursor.getString(cursor.getColumnIndexOrThrow(ZDColumns
                        .ParentListInfoColumns.TITLE));
                // The TITLEPIC column feeds media_pic, the same pairing used when rows are added
                // and updated.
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
                        .AUTHORPIC));
                // The FOLLOWCOUNT column maps to author_follow, matching the add and update
                // methods.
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
        // Declared before the try so the finally block closes it on all three return paths.
        Cursor cursor = null;
        try {
            // Quoted MATERIALID clause, the same form GetParent and the delete below use.
            String where = ZDColumns.ParentListInfoColumns.MATERIALID + " ='" + id +
                    "'";
            cursor = context.getContentResolver().query(ZDColumns.ParentListInfoColumns.CONTENT_URI,
                    null, where, null, null);
            // A missing cursor is reported as "not present".
            if (cursor == null) {
                return false;
            }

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


    /**
     * Deletes the play-history rows for one material id after confirming at least one exists. It
     * returns the number deleted, or 0 when nothing matched, when the query gave no cursor, or
     * when anything threw.
     */
    public long clearParentColumnsListInfoData(Context context, long materialId) {
        long count;
        Cursor cursor = null;
        int iCount = 0;
        try {
            Uri uri = ZDColumns.ParentListInfoColumns.CONTENT_URI;
            // The same clause serves both the existence query and the delete, so the delete
            // targets the rows the query just counted.
            String where = ZDColumns.ParentListInfoColumns.MATERIALID + " ='" + materialId + "'";
            cursor = context.getContentResolver().query(uri, null, where, null, null);
            if(cursor == null)
                return 0;
            if (cursor.getCount() == 0) {
                return 0;
            }
            // Returns the number of rows removed; with one history row for the material, the
            // result is 1.
            iCount = context.getContentResolver().delete(uri, where, null);
            count = iCount;
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are printed and reported as 0, the same value as "no such row".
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
        // Holds each row's account text during the scan; the initial empty value is never tested.
        Cursor cursor = null;
        String userAccount2 = "";
        try {
            Uri uri = ZDColumns.ParentListInfoColumns.CONTENT_URI;
            cursor = context.getContentResolver().query(uri, null, null, null,
                    null);
            // The || short-circuits, so getCount is never called on a null cursor.
            if ((cursor == null) || (cursor.getCount() == 0)) {
                return false;
            }
            while (cursor.moveToNext()) {
                userAccount2 = cursor.getString(cursor
                        .getColumnIndexOrThrow(ZDColumns.ParentListInfoColumns.USERACCOUNT));
                // True at the first row whose account contains "public" but not userAccount. With
                // userAccount "u1", a stored "public#u2" returns true, while "public#u1" does not.
                // An empty userAccount is contained in every string, so the method then returns
                // false. userAccount must not be null, because String.contains(null) throws
                // NullPointerException.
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
        // Returned unchanged when there is no cursor or no rows, so the method never returns null.
        Cursor cursor = null;
        List<ZDStruct.ParentCCStruct> parentlsit = new ArrayList<ZDStruct.ParentCCStruct>();
        try {
            Uri uri = ZDColumns.ParentListInfoColumns.CONTENT_URI;
            cursor = context.getContentResolver().query(uri, null, null, null,
                    null);
            if ((cursor == null) || (cursor.getCount() == 0)) {
                return parentlsit;
            }
            // Builds one struct per history row, then keeps it only if the account test at the end
            // of the loop passes.
            while (cursor.moveToNext()) {
                ZDStruct.ParentCCStruct parent = new ZDStruct.ParentCCStruct();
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
                // buyed is set to 2 on every entry read here instead of being read from the table.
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
                // Keeps rows whose account text contains the current account as a substring, so
                // for account u1 both "u1" and "public#u1" pass. Utils.getUserAccount is called
                // again for each row.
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
     * Rewrites one play-history row matched by MATERIALID. AGEGROUP and PLAY_COUNT are not
     * written, so those two columns keep their stored values. The count from update is returned
     * without the -1 folding used elsewhere.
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
        // goodId and goodName are written beside the material fields, the same pairing
        // AddParentListInfoData uses.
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
        // Matches by the struct's own materialId, so the MATERIALID value put above is the one the
        // row already has.
        String where = ZDColumns.ParentListInfoColumns.MATERIALID + " ='" + parent.materialId + "'";
        // The number of rows changed; 0 means no history row has this material id.
        long count = context.getContentResolver().update(uri, values, where, null);
        return count;
    }


    /**
     * 判断当前活动数据在数据库是否存在
     */
    public boolean ActivityColumnsExist(Context context, long activeId) {
        // Matches ACTIVESID as quoted text; true when any row matches, false for no rows or no
        // cursor.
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
            // The count is read only to compare it with zero.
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
        // All seventeen columns written by AddActivityListInfoData are written again, ACTIVESID
        // included.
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
        // The row is found by the struct's activesId. The result is the update count as returned,
        // 0 when no activity matches.
        String where = ZDColumns.ActivityListInfoColumns.ACTIVESID + " ='" + activity.activesId + "'";
        long count = context.getContentResolver().update(uri, values, where, null);
        return count;
    }

    /**
     * 增加新的播放列表记录
     */
    public long AddParentListInfoData(ZDStruct.ParentCCStruct parent) {
        // Unlike UpdateParentColumnsListInfoData, this insert also writes AGEGROUP and PLAY_COUNT.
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
        // Inserts through the stored context; the new row id is the last path segment of the
        // returned URI.
        Uri uri = context
                .getContentResolver()
                .insert(ZDColumns.ParentListInfoColumns.CONTENT_URI,
                        values);
        // -1 covers both a null URI and a negative parsed id; any other id is returned unchanged.
        long id;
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



    /**
     * Inserts one download row built from the struct and returns the new row id, or -1 on a null
     * URI or a negative id.
     */
    public long AddDownloadListData(DownloadStruct struct) {
        ContentValues cv = new ContentValues();
        cv.put(DownloadVideoInfoColumns.MATERIALID, struct.materialid);
        cv.put(DownloadVideoInfoColumns.DOWNLOADSTATE, struct.downloadstate);
        cv.put(DownloadVideoInfoColumns.FLAG, struct.flag);
        cv.put(DownloadVideoInfoColumns.NAME, struct.name);
        // ISADDMUSIC is stored as "0" here regardless of struct.isdownfrom_collection. The read
        // methods load this column into isdownfrom_collection, so a freshly added row reads back 0
        // until UpdateDownloadColumnsListInfoData writes the struct's value.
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
        // Uses the stored context, unlike the update just below, which uses its Context argument.
        Uri uri = context.getContentResolver().insert(DownloadVideoInfoColumns.CONTENT_URI, cv);
        if (uri != null) {
            long ii = ContentUris.parseId(uri);
            // Ids of 0 and above are returned; a negative id falls through to -1.
            if (ii >= 0) {
                return ii;
            }
        }
        return -1;
    }


    /**
     * Rewrites every download column for the rows whose MATERIALID equals struct.materialid and
     * returns the number of rows changed. ISADDMUSIC takes struct.isdownfrom_collection here, not
     * the fixed "0" used on insert.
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
        // Quoted MATERIALID clause; a struct whose material id is 42 updates every row with
        // MATERIALID ='42'.
        String whereClause = DownloadVideoInfoColumns.MATERIALID + " ='" + struct.materialid + "'";
        return contxet.getContentResolver().update(DownloadVideoInfoColumns.CONTENT_URI, cv, whereClause, null);
    }

    public boolean DownloadColumnsExist(Context context,
                                        long materialid) {
        // Quoted MATERIALID clause shared by the download-table lookups.
        String where = DownloadVideoInfoColumns.MATERIALID + " ='" + materialid + "'";
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver()
                    .query(DownloadVideoInfoColumns.CONTENT_URI,
                            null, where, null, null);
            // Both a null cursor and zero rows give false; the && keeps getCount from running on
            // null.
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


    public boolean DownloadguanzhuColumnsExist(Context context,
                                               long authorid) {
        // Same existence test as DownloadColumnsExist, but keyed on AUTHOR_ID.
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
     * Deletes the download rows for one material id after checking that some exist. It returns the
     * deleted count, or 0 when none exist, when there is no cursor, or when an exception occurs.
     */
    public long clearDownload(Context context, long materialid) {
        long ii = 0;
        Cursor cursor = null;
        try {
            String where = DownloadVideoInfoColumns.MATERIALID + " ='" + materialid + "'";
            // The inner try catches query and delete failures; the outer finally then closes the
            // cursor on every path.
            try {
                cursor = context.getContentResolver()
                        .query(DownloadVideoInfoColumns.CONTENT_URI,
                                null, where, null, null);
                if (cursor == null) {
                    return 0;
                }
                if (cursor.getCount() == 0) {
                    return 0;
                }
                // Uses the same clause as the query, so only rows with this material id are
                // removed.
                ii = context.getContentResolver().delete(DownloadVideoInfoColumns.CONTENT_URI, where, null);
                return ii;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only after the catch block has printed an exception.
            return 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }


    public DownloadStruct GetDownloadStruct(Context context,
                                            long materialid) {
        // Stays null unless a matching row is found; both a null cursor and no rows also return
        // null.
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
            // Each matching row replaces downloadStruct, so with duplicate material ids the row
            // the cursor yields last is returned.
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
                // The ISADDMUSIC column is read into isdownfrom_collection, the reverse of the
                // mapping used by the update method.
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


    /**
     * @param author_id（作者id）
     * @return 本地下载数据（按作者id筛选）
     */
    public List<DownloadStruct> GetguanzhuDownloadStruct(Context context,
                                                         long author_id) {
        // Filled with every download row whose AUTHOR_ID matches. A null cursor returns null
        // instead of this list.
        List<DownloadStruct> dlist = new ArrayList<DownloadStruct>();
        DownloadStruct info;
        Cursor cursor = null;
        try {
            // Quoted AUTHOR_ID clause; for author 9 it reads AUTHOR_ID ='9'.
            String selection = DownloadVideoInfoColumns.AUTHOR_ID + " ='"
                    + author_id + "'";
            cursor = context.getContentResolver().query(
                    DownloadVideoInfoColumns.CONTENT_URI, null, selection, null, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() != 0) {
                // Every matching row is converted and added, with no filter on download state or
                // account.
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
                    info.subcategory_id = (cursor.getLong(cursor
                            .getColumnIndexOrThrow(DownloadVideoInfoColumns.SUBCATEGORYID)));
                    info.teacher_id = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(DownloadVideoInfoColumns.TEACHERID));
                    dlist.add(info);
                }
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
        // The result, filled at the end from three buckets: rows with catalog 1, then rows with
        // catalog 4, then all other catalogs.
        ArrayList<DownloadStruct> list = new ArrayList<DownloadStruct>();

        // Bucket for catalog 4, which is appended second.
        ArrayList<DownloadStruct> list1 = new ArrayList<DownloadStruct>();

        // list2 holds catalog 1 and is appended first; list3 holds every other catalog and is
        // appended last.
        ArrayList<DownloadStruct> list2 = new ArrayList<DownloadStruct>();
        ArrayList<DownloadStruct> list3 = new ArrayList<DownloadStruct>();

        DownloadStruct info;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    DownloadVideoInfoColumns.CONTENT_URI, null, null, null, null);
            // A missing cursor returns null, while an empty table returns an empty list from the
            // end of the method.
            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    // Every column is read for each row before the filters decide whether the row
                    // is kept.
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

                    // Only rows whose FLAG equals the flag argument and whose download state is 2
                    // are considered; all other rows are dropped.
                    if (info.flag == flag
                            && info.downloadstate == 2) {
                        // The logged-out branch is taken when Utils.isempty reports the value from
                        // LoginStatus.getLoginStatus(context).getToken() as empty. This value is
                        // read again for every matching row.
                        if (Utils.isempty(LoginStatus.getLoginStatus(context)
                                .getToken())) {// 未登录
                            // When logged out, keeps rows whose account text is empty or contains
                            // "public", so guest downloads and shared rows both show.
                            if (Utils.isempty(info.userAccount)
                                    || info.userAccount.contains("public")) {
                                // Sorts the kept row into its catalog bucket; rows within a bucket
                                // keep cursor order.
                                if (info.catalog == 1) {
                                    list2.add(info);
                                } else if (info.catalog == 4) {
                                    list1.add(info);
                                } else {
                                    list3.add(info);
                                }

                            }
                        } else {// 登陆
                            // When logged in, keeps only rows whose non-empty account text
                            // contains the current account, e.g. "public#u1" for account u1.
                            if (!Utils.isempty(info.userAccount)) {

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
        // Concatenation fixes the final order. Kept rows with catalogs 4, 1, 7, 1 in cursor order
        // come out as 1, 1, 4, 7, with the two catalog-1 rows in their original order.
        list.addAll(list2);
        list.addAll(list1);
        list.addAll(list3);

        return list;
    }



    /**
     * @return 本地下载数据
     */
    public ArrayList<DownloadStruct> GetDownloadStructList(Context context,
                                                           int flag) {
        // Holds the rows whose catalog equals the flag argument; a null cursor returns null
        // instead.
        ArrayList<DownloadStruct> dlist = new ArrayList<DownloadStruct>();
        DownloadStruct info;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    DownloadVideoInfoColumns.CONTENT_URI, null, null, null, null);
            // Null only for a missing cursor; an empty table returns the empty list.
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

                    // The flag argument is compared with the CATALOG column, not with the FLAG
                    // column, and download state is not checked.
                    if (info.catalog == flag) {
                        dlist.add(info);

                    }

                }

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
        // Only downloadstate and userAccount are read from each row; the struct is just a holder
        // for those two values.
        DownloadStruct info;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    DownloadVideoInfoColumns.CONTENT_URI, null, null, null, null);
            // A missing cursor gives false, the same as a table with no qualifying row.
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
                    // still runs the finally block, so the cursor is closed. An empty account is a
                    // guest row and counts too.
                    if (info.downloadstate == 2 && (Utils.isempty(info.userAccount)
                            || info.userAccount.contains("public")&&!info.userAccount.contains(user_account)&&!info.userAccount.contains("public#")&& !info.userAccount.contains("#public"))) {
                        return true;
                    }
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Reached when the table is empty or no row qualified.
        return false;
    }

	/***
	 * 游客登录更新下载历史
	 * 
	 * @param context
	 */
	public void DownloadStructList_update(Context context,String preaccount,String newaccount,ZhuDouDB mHistoryDao,boolean istuikao) {
	    // Walks every download row and rewrites its account text. The writes go through
	    // mHistoryDao, so they use that instance's methods rather than this one's.
	    Cursor cursor = null;
	    try {
	        Uri uri = DownloadVideoInfoColumns.CONTENT_URI;
	        cursor = context.getContentResolver().query(uri, null, null, null, null);
	         if (cursor == null) {
	             return ;
	         }
	         if (cursor.getCount() == 0) {
	             return ;
	         }
	        // Loops count times with explicit moveToNext calls, which visits the same rows as a
	        // while loop over moveToNext.
	        int nCount = cursor.getCount();
	        for (int i = 0; i < nCount; i++) {
	            cursor.moveToNext();
                DownloadStruct itemInfo = new DownloadStruct();
                // The whole row is rebuilt because UpdateDownloadColumnsListInfoData rewrites
                // every column; a field left unset would overwrite the stored value with whatever
                // a new DownloadStruct holds.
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
                // With istuikao true, every non-null account text has all occurrences of
                // preaccount replaced by newaccount. With preaccount "public" and newaccount "u1",
                // "public#u2" becomes "u1#u2". Matching rows are rewritten even when the text does
                // not change.
                if(istuikao){
                	if(itemInfo.userAccount!=null){
						itemInfo.userAccount = itemInfo.userAccount.replace(preaccount, newaccount);
						// The update is keyed on materialid, so every row with that material id
						// receives this row's values.
						mHistoryDao.UpdateDownloadColumnsListInfoData(itemInfo, context);
					}
                	
                }else{
					// With istuikao false, only rows containing "public" but not newaccount and
					// not "public#" are tagged. For newaccount u1, "public" becomes "public#u1",
					// and a second run skips it because it now contains both u1 and "public#".
					if(itemInfo.userAccount!=null&&itemInfo.userAccount.contains("public")&&!itemInfo.userAccount.contains(newaccount)&&!itemInfo.userAccount.contains("public#")){
						// Appends the new account after a '#' so the row keeps its "public" marker
						// and also carries the new account.
						itemInfo.userAccount = itemInfo.userAccount+"#"+newaccount;
						mHistoryDao.UpdateDownloadColumnsListInfoData(itemInfo, context);
					}
                }
	        }
	    } finally {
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
	    // Walks every play-history row and strips the "public" marker from its account text,
	    // writing changed rows back through mHistoryDao.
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
	        // Loops count times with explicit moveToNext calls, covering each row once.
	        int nCount = cursor.getCount();
	        for (int i = 0; i < nCount; i++) {
	            cursor.moveToNext();
	            ZDStruct.ParentCCStruct itemInfo =new ZDStruct.ParentCCStruct();
                // The full row is read because UpdateParentColumnsListInfoData writes almost every
                // column; AGEGROUP and PLAY_COUNT are read but that update does not store them.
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
                itemInfo.author_pic= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.AUTHORPIC));
                itemInfo.author_follow= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.FOLLOWCOUNT));
                itemInfo.isLike= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.ISLIKE));
                itemInfo.isFollow= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.ISFOLLOW));
                itemInfo.like_count= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.LIKE_COUNT));
                itemInfo.collection_count= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.COLLECTION_COUNT));
                itemInfo.is_collection= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.ISCOLLECTION));
                itemInfo.buyed = 2;
                // The "public#" form is checked first so that the separator is removed together
                // with the marker.
                if(!Utils.isempty(itemInfo.userAccount)&&itemInfo.userAccount.contains("public#")){
                    // replace removes every occurrence of "public#", so "public#abc" is stored as
                    // "abc".
                    itemInfo.userAccount = itemInfo.userAccount.replace("public#","");
                    // The write is keyed on materialId, so every history row with that material id
                    // receives this row's values.
                    mHistoryDao.UpdateParentColumnsListInfoData(context, itemInfo);
                }else if(!Utils.isempty(itemInfo.userAccount)&&itemInfo.userAccount.contains("public")){
                    itemInfo.userAccount = itemInfo.userAccount.replace("public","");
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
	    // Rewrites the account text of every play-history row when the account changes, writing
	    // through mHistoryDao's UpdateParentColumnsListInfoData.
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
	        // Loops count times with explicit moveToNext calls, which covers each row once.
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
                itemInfo.author_pic= cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.AUTHORPIC));
                itemInfo.author_follow= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.FOLLOWCOUNT));
                itemInfo.isLike= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.ISLIKE));
                itemInfo.isFollow= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.ISFOLLOW));
                itemInfo.like_count= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.LIKE_COUNT));
                itemInfo.collection_count= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.COLLECTION_COUNT));
                itemInfo.is_collection= cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.ISCOLLECTION));
	            itemInfo.buyed = 2;
                // With istuikao true, all occurrences of preaccount become newaccount in every
                // non-null account text, e.g. "u2#public" with preaccount "public" and newaccount
                // "u1" becomes "u2#u1".
                if(istuikao){
                	if(itemInfo.userAccount!=null){
						itemInfo.userAccount = itemInfo.userAccount.replace(preaccount, newaccount);
						mHistoryDao.UpdateParentColumnsListInfoData(context, itemInfo);
                	}
                }else{
                	// For rows containing "public" but not newaccount, the marker itself is
                	// replaced. With newaccount u1, "public" becomes "u1" and "public#u2" becomes
                	// "u1#u2".
                	if(!Utils.isempty(itemInfo.userAccount)&&itemInfo.userAccount.contains("public")&&!itemInfo.userAccount.contains(newaccount)){
                		itemInfo.userAccount = itemInfo.userAccount.replace("public", newaccount);
                		mHistoryDao.UpdateParentColumnsListInfoData(context, itemInfo);
                	}else{
                		// Every other row is rewritten as well: an empty account text becomes "",
                		// "public#u1" becomes "u1", and text without "public#" is written back
                		// unchanged.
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


 /*
     * 从数据库中获取 未下完的下载列表信息
     */
    public ArrayList<ZDStruct.DownloadStruct> GetDownloadStructList(Context context) {
        // Holds only the rows whose download state is 1 or 3. A null cursor returns null and an
        // empty table returns this empty list.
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

            // Each row is fully read before its state decides whether it is kept, so the returned
            // structs can be passed straight to the update method.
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

                // Keeps states 1 and 3 and drops every other state, including 2.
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
        // Holds downloads with state 2 that pass the category and account tests below; a null
        // cursor returns null instead.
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

            // Reads every column of each download row before filtering.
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

                if (download.downloadstate == 2) {
                    // The collection path applies when the catalog argument equals
                    // Constant.SHOUCANG and the row's isdownfrom_collection is 1, whatever the
                    // row's own catalog is.
                    if(catalog==Constant.SHOUCANG&&download.isdownfrom_collection==1){
                        // With an empty login token, keeps rows whose account text is empty or
                        // contains "public"; otherwise keeps rows whose non-empty account text
                        // contains the current account.
                        if(Utils.isempty(LoginStatus.getLoginStatus(context).getToken())){
                            if(Utils.isempty(download.userAccount)||download.userAccount.contains("public"))
                                mList.add(download);

                        }else{
                            if(!Utils.isempty(download.userAccount)&&download.userAccount.contains(Utils.getUserAccount(context)))
                                mList.add(download);
                        }
                    }else if(catalog==download.catalog){
                        if(Utils.isempty(LoginStatus.getLoginStatus(context).getToken())){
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





    /**
     * Records a single material id in the payment table; it returns the new row id, or -1 on a
     * null URI or a negative id.
     */
    public long AddVedioPayment(ZDStruct.VedioPayment data) {
        long id = -1;
        ContentValues values = new ContentValues();
        values.put(ZDColumns.VedioPayment.MATERIALID, data.materialid);
        Uri uri = context.getContentResolver().insert(ZDColumns.VedioPayment.CONTENT_URI, values);
        if(uri!=null){
            id = ContentUris.parseId(uri);
            if(id<0){
                id=-1;
            }
        }
        return id;
    }

    /**
     * True when any payment row has this material id. A null cursor falls through to the final
     * false, like zero rows.
     */
    public boolean VedioPaymentExit(Context context,long materialid) {
        Cursor c = null;
        try {
            String where = ZDColumns.VedioPayment.MATERIALID+" ='" + materialid +"'";
            c = context.getContentResolver().query(ZDColumns.VedioPayment.CONTENT_URI, null, where, null, null);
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


    /**
     * Stores only the school id in the order-count table. It returns the new row id, or -1 on a
     * null URI or a negative id.
     */
    public long ActivityOrder(ZDStruct.ActivityOrder data) {
        long id = -1;
        ContentValues values = new ContentValues();
        values.put(ZDColumns.Activityordercount.SCHOOLID, data.school_id);
        Uri uri = context.getContentResolver().insert(ZDColumns.Activityordercount.CONTENT_URI, values);
        if(uri!=null){
            id = ContentUris.parseId(uri);
            if(id<0){
                id=-1;
            }
        }
        return id;
    }

    /**
     * Same existence test as VedioPaymentExit, keyed on SCHOOLID.
     */
    public boolean ActivityOrderExit(Context context,long schoolid) {
        Cursor c = null;
        try {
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
    /**
     * Deletes every payment row and returns the number removed.
     */
    public long Clearbuysource(Context context){
        return context.getContentResolver().delete(ZDColumns.VedioPayment.CONTENT_URI,null,null);
    }
    /**
     * Deletes every order-count row and returns the number removed.
     */
    public long Clearorder(Context context){
        return context.getContentResolver().delete(ZDColumns.Activityordercount.CONTENT_URI,null,null);
    }
    /**
     * Stores a story keyed by the material id, which is written directly into "_id", so the
     * provider's own row id becomes that material id. ACCOUNT is stored as an empty string.
     */
    public long AddAuthorStory(ZDStruct.ParentCCStruct data) {
        long id = -1;
        ContentValues values = new ContentValues();
        values.put("_id", data.materialId);
        values.put(ZDColumns.AuthorCenterlist.TITLE,data.title);
        values.put(ZDColumns.AuthorCenterlist.AUTHORID,data.author_id);
        values.put(ZDColumns.AuthorCenterlist.ACCOUNT,"");
        values.put(ZDColumns.AuthorCenterlist.MEDIA_INFO, data.intro);
        values.put(ZDColumns.AuthorCenterlist.MEDIA_PATH, data.filePath);
        values.put(ZDColumns.AuthorCenterlist.MEDIA_PIC, data.media_pic);
        values.put(ZDColumns.AuthorCenterlist.MEDIA_SIZE, data.mSize);
        values.put(ZDColumns.AuthorCenterlist.MEDIA_TIEM, data.mLength);
        // create_time feeds CREATE_TIME, which GetStorylist reads back into the same field.
        values.put(ZDColumns.AuthorCenterlist.CREATE_TIME, data.create_time);

        // A null URI keeps id at -1, and a negative parsed id is folded to -1.
        Uri uri = context.getContentResolver().insert(ZDColumns.AuthorCenterlist.CONTENT_URI, values);
        if(uri!=null){
            id = ContentUris.parseId(uri);
            if(id<0){
                id=-1;
            }
        }
        return id;
    }

    /**
     * Returns null on a null cursor and the empty list when there are no stories.
     */
    public ArrayList<ZDStruct.ParentCCStruct> GetStorylist(Context context) {
        Cursor c = null;
        ArrayList<ZDStruct.ParentCCStruct> mList = new ArrayList<>();
        try {
            c = context.getContentResolver().query(
                    ZDColumns.AuthorCenterlist.CONTENT_URI, null, null, null,
                    null);

            if (c == null) {
                return null;
            }

            if (c.getCount() == 0) {
                return mList;
            }

            while (c.moveToNext()) {
                ZDStruct.ParentCCStruct info = new ZDStruct.ParentCCStruct();

                // Reads "_id" back as materialId, matching the explicit "_id" written by
                // AddAuthorStory.
                info.materialId = c.getLong(c.getColumnIndexOrThrow("_id"));
                info.title=c.getString(c.getColumnIndexOrThrow(ZDColumns.AuthorCenterlist.TITLE));
                info.media_pic=c.getString(c.getColumnIndexOrThrow(ZDColumns.AuthorCenterlist.MEDIA_PIC));
                info.create_time=c.getString(c.getColumnIndexOrThrow(ZDColumns.AuthorCenterlist.CREATE_TIME));
                info.mLength=c.getString(c.getColumnIndexOrThrow(ZDColumns.AuthorCenterlist.MEDIA_TIEM));
                info.mSize=c.getString(c.getColumnIndexOrThrow(ZDColumns.AuthorCenterlist.MEDIA_SIZE));
                info.intro=c.getString(c.getColumnIndexOrThrow(ZDColumns.AuthorCenterlist.MEDIA_INFO));
                info.filePath=c.getString(c.getColumnIndexOrThrow(ZDColumns.AuthorCenterlist.MEDIA_PATH));
                // state is set to 3 on every story returned; it is not a stored column.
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
    /**
     * Deletes the story whose "_id" equals id after checking it exists, returning the number
     * deleted or 0 otherwise.
     */
    public long clearStory(Context context,long id) {

        Cursor c = null;
        try {
            // Matches "_id" as quoted text, the key AddAuthorStory filled from the material id.
            String where = "_id ='" + id + "'";
            c = context.getContentResolver().query(
                    ZDColumns.AuthorCenterlist.CONTENT_URI, null, where,
                    null, null);
            if (c != null) {
                if (c.getCount() != 0) {
                    return context.getContentResolver().delete(
                            ZDColumns.AuthorCenterlist.CONTENT_URI, where,
                            null);
                }
            }
        } catch (Exception e) {
            // Failures are printed; the method then returns 0, the same as "no such story".
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return 0;
    }

	/*
	 * Database operations for the message center, parent list, and game data tables:
	 * inserting, updating, querying, and checking for existing rows.
	 */

	public long AddMessageCenter(MessageCenter messagecenter) {
		// All eight message fields are copied; the time value later serves as the key for the
		// message updates.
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
			// A negative parsed id is reported as -1; otherwise the new row id is returned.
			return id < 0 ? -1 : id;
		}
		return -1;
	}

	/**
	 * Overwrites all eight columns of every message row whose time equals this message's time,
	 * returning the count or -1 for a negative result.
	 */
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
		String where = ZDColumns.aliymessageColum.TIMAE + "=?";
		// The time is passed as a bound selection argument rather than put into the clause text.
		// If time is null, String.valueOf turns it into the four-letter text null.
		long result = context.getContentResolver().update(ZDColumns.aliymessageColum.CONTENT_URI, values, where, new String[] { String.valueOf(messagecenter.time) });
		return result < 0 ? -1 : result;
	}

	/**
	 * Reassigns every stored message to the given account by reading each row and writing it back
	 * through db.UpdateMessage.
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
					// The account comes from the argument, not the cursor, so each row is
					// rewritten to the same account while its other fields stay as stored.
					messagecenter.account = account;
					messagecenter.showmessage = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.SHOWMESSAGE));
					messagecenter.msgtype = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.MESSAGETYPE));
					messagecenter.msgcategory = cursor.getInt(cursor.getColumnIndexOrThrow(ZDColumns.aliymessageColum.MSGCATEGORY));
					// The update is keyed by time, so rows sharing a time value are each rewritten
					// once per matching row read, with that row's values.
					db.UpdateMessage(messagecenter);
				}
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns null for a missing cursor; otherwise returns the messages of the current account
	 * with the requested type.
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
					// Uses exact equality with the current account, unlike the substring tests
					// used for downloads and play history.
					if (messagecenter.account.equals(Utils.getUserAccount(context2))) {
						// type 3 means all message types
						if (type == 3) {
							messagelist.add(messagecenter);
						} else if (messagecenter.msgtype == type) {
							messagelist.add(messagecenter);
						}
					}
				}
				// Returns the same list that the final return gives for an empty table.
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
	 * Collects unread messages, those with readed equal to 0, that belong to the current account;
	 * a null cursor returns null.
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
					// Both conditions must hold; a read message or one stored for another account
					// is skipped.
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
	 * Marks messages as read by setting READED to 1 on every row whose time matches; the other
	 * columns are left as stored.
	 */
	public long UpdateMessageCenter(MessageCenter messagecenter) {
		String where = ZDColumns.aliymessageColum.TIMAE + "=?";

		ContentValues values = new ContentValues();
		values.put(ZDColumns.aliymessageColum.READED, 1);
		long result = context.getContentResolver().update(ZDColumns.aliymessageColum.CONTENT_URI, values, where, new String[] { String.valueOf(messagecenter.time) });
		return result < 0 ? -1 : result;
	}

	/**
	 * Sets SHOWMESSAGE to 0 on the rows with a matching time, leaving READED and the other columns
	 * untouched.
	 */
	public long UpdateMessageCentershow(MessageCenter messagecenter) {
		String where = ZDColumns.aliymessageColum.TIMAE + "=?";

		ContentValues values = new ContentValues();
		values.put(ZDColumns.aliymessageColum.SHOWMESSAGE, 0);
		long result = context.getContentResolver().update(ZDColumns.aliymessageColum.CONTENT_URI, values, where, new String[] { String.valueOf(messagecenter.time) });
		return result < 0 ? -1 : result;
	}

	/**
	 * Deletes every message row and returns how many were removed.
	 */
	public long clearaliy(Context context) {
		long result = context.getContentResolver().delete(ZDColumns.aliymessageColum.CONTENT_URI, null, null);
		return result;
	}

	/**
	 * Returns the play-history rows whose catalog equals ctatlog. Unlike several list methods
	 * here, it returns an empty list rather than null when the cursor is missing.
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
					// buyed is set to 2 on every entry instead of being read from the table.
					children_data.buyed = 2;
					children_data.author_name = cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.AUTHORNAME));
					children_data.author_id = cursor.getLong(cursor.getColumnIndexOrThrow(ParentListInfoColumns.AUTHORID));
					children_data.author_pic = cursor.getString(cursor.getColumnIndexOrThrow(ParentListInfoColumns.AUTHORPIC));
					children_data.author_follow = cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.FOLLOWCOUNT));
					children_data.isLike = cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.ISLIKE));
					children_data.isFollow = cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.ISFOLLOW));
					children_data.collection_count = cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.COLLECTION_COUNT));
					children_data.is_collection = cursor.getInt(cursor.getColumnIndexOrThrow(ParentListInfoColumns.ISCOLLECTION));
					// Only the catalog filter applies; rows for every account are included.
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
	 * Writes the game id explicitly into the ID column; UpdateGameData and GameStructExit later
	 * match rows on that id.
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

		// A null URI gives -1; a negative parsed id is folded to -1.
		Uri uri = context.getContentResolver().insert(ZDColumns.gamedata.CONTENT_URI, values);
		if (uri != null) {
			long id = ContentUris.parseId(uri);
			return id < 0 ? -1 : id;
		}
		return -1;
	}

	public long UpdateGameData(GameStruct gameStruct) {
		// Quoted ID clause; for game 3 it reads ID ='3'.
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
		// Returns the number of game rows changed, or -1 for a negative result.
		long result = context.getContentResolver().update(ZDColumns.gamedata.CONTENT_URI, values, where, null);
		return result < 0 ? -1 : result;
	}

	/**
	 * Returns null for a missing cursor and the empty list for an empty table; rows are not
	 * filtered.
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
					// id and breaked are read as ints; every other game field is read as a string.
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
   * The id is a long here while GameStruct.id is read as an int; both become the same quoted text,
   * so a game stored with id 3 matches when 3 is passed.
   */
  public boolean GameStructExit(Context context,long id) {
    Cursor cursor = null;
    try {
      String where = ZDColumns.gamedata.ID + " ='" + id + "'";
      cursor = context.getContentResolver().query(ZDColumns.gamedata.CONTENT_URI, null, where, null, null);
      // A missing cursor gives false, the same as no matching game.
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
