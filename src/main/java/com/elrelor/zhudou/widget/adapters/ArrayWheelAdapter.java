/*
 * Adapts a copied list to WheelView's text rows. getItem turns each element into display text, and
 * getMaximumLength scans all elements for the longest text.
 */
package com.elrelor.zhudou.widget.adapters;

import android.content.Context;

import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.widget.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据的滚轮适配器。每项显示的文字：省市（ZDStruct.CityPrivnce）为其 name，其他对象为 toString()。
 *
 * @param <T> 数据类型
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private final Context context;
	private final List<T> items = new ArrayList<T>();

	/**
	 * Elements are copied, so later changes to the caller's list do not reach the wheel. A null
	 * list means no rows.
	 */
	public ArrayWheelAdapter(Context context, List<T> items) {
		this.context = context;
		if (items != null) {
			this.items.addAll(items);
		}
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public String getItem(int index) {
		// An out-of-range index gives null, which WheelView skips when drawing. A null element or
		// null name gives an empty row instead.
		if (index < 0 || index >= items.size()) {
			return null;
		}
		T item = items.get(index);
		if (item == null) {
			return "";
		}
		if (item instanceof ZDStruct.CityPrivnce) {
			String name = ((ZDStruct.CityPrivnce) item).name;
			return name == null ? "" : name;
		}
		return item.toString();
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < items.size(); i++) {
			String text = getItem(i);
			// Length is counted in characters, not pixels.
			if (text != null && text.length() > max) {
				max = text.length();
			}
		}
		return max;
	}
}
