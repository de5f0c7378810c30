/*
 * Computes and clears the app's cache by walking the internal cache directory, plus the external
 * one only while external storage is mounted. getTotalCacheSize sums bytes recursively through
 * getFolderSize and turns the total into text with getFormatSize. clearAllCache empties both
 * directories through deleteDir but keeps the directories themselves.
 */
package com.elrelor.zhudou.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清除：应用的内部缓存目录和外部缓存目录。
 */
public class DataCleanManager {

	/**
	 * 缓存总大小，格式化后的文字，如 "0K"、"12.5KB"、"3.2MB"。
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// getExternalCacheDir can return null; getFolderSize treats null as 0, so the sum is
			// still correct.
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	/**
	 * 清除内部缓存目录和外部缓存目录下的所有文件，目录本身保留。
	 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/**
	 * 删除目录下的所有内容。返回是否全部删除成功，null 或不存在的目录算成功。
	 */
	private static boolean deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return true;
		}
		boolean success = true;
		// Only the children are deleted; the top-level directory passed in from clearAllCache is
		// never deleted itself.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					// A subdirectory is emptied first, because File.delete fails on a directory
					// that still has entries.
					success &= deleteDir(child);
				}
				// The non-short-circuit &= keeps deleting after a failure, so one locked file does
				// not stop the rest from being removed.
				success &= child.delete();
			}
		}
		return success;
	}

	/**
	 * 目录（含子目录）中所有文件的字节数，null 或不存在时为 0。
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		if (file == null || !file.exists()) {
			return 0;
		}
		File[] fileList = file.listFiles();
		// listFiles returns null for a plain file, so passing a file gives that file's own length.
		if (fileList == null) {
			return file.length();
		}
		for (File f : fileList) {
			if (f.isDirectory()) {
				size += getFolderSize(f);
			} else {
				size += f.length();
			}
		}
		return size;
	}

	/**
	 * 格式化单位：不足 1KB 显示 "0K"，其余保留两位小数，如 1536 字节为 "1.5KB"。
	 */
	public static String getFormatSize(double size) {
		// Each unit is 1024 of the one below. For example 5,000,000 bytes is 4882.8125 KB, then
		// about 4.768 MB, which prints as "4.77MB".
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return scale(kiloByte) + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return scale(megaByte) + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			return scale(gigaByte) + "GB";
		}
		return scale(teraBytes) + "TB";
	}

	private static String scale(double value) {
		// The value goes through Double.toString so BigDecimal sees the printed decimal rather
		// than the binary double. toPlainString keeps 100.00 as "100" after the zeros are
		// stripped, not "1E+2".
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
				.stripTrailingZeros().toPlainString();
	}
}
