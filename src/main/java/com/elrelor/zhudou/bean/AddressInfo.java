package com.elrelor.zhudou.bean;

import java.io.Serializable;

/**
 * 收货地址：AddressDB 的 myAddress 表的一行，也是服务器地址列表和订单详情中的地址。
 */
public class AddressInfo implements Serializable {

	public String id;                      //地址id
	public String name;                    //收货人
	public String mobile;                  //联系电话
	public String province;                //省
	public String city;                    //市
	public String area;                    //区
	public String street;                  //街道
	public String address;                 //详细地址
	public int isDefault;                  //1为默认地址
	public boolean ischeck;                //列表中是否选中

}
