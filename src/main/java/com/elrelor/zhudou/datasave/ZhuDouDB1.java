/*
 * Keeps goods rows in the goods table through ZhuDouHelper and serves both the goods listing and
 * the shopping cart. The cart is marked by is_shopcar, with goodsnum as the quantity and add_time
 * as the sort key. Read methods build a GoodsBean from every column, and cart totals and counts
 * are summed in Java from requryShopCarGoods. After updateNum and updateIsShopCar change a row,
 * they read it back through getGoodsNumber to return the stored quantity. The db field is shared
 * and reassigned on each call; deleteAll and deleteOneGood close it, and later calls reopen it
 * through the helper.
 */
package com.elrelor.zhudou.datasave;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elrelor.zhudou.bean.GoodsBean;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;

/**
 * Each method opens its own database handle through the helper, so the class holds no row data
 * between calls.
 */
public class ZhuDouDB1 {
	private ZhuDouHelper helper;
	/**
	 * Holds whichever handle the most recent method obtained. It is overwritten at the start of
	 * nearly every method.
	 */
	private SQLiteDatabase db;
	private Context context;

	/**
	 * Shared instance; getInstance keeps the context from its first call.
	 */
	private static ZhuDouDB1 mRecordDb;

	public ZhuDouDB1(Context context) {
		this.context = context;
		helper = new ZhuDouHelper(context);
	}

	/**
	 * Creates the instance on the first call. Later calls return the same object and ignore their
	 * context argument.
	 */
	public static ZhuDouDB1 getInstance(Context context) {
		if (mRecordDb == null) {
			mRecordDb = new ZhuDouDB1(context);
		}
		return mRecordDb;
	}


