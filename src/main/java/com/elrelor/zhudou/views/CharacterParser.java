/*
 * Turns Chinese text into lowercase pinyin without spaces for sorting and filtering. getSelling
 * first tries an ICU transliterator that is looked up once and cached. If that is unavailable or
 * fails, it walks the text character by character: ASCII is lowercased, and other characters go to
 * firstLetter, which finds a GB2312 area-position code and the initial letter whose range contains
 * it.
 */
package com.elrelor.zhudou.views;

import android.os.Build;

import java.nio.charset.Charset;

/**
 * 汉字转拼音：getSelling("北京") 得到 "beijing"，非汉字原样保留（英文转小写）。
 * 系统带 ICU 音译（Android 10 起）时给出全拼；否则按 GB2312 一级汉字的拼音顺序只给出每个字的首字母，
 * 例如 "北京" 得到 "bj"。两种结果的首字母相同，城市列表的分组和按首字母筛选都够用。
 */
public class CharacterParser {

	private static CharacterParser characterParser;

	/** GB2312 一级汉字（16~55 区，按拼音排列）各声母的第一个区位码，与 LETTERS 一一对应 */
	private static final int[] SEC_POS_VALUES = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594,
			2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249,
			5590 };
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

	private Object transliterator;
	/**
	 * The transliterator lookup happens at most once; a failure leaves transliterator null, and
	 * every later call goes straight to the fallback.
	 */
	private boolean triedTransliterator;

	public static CharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new CharacterParser();
		}
		return characterParser;
	}

	/**
	 * 把一段文字转为拼音（小写、无空格）。null 得到空串。
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		String pinyin = transliterate(chs);
		if (pinyin != null) {
			return pinyin;
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			if (c < 0x80) {
				buffer.append(Character.toLowerCase(c));
			} else {
				buffer.append(firstLetter(c));
			}
		}
		return buffer.toString();
	}

	/**
	 * ICU 的 Han-Latin（按人名地名读音，如“长沙”为 changsha）音译，不可用时返回 null
	 */
	private synchronized String transliterate(String chs) {
		if (!triedTransliterator) {
			triedTransliterator = true;
			// android.icu.text.Transliterator is only present from API 29, so it is never
			// referenced on older systems.
			if (Build.VERSION.SDK_INT >= 29) {
				try {
					transliterator = android.icu.text.Transliterator
							.getInstance("Han-Latin/Names; Latin-ASCII; Lower");
				} catch (Throwable e) {
					transliterator = null;
				}
			}
		}
		if (transliterator == null) {
			return null;
		}
		try {
			String result = ((android.icu.text.Transliterator) transliterator).transliterate(chs);
			// Spaces are removed so this result has the same no-space form as the fallback.
			return result.replace(" ", "");
		} catch (Throwable e) {
			// A transliteration failure returns null, and the caller then uses the first-letter
			// fallback for the whole string.
			return null;
		}
	}

	/**
	 * 一个汉字的拼音首字母；GB2312 二级汉字和其他字符原样返回
	 */
	private String firstLetter(char c) {
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
		} catch (Exception e) {
			return String.valueOf(c);
		}
		// A single-byte result, such as ASCII, has no area-position code and is returned
		// unchanged.
		if (bytes.length < 2) {
			return String.valueOf(c);
		}
		// 区位码：区号*100+位号，例如 "北"（0xB1B1）为 1717
		int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		// Codes below the first boundary, or at or past the last, fall outside the ordered range
		// and are returned unchanged.
		if (code < SEC_POS_VALUES[0] || code >= SEC_POS_VALUES[SEC_POS_VALUES.length - 1]) {
			return String.valueOf(c);
		}
		// SEC_POS_VALUES has one more entry than LETTERS, so i + 1 stays in range. For "北", 1717
		// lies in [1637, 1833) at i = 1, which gives 'b'.
		for (int i = 0; i < LETTERS.length(); i++) {
			if (code >= SEC_POS_VALUES[i] && code < SEC_POS_VALUES[i + 1]) {
				return String.valueOf(LETTERS.charAt(i));
			}
		}
		return String.valueOf(c);
	}
}
