/*
 * Holds one search entry's title; the no-argument constructor leaves title null until setTitle
 * runs.
 */
package com.elrelor.zhudou.data;

/**
 * 搜索列表的一项（SearchAdapter），按标题匹配搜索词。
 */
public class Bean {

	private String title;

	public Bean() {
	}

	public Bean(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
