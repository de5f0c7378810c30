/*
 * Downloads a URL into a file under the SD card root, with FileUtils resolving the path and
 * writing the stream. The result code tells callers whether the file was fetched, was already
 * there, or failed.
 */
package com.elrelor.zhudou.utils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从服务器下载文件到 SD 卡（ProcessImageFile.getFileFromSvr 使用）。
 */
public class File2Server {

	private static final String Tag = "File2Server";

	/**
	 * 下载 url 到 SD 卡上的 path/fileName（path 规则同 FileUtils.write2SDFromInput）。
	 *
	 * @return -1：下载失败；0：下载成功；1：文件已存在，没有重新下载
	 */
	public int DownFile(String url, String path, String fileName) {
		FileUtils fileUtils = new FileUtils();
		// Any file already at path/fileName returns 1 before a connection is opened.
		if (fileUtils.isFileExist(path, fileName)) {
			return 1;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The connect timeout is 5 seconds. The read timeout is 30 seconds per blocking read,
			// not for the whole download.
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Utils.ShowLog(Tag, "下载失败 " + conn.getResponseCode() + " " + url);
				return -1;
			}
			InputStream input = conn.getInputStream();
			// write2SDFromInput closes the stream itself and deletes a partly written file before
			// returning null.
			File file = fileUtils.write2SDFromInput(path, fileName, input);
			if (file == null) {
				return -1;
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			// This runs on every return, including the early -1 for a non-200 response.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
