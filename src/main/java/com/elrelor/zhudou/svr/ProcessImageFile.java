/*
 * Downloads a URL's file into a directory, named after its last path segment; returns 1, -28 for
 * empty URL, -27 on failure.
 */
package com.elrelor.zhudou.svr;

import android.content.Context;

import com.elrelor.zhudou.utils.File2Server;

public class ProcessImageFile {
	
	public static int getFileFromSvr(Context context, String httpUrl, String SDCardroot) {
		if (httpUrl == null || httpUrl.isEmpty())
		{
			return -28;
		}
		
		// Without a slash, lastIndexOf gives -1, so the whole URL becomes the filename.
		String filename = httpUrl.substring(httpUrl.lastIndexOf("/") + 1);
		File2Server server = new File2Server();
		int ret = server.DownFile(httpUrl,SDCardroot,filename);
		if (ret == -1)
		{
			return -27;
		}
		return 1;
	}

}
