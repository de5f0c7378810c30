/*
 * Orders city entries by sortLetters for an alphabetic index, so that the special groups sit at
 * fixed ends.
 */
package com.elrelor.zhudou.views;

import com.elrelor.zhudou.struct.ZDStruct;

import java.util.Comparator;

/**
 * 
 * @Description :  根据拼音来排列ListView里面的数据类
 * 
 *
 */
public class PinyinComparator implements Comparator<ZDStruct.CityInfoStruct> {

	public int compare(ZDStruct.CityInfoStruct o1, ZDStruct.CityInfoStruct o2) {
		// "@" sorts before everything and "#" after everything, while "当前热门" sorts right after
		// "@".
		if (o1.sortLetters.equals(o2.sortLetters)) {
			return 0;
		} else if (o1.sortLetters.equals("@") || o2.sortLetters.equals("#")) {
			return -1;
		} else if (o1.sortLetters.equals("#") || o2.sortLetters.equals("@")) {
			return 1;
		} else if (o1.sortLetters.equals("当前热门")) {
			return -1;
		} else if (o2.sortLetters.equals("当前热门")) {
			return 1;
		}else{
			// All other letters use plain String.compareTo, so "A" sorts before "B".
			return o1.sortLetters.compareTo(o2.sortLetters);
		}
	}

}
