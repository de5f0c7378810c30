package com.elrelor.zhudou.datasave;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 商品数据库：goods 表同时保存商城商品和购物车商品（is_shopcar 为 1 的行在购物车中），
 * 由 ZhuDouDB1 读写。商品 id 为主键，同一商品只有一行。
 */
public class ZhuDouHelper extends SQLiteOpenHelper {
	//数据库版本
	public static final int SQLDB_VERSION = 1;
	// 数据库名
	private final static String DB_NAME = "zhudou_goods.db";
	// 表名
	public final static String GOODS = "goods";

	public ZhuDouHelper(Context context) {
		super(context, DB_NAME, null, SQLDB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column names are the ones ZhuDouDB1 reads and writes. goodsnum is written as text by
		// updateNum, so it is declared integer to keep numeric affinity ("3" is stored as 3).
		String sql = "create table " + GOODS + "("
				+ "id integer primary key,"
				+ "goodsnum integer default 0,"
				+ "sale_price double,"
				+ "market_price double,"
				+ "icon text,"
				+ "name text,"
				+ "desc_text text,"
				+ "total_sale_amount integer,"
				+ "is_top integer,"
				+ "status integer,"
				+ "category integer,"
				+ "is_shopcar integer default 0,"
				+ "isChoosed integer default 0,"
				+ "topics text,"
				+ "details text,"
				+ "normals text,"
				+ "add_time long)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 升级时重建商品表，本地商品和购物车数据会丢失
		db.execSQL("drop table if exists " + GOODS);
		onCreate(db);
	}
}
