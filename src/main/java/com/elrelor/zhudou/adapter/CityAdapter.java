/*
 * Adds no behavior of its own: it passes the context and city list straight to CityAdapter_next,
 * so both grids draw cities the same way.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;

import com.elrelor.zhudou.struct.ZDStruct;

import java.util.List;

/**
 * 热门城市格子：与城市二级适配器 CityAdapter_next 相同，每格显示一个城市名。
 */
public class CityAdapter extends CityAdapter_next {

	public CityAdapter(Context context, List<ZDStruct.CityInfoStruct> list) {
		super(context, list);
	}
}
