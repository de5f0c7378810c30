/*
 * Holds one lyric line's text together with three integer timing values.
 */
package com.elrelor.zhudou.views;

public class LyricObject {
	public int begintime;
	public int timeline;
	public int endtime;
	public String lrc;
	
}
