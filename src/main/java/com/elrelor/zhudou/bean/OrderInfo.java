/*
 * Carries one shop order's codes, times, amounts and status flags, together with its goods and
 * delivery address. The class and the types of goodsList and addressInfo all implement
 * Serializable, so a whole order, items included, can be serialized in one piece.
 */
package com.elrelor.zhudou.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商城订单：订单列表（ParseOrder）和订单详情（ParseOrderDetail）中的一条订单。
 */
public class OrderInfo implements Serializable {

	public long id;
	public String order_code;              //订单号
	public String order_time;              //下单时间
	public String pay_time;                //支付时间
	public String cancel_time;             //取消时间
	public double sale_price;              //商品总价
	public double ship_price;              //运费
	public double pay_price;               //实付金额
	public String discount;                //优惠
	public int pay_model;                  //支付方式
	public int state;                      //订单状态
	public int is_paid;                    //是否已支付
	public int is_del;                     //是否已删除

	public List<GoodsBean> goodsList;      //订单中的商品
	public AddressInfo addressInfo;        //收货地址

}
