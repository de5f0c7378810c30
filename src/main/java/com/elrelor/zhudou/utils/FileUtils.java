/*
 * Resolves paths against the external storage root and writes streams to files there. Callers may
 * pass a relative path or one that already starts with the root; toSDFile reduces both to the same
 * File. creatSDDir, write2SDFromInput and isFileExist all go through it, so a file written and a
 * file checked for always use the same location.
 */
package com.elrelor.zhudou.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD 卡文件工具：应用的所有本地目录（Constant.ZHUDOU_*）都接在 getSDPATH() 之后。
 */
public class FileUtils {

	/**
	 * SD 卡根目录（外部存储根目录）。与直接使用 Environment.getExternalStorageDirectory() 的代码
	 * 得到同一个路径，例如 getSDPATH() + Constant.ZHUDOU_MUSIC 为 "/storage/emulated/0/zhudou/music/"。
	 */
	public static File getSDPATH() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * 在 SD 卡上创建目录。path 可以是 SD 卡下的相对路径（如 Constant.ZHUDOU_IMAGE），也可以是
	 * 已经以 SD 卡根目录开头的完整路径。
	 */
	public File creatSDDir(String path) {
		// This can be called for a directory that already exists; mkdirs only runs when it is
		// missing.
		File dir = toSDFile(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 将输入流写入 SD 卡上的 path/fileName，已有的同名文件被覆盖。
	 * 写入成功返回该文件，失败返回 null。输入流在返回前关闭。
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			File dir = creatSDDir(path);
			file = new File(dir, fileName);
			output = new FileOutputStream(file);
			// Data is copied in 4 KB chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// 写了一半的文件删除掉
			if (file != null && file.exists()) {
				// Removing the partial file keeps isFileExist from reporting a broken download as
				// present, which File2Server would otherwise treat as already downloaded.
				file.delete();
			}
			file = null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 判断 SD 卡上的文件是否存在，路径规则同 creatSDDir。
	 */
	public boolean isFileExist(String path, String fileName) {
		return new File(toSDFile(path), fileName).exists();
	}

	/**
	 * For example, "zhudou/image/" becomes <root>/zhudou/image/, a path that already begins with
	 * <root> is used as is, and null gives the root itself.
	 */
	private static File toSDFile(String path) {
		String root = getSDPATH().getPath();
		if (path == null) {
			return new File(root);
		}
		if (path.startsWith(root)) {
			return new File(path);
		}
		return new File(root, path);
	}
}
