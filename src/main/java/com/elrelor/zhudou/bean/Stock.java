/*
 * Pairs one size with its stock count; Serializable so GoodsBean stays serializable.
 */
package com.elrelor.zhudou.bean;

import java.io.Serializable;

/**
 * 商品库存：一个规格及其剩余数量（GoodsBean.stockList 的元素）。
 */
public class Stock implements Serializable {

	public int quantity;                   //库存数量
	public String size;                    //规格

}
