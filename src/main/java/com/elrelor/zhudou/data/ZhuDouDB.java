package com.elrelor.zhudou.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.elrelor.zhudou.data.ZDColumns.BibleArticleListInfoColumns;
import com.elrelor.zhudou.data.ZDColumns.BinnerListColumns;
import com.elrelor.zhudou.data.ZDColumns.CityInfoColumns;
import com.elrelor.zhudou.data.ZDColumns.UserInfoColumns;
import com.elrelor.zhudou.struct.ZDStruct.BibleArticleStruct;
import com.elrelor.zhudou.struct.ZDStruct.Binner;
import com.elrelor.zhudou.struct.ZDStruct.CityInfoStruct;
import com.elrelor.zhudou.struct.ZDStruct.UserInfoStruct;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 数据查询和操作
 *
 */
public class ZhuDouDB {

	private Context context;
	private static ZhuDouDB mZhuDouDB;

	public ZhuDouDB(Context context) {
		this.context = context;
	}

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
		ContentValues mContentValues = new ContentValues();
		mContentValues.put(BinnerListColumns.ID, mInfoStruct.id);
		mContentValues.put(BinnerListColumns.NAME, mInfoStruct.name);
		mContentValues.put(BinnerListColumns.SORT, mInfoStruct.sort);
		mContentValues.put(BinnerListColumns.TYPE, mInfoStruct.type);
		mContentValues.put(BinnerListColumns.UPDATE, mInfoStruct.update_time);
		mContentValues.put(BinnerListColumns.URL, mInfoStruct.url);
		mContentValues.put(BinnerListColumns.LINK, mInfoStruct.link);

		Uri uri = context.getContentResolver().insert(
				BinnerListColumns.CONTENT_URI, mContentValues);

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
		Cursor mCursor = null;
		try {

			String mColumn = "";
			mColumn = BinnerListColumns.ID + " ='" + id + "'";

			mCursor = context.getContentResolver().query(
					BinnerListColumns.CONTENT_URI, null, mColumn, null, null);
			int count = 0;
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
	 * 更新广告表
	 */
	public long UpdateBinner(Binner binner) {

		String selection = "";
		selection = BinnerListColumns.ID + "='" + binner.id+"'";

		ContentValues mContentValues = new ContentValues();
		mContentValues.put(BinnerListColumns.ID, binner.id);
		mContentValues.put(BinnerListColumns.NAME, binner.name);
		mContentValues.put(BinnerListColumns.SORT, binner.sort);
		mContentValues.put(BinnerListColumns.TYPE, binner.type);
		mContentValues.put(BinnerListColumns.UPDATE, binner.update_time);
		mContentValues.put(BinnerListColumns.URL, binner.url);
		mContentValues.put(BinnerListColumns.LINK, binner.link);

		long rowId = context.getContentResolver().update(
				BinnerListColumns.CONTENT_URI, mContentValues, selection, null);

		if (rowId < 0) {
			rowId = -1;
		}

		return rowId;
	}

	/**
	 * 查询当前广告
	 */
	public List<Binner> Getbinnerlist(Context context) {
		List<Binner> binnerList = new ArrayList<Binner>();
		Cursor mCursor = null;
		try {
			mCursor = context.getContentResolver().query(
					BinnerListColumns.CONTENT_URI, null, null, null, null);
			int count = 0;

			if (mCursor != null) {
				count = mCursor.getCount();
				if (count != 0) {
					while (mCursor.moveToNext()) {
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

					return binnerList;
				}
			} else {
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
		return context.getContentResolver().delete(
				BinnerListColumns.CONTENT_URI, null, null);
	}

	/**
	 * 增加用户信息数据表
	 */
	public long AddUserInfoData(UserInfoStruct mInfoStruct) {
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
		Cursor mCursor = null;
		try {

			String mColumn = "";
			mColumn = UserInfoColumns.ACCOUNT + " ='" + mAccount + "'";

			mCursor = context.getContentResolver().query(
					UserInfoColumns.CONTENT_URI, null, mColumn, null, null);
			int count = 0;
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
		selection = UserInfoColumns.USERID + "='" + mInfoStruct.userId + "'";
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
		long mRowId = context.getContentResolver().update(
				UserInfoColumns.CONTENT_URI, mContentValues, selection, null);

		if (mRowId < 0) {
			mRowId = -1;

		}
		return mRowId;
	}

	/**
	 * 获取当前用户信息表
	 */
	public UserInfoStruct GetPersonalInfo(Context context) {
		UserInfoStruct tem = null;
		Cursor mCursor = null;
		try {

			mCursor = context.getContentResolver().query(
					UserInfoColumns.CONTENT_URI, null, null, null, null);

			int count = 0;
			if (mCursor != null) {
				count = mCursor.getCount();
				if (count != 0) {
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
					return tem;
				}
			} else {
				return null;
			}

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
		return context.getContentResolver().delete(
				UserInfoColumns.CONTENT_URI, null, null);
	}

	/***
	 *
	 * 写入城市信息
	 *
	 */

	public long AddCityListInfoData(CityInfoStruct mInfoStruct) {
		ContentValues mContentValues = new ContentValues();
		mContentValues.put(CityInfoColumns.PCDID, mInfoStruct.pcdId);
		mContentValues.put(CityInfoColumns.PCDPARENTID,
				mInfoStruct.pcdParentId);
		mContentValues.put(CityInfoColumns.PCDNAME, mInfoStruct.pcdName);
		mContentValues.put(CityInfoColumns.CHILDNAME, mInfoStruct.childname);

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
		List<CityInfoStruct> cityList = new ArrayList<CityInfoStruct>();
		Cursor mCursor = null;
		try {
			mCursor = context.getContentResolver().query(
					CityInfoColumns.CONTENT_URI, null, null, null, null);
			int count = 0;

			if (mCursor != null) {
				count = mCursor.getCount();
				if (count != 0) {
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
		return context.getContentResolver().delete(
				CityInfoColumns.CONTENT_URI, null, null);
	}
	
	/***
	 *
	 * 写入文章列表数据
	 *
	 */

	public long AddBibleArticleListInfoData(BibleArticleStruct mInfoStruct) {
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
		mContentValues.put(BibleArticleListInfoColumns.content, mInfoStruct.content);
		mContentValues.put(BibleArticleListInfoColumns.status, mInfoStruct.status);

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

	
}
