/*
 * Groups one parcel's carrier, tracking number, status and tracking entries. Ship is a non-static
 * inner class, so each Ship holds a reference to its ShipBean, and serializing a Ship also
 * serializes that ShipBean.
 */
package com.elrelor.zhudou.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 物流信息：一个包裹的快递公司、单号、状态和物流跟踪记录（shiplist）。
 */
public class ShipBean implements Serializable {

	public String company;                 //快递公司
	public String company_code;            //快递公司编码
	public String express_code;            //快递单号
	public int status;                     //物流状态
	public int state;
	public String update_time;             //更新时间
	public ArrayList<Ship> shiplist;       //物流跟踪记录

	/**
	 * 一条物流跟踪记录
	 */
	public class Ship implements Serializable {
		public String time;                //时间
		public String ftime;               //格式化后的时间
		public String context;             //内容
	}

}
