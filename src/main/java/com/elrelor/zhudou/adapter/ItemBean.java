/*
 * Pairs a row type with a list of ParentCCStruct entries, both set and read through plain
 * accessors. The row type is meant to be one of the two ITEM_TYPE constants, but the setter
 * accepts any int.
 */
package com.elrelor.zhudou.adapter;

import com.elrelor.zhudou.struct.ZDStruct;

import java.util.ArrayList;

public class ItemBean {
	public static final int ITEM_TYPE_0 = 0;
	public static final int ITEM_TYPE_1 = 1;
	private int itemType;

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	private ArrayList<ZDStruct.ParentCCStruct> data;

	public ArrayList<ZDStruct.ParentCCStruct> getData() {
		return data;
	}

	public void setData(ArrayList<ZDStruct.ParentCCStruct> data) {
		this.data = data;
	}

}