	/**
	 * 查询所有商品
	 */
	public ArrayList<GoodsBean> requryAllGoods() {
		db = helper.getReadableDatabase();
		ArrayList<GoodsBean> goodsList = new ArrayList<GoodsBean>();
		Cursor cursor = null;
		try {
			// SQL语句
			String sql = "select * from goods";
			// 执行SQL语句
			cursor = db.rawQuery(sql, null);
			// No rows returns null instead of an empty list. The finally block still closes the
			// cursor.
			if (cursor == null || cursor.getCount() == 0) {
				return null;
			}
			// 遍历所有商品
			while (cursor.moveToNext()) {
				GoodsBean goodsInfo = new GoodsBean();
				// Columns are looked up by name, so "select *" can return them in any order.
				long id = cursor.getLong(cursor.getColumnIndex("id"));
				int goodsnum = cursor.getInt(cursor.getColumnIndex("goodsnum"));
				double sale_price = cursor.getDouble(cursor.getColumnIndex("sale_price"));
				double market_price = cursor.getDouble(cursor.getColumnIndex("market_price"));
				String icon = cursor.getString(cursor.getColumnIndex("icon"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String desc_text = cursor.getString(cursor.getColumnIndex("desc_text"));
				int total_sale_amount = cursor.getInt(cursor.getColumnIndex("total_sale_amount"));
				int is_top = cursor.getInt(cursor.getColumnIndex("is_top"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int category = cursor.getInt(cursor.getColumnIndex("category"));
				int is_shopcar = cursor.getInt(cursor.getColumnIndex("is_shopcar"));
				int isChoosed = cursor.getInt(cursor.getColumnIndex("isChoosed"));
				String topics = cursor.getString(cursor.getColumnIndex("topics"));
				String details = cursor.getString(cursor.getColumnIndex("details"));
				String normals = cursor.getString(cursor.getColumnIndex("normals"));

				goodsInfo.id = id;
				goodsInfo.goodsnum = goodsnum;
				goodsInfo.sale_price = sale_price;
				goodsInfo.market_price = market_price;
				goodsInfo.icon = icon;
				goodsInfo.name = name;
				goodsInfo.desc_text = desc_text;
				goodsInfo.total_sale_amount = total_sale_amount;
				goodsInfo.is_top = is_top;
				goodsInfo.desc_text = desc_text;
				goodsInfo.status=status;
				goodsInfo.category = category;
				goodsInfo.is_shopcar = is_shopcar;
				goodsInfo.isChoosed = isChoosed;
				goodsInfo.topics = topics;
				goodsInfo.details = details;
				goodsInfo.normals = normals;

				goodsList.add(goodsInfo);
			}
		} finally {
			// 非空判断
			if (cursor != null && !cursor.isClosed()) {
				// 释放内存
				cursor.close();
			}
		}
		return goodsList;
	}

	/**
	 * 查询上线商品
	 */
	public ArrayList<GoodsBean> requryOnlineGoods(int type) {
		ArrayList<GoodsBean> goodsList = new ArrayList<GoodsBean>();
		ArrayList<GoodsBean> allGoods = requryAllGoods();
		//判断是否有商品
		if(allGoods!=null&&allGoods.size()>0) {
			for (GoodsBean goodsInfo : allGoods) {
				// Keeps only goods with status 1 whose category equals type. For example, type 2
				// keeps rows that have status 1 and category 2.
				if (goodsInfo.status == 1&&goodsInfo.category==type) {  //1为商品上线
					goodsList.add(goodsInfo);
				}

			}
			return goodsList;
		}
		// Returns an empty list, never null, when there are no goods. This differs from
		// requryAllGoods.
		return  goodsList;
	}

	/**
	 * 查询购物车商品
	 */
	public ArrayList<GoodsBean> requryShopCarGoods() {
		db = helper.getReadableDatabase();
		ArrayList<GoodsBean> goodsList = new ArrayList<GoodsBean>();
		String selection = "is_shopcar=?";
		String[] selectionArgs = new String[] { "1"};
		Cursor cursor = null;
		try {
			// Selects rows with is_shopcar 1, newest add_time first, so the goods added most
			// recently come first.
			cursor = db.query("goods",null,selection,selectionArgs, null, null,"add_time DESC");
			if (cursor == null || cursor.getCount() == 0) {
				// An empty cart returns null; getGoodsPriceAll and getGoodsNumberAll turn that
				// into 0.
				return null;
			}
			// 遍历所有商品
			while (cursor.moveToNext()) {
				GoodsBean goodsInfo = new GoodsBean();
				long id = cursor.getLong(cursor.getColumnIndex("id"));
				int goodsnum = cursor.getInt(cursor.getColumnIndex("goodsnum"));
				double sale_price = cursor.getDouble(cursor.getColumnIndex("sale_price"));
				double market_price = cursor.getDouble(cursor.getColumnIndex("market_price"));
				String icon = cursor.getString(cursor.getColumnIndex("icon"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String desc_text = cursor.getString(cursor.getColumnIndex("desc_text"));
				int total_sale_amount = cursor.getInt(cursor.getColumnIndex("total_sale_amount"));
				int is_top = cursor.getInt(cursor.getColumnIndex("is_top"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int category = cursor.getInt(cursor.getColumnIndex("category"));
				int is_shopcar = cursor.getInt(cursor.getColumnIndex("is_shopcar"));
				int isChoosed = cursor.getInt(cursor.getColumnIndex("isChoosed"));
				String topics = cursor.getString(cursor.getColumnIndex("topics"));
				String details = cursor.getString(cursor.getColumnIndex("details"));
				String normals = cursor.getString(cursor.getColumnIndex("normals"));

				goodsInfo.id = id;
				goodsInfo.goodsnum = goodsnum;
				goodsInfo.sale_price = sale_price;
				goodsInfo.market_price = market_price;
				goodsInfo.icon = icon;
				goodsInfo.name = name;
				goodsInfo.desc_text = desc_text;
				goodsInfo.total_sale_amount = total_sale_amount;
				goodsInfo.is_top = is_top;
				goodsInfo.desc_text = desc_text;
				goodsInfo.status=status;
				goodsInfo.category = category;
				goodsInfo.is_shopcar = is_shopcar;
				goodsInfo.isChoosed = isChoosed;
				goodsInfo.topics = topics;
				goodsInfo.details = details;
				goodsInfo.normals = normals;

				goodsList.add(goodsInfo);
			}
		} finally {
			// 非空判断
			if (cursor != null && !cursor.isClosed()) {
				// 释放内存
				cursor.close();
			}
		}
		return goodsList;
	}


	/** 清除所有购物车 */
	public int deleteAll(Context context) {
		try {
			// Removes the rows with is_shopcar set, and returns how many were removed.
			db = helper.getWritableDatabase();
			//删除购物车中的全部商品
			return db.delete("goods", "is_shopcar=?", new String[] {"1"});
		} finally {
			// Closes the shared handle; the next method reopens it through the helper.
			db.close();
		}
	}
	/** 删除某个商品 */
	public int deleteOneGood(long goodsId) {
		try {
			db = helper.getWritableDatabase();
			//删除某条
			int updateId = db.delete("goods", "id = ?", new String[] {"" + goodsId});
			return updateId;

		} finally {
			db.close();
		}
	}

	//查询所有钱数
	public int getGoodsPriceAll(Context context) {
		db=helper.getWritableDatabase();
		ArrayList<GoodsBean> goodsBeen=requryShopCarGoods();
		if(goodsBeen==null) {
			return 0;
		}
		double price_all=0;
		for (int i = 0; i < goodsBeen.size(); i++) {
			// The running total is kept as a double and narrowed to int only once, on return.
			price_all+=goodsBeen.get(i).goodsnum*goodsBeen.get(i).sale_price;
		}
		Log.e("test","所有购物的价格成功："+price_all);
		// The cast drops the fraction rather than rounding. For example, 2 × 9.9 + 1 × 5.5 = 25.3
		// returns 25.
		return  (int) price_all;
	}
	//查询所有数量
	public int getGoodsNumberAll(Context context) {
		db=helper.getWritableDatabase();
		ArrayList<GoodsBean> goodsBeen=requryShopCarGoods();
		if(goodsBeen==null) {
			return 0;
		}
		int num_all=0;
		for (int i = 0; i < goodsBeen.size(); i++) {
			// Adds up the quantities, not the number of distinct goods: quantities 2 and 3 give 5.
			num_all+=goodsBeen.get(i).goodsnum;
		}

		return  num_all;
	}

	public int getGoodsNumber(Context context, long id) {
		db=helper.getWritableDatabase();
		// Returns 0 both when the goods row is missing and when its stored quantity is 0.
		GoodsBean goods = requryGoodBygoodsid(id);
		// 判空，如果购物车中没有该商品的记录
		if (goods == null) {
			Log.e("TAG", "还没有该存储商品");
			return 0;
		}
		Log.e("TAG", "获取商品数量成功:"+goods.goodsnum);// 购物车数据库中有该商品，则从数据库中取出该商品并获取数量
		return goods.goodsnum;
	}



	//通过商品ID获得该商品信息
	public GoodsBean requryGoodBygoodsid(long goodsid) {
		db = helper.getReadableDatabase();
		GoodsBean goodsInfo = null;
		Cursor cursor = null;

		try {
			// SQL语句
			String sql = "select * from goods where id=? ";
			// 执行SQL语句
			cursor = db.rawQuery(sql, new String[] { goodsid + "" });
			// 非空判断，只取第一条记录
			if (cursor == null || cursor.getCount() == 0 || !cursor.moveToNext()) {
				return null;
			}
			goodsInfo = new GoodsBean();
			// The id comes from the argument rather than the cursor, and it equals the matched
			// row's id.
			goodsInfo.id = goodsid;
			int goodsnum = cursor.getInt(cursor.getColumnIndex("goodsnum"));
			double sale_price = cursor.getDouble(cursor.getColumnIndex("sale_price"));
			double market_price = cursor.getDouble(cursor.getColumnIndex("market_price"));
			String icon = cursor.getString(cursor.getColumnIndex("icon"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String desc_text = cursor.getString(cursor.getColumnIndex("desc_text"));
			int total_sale_amount = cursor.getInt(cursor.getColumnIndex("total_sale_amount"));
			int is_top = cursor.getInt(cursor.getColumnIndex("is_top"));
			int status = cursor.getInt(cursor.getColumnIndex("status"));
			int category = cursor.getInt(cursor.getColumnIndex("category"));
			int is_shopcar = cursor.getInt(cursor.getColumnIndex("is_shopcar"));
			int isChoosed = cursor.getInt(cursor.getColumnIndex("isChoosed"));
			String topics = cursor.getString(cursor.getColumnIndex("topics"));
			String details = cursor.getString(cursor.getColumnIndex("details"));
			String normals = cursor.getString(cursor.getColumnIndex("normals"));

			goodsInfo.goodsnum = goodsnum;
			goodsInfo.sale_price = sale_price;
			goodsInfo.market_price = market_price;
			goodsInfo.icon = icon;
			goodsInfo.name = name;
			goodsInfo.desc_text = desc_text;
			goodsInfo.total_sale_amount = total_sale_amount;
			goodsInfo.is_top = is_top;
			goodsInfo.desc_text = desc_text;
			goodsInfo.status=status;
			goodsInfo.category = category;
			goodsInfo.is_shopcar = is_shopcar;
			goodsInfo.isChoosed = isChoosed;
			goodsInfo.topics = topics;
			goodsInfo.details = details;
			goodsInfo.normals = normals;
		} finally {
			// 非空判断
			if (cursor != null && !cursor.isClosed()) {
				// 释放内存
				cursor.close();
			}
		}
		return goodsInfo;
	}



	/**
	 * 修改购物车商品的数量
	 * @param context
	 * @param goodsId 商品ID
	 * @param goodsnum 商品数量
	 * @return 修改后的商品数量，更新失败时为-1
	 */
	public int updateNum(Context context, long goodsId, String goodsnum) {
		db=helper.getReadableDatabase();
		ContentValues cv = new ContentValues();
		// The quantity is stored exactly as the string passed in.
		cv.put("goodsnum", goodsnum);
		int updateId = db.update("goods", cv, "id = ?", new String[] {"" + goodsId});
		Log.e("test", "修改数量是否成功---" + updateId);
		// 更新失败返回-1
		if (updateId < 0) {
			return -1;
		}
		// 广播作用是：刷新所有开放购物车界面，保证数据更新后能及时在购物车界面显示
		context.sendBroadcast(new Intent(SvrInfo.SHOPCARRECEIVER));
		// Reads the quantity back from the table, so the caller gets the stored value rather than
		// the string it passed.
		return getGoodsNumber(context, goodsId);
	}

	/**
	 * 修改是否加入购物车
	 * @param context
	 * @param goodsId
	 * @param is_shopcar 1为加入购物车
	 * @return 该商品的数量，更新失败时为-1
	 */
	public int updateIsShopCar(Context context, long goodsId, int is_shopcar){
		db=helper.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("is_shopcar", is_shopcar);
		// Refreshes add_time, so requryShopCarGoods lists this item first.
		cv.put("add_time",System.currentTimeMillis());
		int updateId = db.update("goods", cv, "id = ?", new String[] {"" + goodsId});
		Log.e("test", "修改商品为购车车商品---" + updateId);
		// 更新失败返回-1
		if (updateId < 0) {
			return -1;
		}
		// Shows a toast only when the item is added. Setting any other value changes the flag
		// silently.
		if (is_shopcar==1) {
			Utils.ShowToast(context, "加入购物车成功");
		}
		return getGoodsNumber(context, goodsId);

	}

    /**
     * For a new goods row, insertGoods stores goods.goodsnum and num is not used. For an existing
     * row, only the quantity changes to num, through updateNum, which also sends the cart
     * broadcast. Either way, the return value is the quantity read back from the table.
     */
    public int saveGoodsNumber(Context context, GoodsBean goods, String num) {
        // 将检查是否存在的步骤放在了里面
        GoodsBean goodsInfo = requryGoodBygoodsid(goods.id);
        // 如果还没有该商品,则将其存入数据库
        if (goodsInfo == null) {
			Log.e("TAG", "还没有该商品");
            insertGoods(goods);
			Log.e("TAG", "该商品已经存储");
			return getGoodsNumber(context, goods.id);
        } else {// 已经有该商品在购物车,则执行修改数量操作
			Log.e("TAG", "已经有该商品");
            return updateNum(context, goods.id, num);
        }
    }

	/**
	 * 保存商品或插入商品，当商品不存在时候，为插入数据，反之为更新数据
	 * @param goodsInfo
	 * @return 插入的行ID或更新的行数，失败时为-1
	 */
	public long insertGoods(GoodsBean goodsInfo) {
		db = helper.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("id",goodsInfo.id);
		cv.put("sale_price", goodsInfo.sale_price);
		cv.put("market_price", goodsInfo.market_price);
		cv.put("icon", goodsInfo.icon);
		cv.put("name", goodsInfo.name);
		cv.put("desc_text", goodsInfo.desc_text);
		cv.put("total_sale_amount", goodsInfo.total_sale_amount);
		cv.put("is_top", goodsInfo.is_top);
		cv.put("status",goodsInfo.status);
		cv.put("category", goodsInfo.category);
		cv.put("isChoosed", goodsInfo.isChoosed);
		cv.put("topics", goodsInfo.topics);
		cv.put("details", goodsInfo.details);
		cv.put("normals", goodsInfo.normals);
		// Every save stamps the current time, which also reorders the item in the cart listing.
		cv.put("add_time",System.currentTimeMillis());

		// 判断商品是否重复，重复则修改
		if (!hasGoods(goodsInfo)) {
			// is_shopcar and goodsnum are written only on insert. An update keeps the row's cart
			// flag and quantity and refreshes only the descriptive fields and add_time.
			cv.put("is_shopcar", goodsInfo.is_shopcar);
			cv.put("goodsnum", goodsInfo.goodsnum);
			long insertId = db.insert("goods", null, cv);
			// insert returns -1 on error, and that value is passed on unchanged.
			if (insertId < 0) {
				return -1;
			}
			return insertId;
		} else {
			// Returns the number of rows changed, which is 1 for an existing id.
			int updateId = db.update("goods", cv, "id = ?", new String[] { goodsInfo.id + "" });
			if (updateId < 0) {
				return -1;
			}
			return updateId;
		}
	}

	/*-----检查数据库中是否已经有该商品了-----*/
	private boolean hasGoods(GoodsBean goods) {
		db=helper.getWritableDatabase();
		// 查询操作语句
		String selectsql = "select name from goods where id =?";
		// The numeric id is bound as its decimal text.
		String selectsql_id = goods.id+"";
		// 执行查询操作
		Cursor cursor = db.rawQuery(selectsql,
				new String[]{selectsql_id});
		// moveToNext returns true when at least one row has this id. The finally block closes the
		// cursor even if the read throws.
		try {
			// 通过Cursor的moveToNext方法来判断记录指针是否指向下一个位置
			return cursor.moveToNext();
		} finally {
			cursor.close();
		}
	}


}
