package com.elrelor.zhudou.datasave;

import android.content.Context;

import com.elrelor.zhudou.bean.GoodsBean;

//用于封装管理商品数据库的接口，提供相关操作内容
public interface GoodsDataBaseInterface {
	/** 保存存储的商品 */
	public abstract int saveGoodsNumber(Context context, GoodsBean goodsBean, String num);

	/*****
	 * 获得存储的数量
	 */
	public abstract int getGoodsNumber(Context context, long id);

	/**
	 * 查询购物车里所有商品的数量
	 */
	public abstract  int getGoodsNumberAll(Context context);

	/**
	 * 查询购物车里所有商品的价格
	 */
	public abstract  int getGoodsPriceAll(Context context);
	/*****
	 * 清除所有购物车
	 */
	public abstract void deleteAll(Context context);

}
