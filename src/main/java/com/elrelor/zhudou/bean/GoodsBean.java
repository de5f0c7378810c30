package com.elrelor.zhudou.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品：商城列表、商品详情、购物车（ZhuDouDB1 的 goods 表）和订单中的商品共用。
 * 在 Intent/Bundle 中以 Serializable 传递。
 */
public class GoodsBean implements Serializable {

	public long id;                        //商品id
	public String name;                    //商品名称
	public String icon;                    //商品图标
	public String desc_text;               //商品描述
	public double sale_price;              //售价
	public double market_price;            //市场价
	public int total_sale_amount;          //总销量
	public int is_top;                     //是否置顶
	public int status;                     //1为商品上线
	public int category;                   //分类
	public int goodsnum;                   //购物车中的数量（订单中为购买数量）
	public int is_shopcar;                 //1为加入购物车
	public int isChoosed;                  //购物车中是否选中

	// 图片：数组为排序后的图片地址，带 s 的为逗号拼接后的字符串（存入数据库）
	public String[] normal;                //展示图
	public String normals;
	public String[] detail;                //详情图
	public String details;
	public String[] topic;                 //专题图
	public String topics;

	public ArrayList<Stock> stockList;     //库存（规格）列表

	// 订单中的商品
	public Double transport_price;         //运费，null 为免运费
	public double pay_price;               //实付金额
	public String size;                    //规格
	public String child_order;             //子订单号

}
