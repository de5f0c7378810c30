/*
 * Static helpers for an Android app. They cover input checks for phone numbers, passwords, post
 * codes and login ids; file copy, delete and unzip on external storage; sampled bitmap decoding
 * with EXIF rotation; toasts, dialogs and popups; and network-type detection. GetNetworkType
 * returns codes 200 to 204, and the download-or-play flows for books, music and videos branch on
 * those codes, on the login token tested with isempty, and on download records read from ZhuDouDB.
 * A record's userAccount is a "#"-joined list of account tags, with "public" standing for the
 * logged-out user, and several popups append the current tag so an already downloaded file becomes
 * available to that user. Shared static state includes one reused Toast, the last network dialog
 * in dg, and static fields on other classes (IjkVideoActicity.mList,
 * VideoViewPlayingActivity.mList, Constant.musiclist, MusicService.current), which are filled here
 * before the matching activity starts or broadcast is sent.
 */
package com.elrelor.zhudou.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.Activity_Payment;
import com.elrelor.zhudou.activity.Login_Activity;
import com.elrelor.zhudou.activity.MusicPlayActivity;
import com.elrelor.zhudou.activity.ShowPdfAcitivty;
import com.elrelor.zhudou.activity.VideoViewPlayingActivity;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.polyv.IjkVideoActicity;
import com.elrelor.zhudou.service.DownLoaderManagerMy;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.svr.SvrInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Utils {
	private static final String TAG = Utils.class.getSimpleName();
	/**
	 * Built once, when the class is first loaded, by plain concatenation of the storage root and
	 * the constant. It does not follow later changes to what FileUtils.getSDPATH() returns.
	 */
	public static final String DATA_DIRECTORY = FileUtils.getSDPATH() + Constant.ZHUDOU_POL_TALLEL;

	// 手机号码的简单校验：11位且以1开头
	public static boolean IsCorrectNumPhone(String phone) {
		// Null and "" return false before any length check. The rest checks only a length of 11
		// and a leading "1", so any 11-character string that starts with "1" passes; isPhoneNum is
		// the stricter check.
		if (TextUtils.isEmpty(phone))
			return false;

		return (phone.length() == 11 && phone.startsWith("1"));
	}

	// 根据登录账号的格式判断账号类型
	public static String GetlogIdType(String logId) {
		// Checks run in this order and the first match wins, so a value that fits several patterns
		// gets the earlier type. Only the phone pattern is anchored; the others use find(), so a
		// match anywhere in the string is enough. Example: "123456789012345" fails the phone
		// pattern, which needs 11 digits, and returns "imei" from the 15-digit check.
		if (Pattern.compile("[a-zA-Z0-9_]+[@][a-zA-Z0-9\\-]+([\\.com]|[\\.cn])").matcher(logId).find()) {
			return "email";
		}
		// The anchored phone pattern needs 11 digits starting with 13, with 15 followed by any
		// digit except 4, or with 18 followed by 0 or 5–9. Example: "15812345678" gives "telnum",
		// while "15412345678" falls through to the later checks.
		if (Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$").matcher(logId).find()) {
			return "telnum";
		}
		if (Pattern.compile("[0-9]{15}").matcher(logId).find()) {
			return "imei";
		}
		if (Pattern.compile("[0-9]{20}").matcher(logId).find()) {
			return "imei";
		}
		if (Pattern.compile("[0-9]*$").matcher(logId).find()) {
			return "id";
		}
		return null;
	}

	public static boolean IsValidPwd(String pwd) {
		// Needs at least eight characters, none of them a line break because "." excludes it. The
		// negative lookahead rejects a whole string made only of non-letters, only of non-digits,
		// or of a single letter or digit, so at least one letter and one digit must appear.
		// "abc12345" passes; "abcdefgh" and "12345678" fail.
		return Pattern.compile("^(?!(?:[^a-zA-Z]+|\\D+|[a-zA-Z0-9])$).{8,}$").matcher(pwd).matches();
	}

	public static boolean IsValidPostCode(String postCode) {
		// The pattern is anchored, so the value must be exactly six digits: "100080" passes, while
		// "1000800" and "10008a" fail.
		if (Pattern.compile("^[0-9]{6}$").matcher(postCode).find()) {
			return true;
		}
		return false;
	}

	// 判断目录下是否存在指定名称的文件
	public static boolean getFilesExist(String path, String fileName) {
		// listFiles() returns null when the path is not a readable directory, and that ends in
		// false. Only direct children are compared, by exact, case-sensitive name.
		File[] files = new File(path).listFiles();
		if (files != null && files.length != 0) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().equals(fileName)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean getFilesExist(String filePath) {
		// Also true when the path is a directory, not only a file.
		if (new File(filePath).exists()) {
			return true;
		}
		return false;
	}

	public static ArrayList<String> getFileList(String path) {
		ArrayList<String> fileList = new ArrayList<String>();
		// Returns names only, without the parent path. A missing or unreadable directory gives an
		// empty list, never null. The order is whatever listFiles() returns.
		File[] files = new File(path).listFiles();
		if (files != null && files.length != 0) {
			for (int i = 0; i < files.length; i++) {
				fileList.add(files[i].getName());
			}
		}
		return fileList;
	}

	public static boolean CleanFileList(String path) {
		// Deletes only direct children and ignores each delete result; File.delete cannot remove a
		// non-empty subdirectory, so such folders stay. The return is true in every case, even
		// when the path does not exist.
		File[] files = new File(path).listFiles();
		if (files != null && files.length != 0) {
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
		return true;
	}

	public static boolean deleteFileFromSDcard(String path, String fileName) {
		// Plain concatenation, so path must end with a separator, as in "/sdcard/x/" + "a.pdf".
		// True means the file existed before delete() was called; the delete result itself is not
		// checked.
		File file = new File(path + fileName);
		if (file.exists()) {
			file.delete();
			return true;
		}
		return false;
	}

	public static boolean deleteFileFromSDcard(String filePath) {
		// Same contract as the two-argument form, but with a full path.
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
			return true;
		}
		return false;
	}

	public static int getPathFilesNumber(String path) {
		// Returns 0 both for an empty directory and for a path that is not a readable directory.
		// Files and subdirectories are counted alike.
		File[] files = new File(path).listFiles();
		if (files == null) {
			return 0;
		}
		return files.length;
	}

	public static void copyFile(String oldPath, String newDir) {
		try {
			// The name is the text after the last "/". newDir is joined to it without a separator,
			// so newDir must end with one.
			String fileName = oldPath.substring(oldPath.lastIndexOf("/") + 1);
			// 目标目录中已有同名文件时，在扩展名前追加"_1"
			while (getFilesExist(newDir, fileName)) {
				// Each pass inserts "_1" before the last dot until the name is free: "a.mp3"
				// becomes "a_1.mp3", then "a_1_1.mp3" if that is taken too.
				int dotIndex = fileName.lastIndexOf(".");
				String suffix = fileName.substring(dotIndex);
				fileName = fileName.substring(0, dotIndex) + "_1" + suffix;
			}
			String newPath = newDir + fileName;
			File newFile = new File(newPath);
			// Nothing is created or copied when the source is missing. Otherwise the target is
			// created and filled in 1 KB chunks, and the nested finally blocks close the output
			// before the input even when a write fails.
			if (new File(oldPath).exists()) {
				if (!newFile.exists()) {
					newFile.createNewFile();
				}
				InputStream inStream = new FileInputStream(oldPath);
				try {
					FileOutputStream fout = new FileOutputStream(newPath);
					try {
						byte[] buffer = new byte[1024];
						int length;
						while ((length = inStream.read(buffer)) > 0) {
							fout.write(buffer, 0, length);
						}
					} finally {
						fout.close();
					}
				} finally {
					inStream.close();
				}
			}
		} catch (Exception e) {
			// Every failure, including an I/O error partway through the copy, is only printed.
			// Callers get no signal and may be left with a partial target file.
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
		}
	}

	public static int dp2px(Context context, float dp)
	{
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28 px.
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp*density + 0.5f);

	}

	public static boolean isPad(Context context) {
		boolean isPad = false;

		// The default display's metrics supply the pixel size and density used for the diagonal.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		double x = Math.pow(dm.widthPixels, 2);
		double y = Math.pow(dm.heightPixels, 2);
		double diagonal = Math.sqrt(x + y);
		// density * 160 is about the screen's dots per inch, so the quotient is the diagonal in
		// inches. Example: 1080x1920 at density 3 gives about 2203 / 480 ≈ 4.6 inches, not a pad;
		// 1600x2560 at density 2 gives about 3019 / 320 ≈ 9.4 inches, a pad. The 6.0-inch cutoff
		// is inclusive.
		diagonal = diagonal / (dm.density * 160);
		if (diagonal >= 6.0)
			isPad = true;

		return isPad;
	}
	public static int getScreenWidth(Context context) {
		// The context is cast to Activity, so an application or service context throws
		// ClassCastException. Returns the default display's width in pixels.
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		// Same Activity-only cast as getScreenWidth; returns the height in pixels.
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		return outMetrics.heightPixels;

	}

	public static void saveFile(byte[] data, String toStoreFile)
			throws IOException {
		// Parent directories are created first. If mkdirs() fails, the method only logs and
		// returns, writing nothing and throwing nothing.
		File saveFile = new File(toStoreFile);
		File temp = saveFile.getParentFile();
		if (!temp.exists()) {
			if (!temp.mkdirs()) {
				Log.e(TAG, "[TempFileProvider] tempStoreFd: " + temp.getPath()
						+ "does not exist!");
				return;
			}
		}
		// Any existing file is deleted and recreated, so no old bytes survive past the new length.
		if (saveFile.exists()) {
			saveFile.delete();
		}
		saveFile = new File(toStoreFile);
		saveFile.createNewFile();
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(saveFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		// Null data leaves an empty file. An I/O error from write() propagates to the caller,
		// while errors from flush or close are only printed.
		if (data != null) {
			fout.write(data);
		}
		try {
			fout.flush();
			fout.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	// 将字符串写入应用私有目录下的文件
	public static boolean WriteDataFile( Context context , String filename, String body) {
		FileOutputStream fout = null;
		try {
			// MODE_PRIVATE writes into the app's private files directory and replaces any existing
			// content. The name must not contain a path separator, because openFileOutput rejects
			// one.
			fout = context.openFileOutput(filename,
					Context.MODE_PRIVATE);
			// getBytes() uses the platform default charset, which is UTF-8 on Android.
			byte[] bytes = body.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (IOException e) {
			// Any open or write failure yields false. The finally block closes the stream again; a
			// second close on an already closed FileOutputStream has no effect.
			return false;
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException ee) {
					ee.printStackTrace();
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * 从网络地址下载图片，失败时返回null
	 */
	public static Bitmap getbitmap(String url) {
		Bitmap bmp;
		try {
			// The network I/O runs on the calling thread. On Android's main thread this throws
			// NetworkOnMainThreadException, a runtime exception the IOException catch does not
			// handle, so call this from a worker thread.
			URL myurl = new URL(url);

			HttpURLConnection urlConn = (HttpURLConnection) myurl
					.openConnection();
			urlConn.setDoInput(true);
			urlConn.connect();

			InputStream is = urlConn.getInputStream();
			// decodeStream returns null for data it cannot decode, so a null result can also come
			// without an exception.
			bmp = BitmapFactory.decodeStream(is);
			is.close();
			Log.v(TAG, "image download finished." + url);
			return bmp;
		} catch (IOException e) {
			e.printStackTrace();
			Log.v(TAG, "getbitmap bmp fail---");
			return null;
		}
	}

	public static String PicUri2FilePath(Context context, Uri picUri) {
		String actualImageUrl = "";

		// Only the "content" scheme is resolved through MediaStore. Any other scheme, such as
		// "file", returns the URI's path as it stands.
		if (picUri.getScheme().compareTo("content") == 0)
		{
			// content://media/external/images/media/1285
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// loadInBackground() runs the query synchronously on the calling thread. The DATA
			// column holds the file path; the first row is read, and the cursor is closed in
			// finally.
			CursorLoader loader = new CursorLoader(context, picUri,
					filePathColumn, null, null, null);
			Cursor cursor = loader.loadInBackground();
			try {
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();

				actualImageUrl = cursor.getString(columnIndex);
			} finally {
				cursor.close();
			}
		}
		else
		{
			actualImageUrl = picUri.getPath();
		}

		return actualImageUrl;
	}

	/**
	 * 读取图片EXIF信息中的旋转角度
	 */
	public static int GetImgRotation(String path) {

		// A null path means no rotation.
		if (path == null) {
			return 0;
		}

		int degree = 0;
		ExifInterface exifInterface;
		try {
			exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to degrees. Flipped, transposed and unknown
			// orientations stay 0, as does any read error.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			degree = 0;
		}
		return degree;
	}

	// 按宽高中缩放比例较小的一边计算采样率读取图片
	public static Bitmap getBitmap3(String path, int dw, int dh) {
		try {
			// A missing file returns null before any decoding.
			File file = new File(path);
			if (!file.exists()) {
				return null;
			}

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass decodes bounds only: outWidth and outHeight are filled and no pixels
			// are allocated.
			opts.inJustDecodeBounds = true;
			Bitmap bm = BitmapFactory.decodeFile(file.getPath(), opts);

			// The integer division happens before the float conversion. A zero dw or dh throws
			// ArithmeticException, which the OutOfMemoryError catch does not handle.
			float scale1 = opts.outWidth / dw;
			float scale2 = opts.outHeight / dh;

			// The smaller ratio is used so that neither side drops far below the requested box.
			// Example: 4000x3000 into 1000x1000 gives ratios 4 and 3, so inSampleSize is 3; the
			// decoder rounds that down to a power of two, 2, and the result is 2000x1500. A ratio
			// of 0 or 1 decodes at full size.
			if (scale1 < scale2)
				opts.inSampleSize = Math.round(scale1);
			else
				opts.inSampleSize = Math.round(scale2);

			// The second pass decodes the pixels with the chosen sample size.
			opts.inJustDecodeBounds = false;

			opts.inInputShareable = true;
			opts.inPurgeable = true;
			bm = BitmapFactory.decodeFile(file.getPath(), opts);

			return bm;

		} catch (OutOfMemoryError e) {
			// Running out of memory while decoding yields null instead of crashing.
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap RotateImg(Bitmap src, int degree)
	{
		// A degree of 0 returns the same object, so callers must not recycle the source in that
		// case.
		if (degree == 0)
			return src;

		Matrix m = new Matrix();
		m.reset();
		// createBitmap maps the rotated bounds back to the origin, so a 90 or 270 degree turn
		// swaps width and height. The last argument turns on filtering for smoother edges. Callers
		// recycle src only after this returns a different bitmap.
		m.postRotate(degree);
		return src = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
				src.getHeight(), m, true);
	}

	// 读取图片并按EXIF方向自动旋转
	public static Bitmap loadImageWithAutoRotationRectangle(String path,
			int maxLength) {
		if (path == null)
			return null;

		// Rotation is read from EXIF before decoding. The decode box is square, so maxLength
		// bounds both sides the same way whatever the rotation.
		int degree = GetImgRotation(path);
		Bitmap bm = null;
		if (degree != 0) {
			switch (degree) {
			case 90:
			case 270:
				bm = getBitmap3(path, maxLength, maxLength);
				Bitmap bm2 = RotateImg(bm, degree);
				// The null guard keeps the decoded image if rotation produced nothing. Otherwise
				// the unrotated copy is recycled, so only one full bitmap stays in memory.
				if (bm2 == null)
					bm2 = bm;
				else
					bm.recycle();
				bm = bm2;
				break;

			case 180:
				bm = getBitmap3(path, maxLength, maxLength);
				Bitmap bm1 = RotateImg(bm, degree);
				if (bm1 == null)
					bm1 = bm;
				else
					bm.recycle();
				bm = bm1;
				break;

			default:
				break;
			}
		} else {
			// Upright images need no rotation and are returned as decoded.
			bm = getBitmap3(path, maxLength, maxLength);
		}

		return bm;
	}

	public static Bitmap loadImageWithAutoRotation(String path, int maxLength) {
		if (path == null)
			return null;

		// Unlike the square variant, this one bounds a single side, chosen so that maxLength
		// applies to the final width after rotation.
		int degree = GetImgRotation(path);
		Bitmap bm = null;
		if (degree != 0) {
			switch (degree) {
			case 90:
			case 270:
				// A 90 or 270 degree turn makes the stored height the displayed width, so sampling
				// is by height here.
				bm = getBitmap(path, maxLength, WORH.BY_HEIGHT);
				Bitmap bm2 = RotateImg(bm, degree);
				if (bm2 == null)
					bm2 = bm;
				else
					bm.recycle();
				bm = bm2;
				break;

			case 180:
				// A 180 degree turn keeps width as width, so sampling is by width, as for upright
				// images.
				bm = getBitmap(path, maxLength, WORH.BY_WIDTH);
				Bitmap bm1 = RotateImg(bm, degree);
				if (bm1 == null)
					bm1 = bm;
				else
					bm.recycle();
				bm = bm1;
				break;

			default:
				break;
			}
		} else {
			bm = getBitmap(path, maxLength, WORH.BY_WIDTH);
		}

		return bm;
	}

	/**
	 * Selector constants for getBitmap's third argument. Any value other than BY_WIDTH samples by
	 * height.
	 */
	public static final class WORH {
		public static final int BY_WIDTH = 0;
		public static final int BY_HEIGHT = 1;
	};

	public static Bitmap getBitmap(String path, int max, int wORh) {
		Bitmap bm = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				return null;
			}

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// Bounds-only pass: bm stays null here and is replaced by the real decode below.
			bm = BitmapFactory.decodeFile(file.getPath(), opts);

			switch (wORh) {
			case WORH.BY_WIDTH:
				// Integer division: an image 3000 px wide with max 800 gives 3, which the decoder
				// rounds down to 2, so the result is 1500 px wide, not below max. An image
				// narrower than max gives 0, which is treated as 1 (full size). A max of 0 throws
				// ArithmeticException, which is not caught here.
				opts.inSampleSize = opts.outWidth / max;
				break;

			case WORH.BY_HEIGHT:
			default:
				opts.inSampleSize = opts.outHeight / max;
				break;
			}

			opts.inJustDecodeBounds = false;
			opts.inInputShareable = true;
			opts.inPurgeable = true;
			bm = BitmapFactory.decodeFile(file.getPath(), opts);

			// A file that is not a decodable image gives null here.
			if (bm == null)
				return null;

			return bm;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @param path
	 * @return BitmapDrawable
	 * @throws java.io.IOException
	 */
	public static BitmapDrawable getImageDrawable(String path)
			throws IOException {
		// A missing file returns null. Read errors are thrown to the caller rather than caught.
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		// The whole file is buffered in memory, in 1 KB reads, before decoding.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream in = null;
		byte[] data = new byte[1024];
		in = new FileInputStream(file);
		try {
			int count = in.read(data);
			while (count != -1) {
				bos.write(data, 0, count);
				count = in.read(data);
			}
		} finally {
			in.close();
		}
		data = bos.toByteArray();
		// decodeByteArray returns null for undecodable data. In that case the drawable wraps a
		// null bitmap; the method does not return null.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

		return new BitmapDrawable(bitmap);
	}

	// ////////////////////Intent////////////
	public static void intent2Class(Context context, Class clazz) {
		// The intent has no extras and no flags. Starting an activity from a non-Activity context
		// needs FLAG_ACTIVITY_NEW_TASK on Android, so callers pass an Activity.
		Intent intent = new Intent(context, clazz);
		context.startActivity(intent);
	}
	// ///////////////Toast////////////
	private static Toast toast;

	public static void ShowToast(String str) {
		// Uses the application context, so it works from code that has no Activity at hand.
		ShowToast(ZhudouApplication.getInstance(), str);
	}

	public static void ShowToast(Context context, String str) {
		// For an Activity that is finishing, any toast on screen is cancelled and nothing new is
		// shown.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			if (toast != null) {
				toast.cancel();
			}
			return;
		} else {
			// One Toast is kept in a static field and reused, so a new message replaces the text
			// of the one on screen instead of queueing behind it. It stays bound to the context
			// passed on the first call.
			if (toast == null) {
				toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
			} else {
				toast.setText(str);
			}
			toast.show();
		}
	}

	public static void showcustomToast(Context mContext, String message) {
		// Creates a fresh, centred Toast with the toast_custom layout on every call. Unlike
		// ShowToast, it does not replace an earlier message.
		Toast toast = new Toast(mContext);
		View layout = View.inflate(mContext, R.layout.toast_custom, null);
		toast.setView(layout);
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		tv_content.setText(message);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(3000);
		toast.show();
	}

	public static void ShowLog(String strTag, String strMessage) {
			// Logs at info level with no on/off switch, unlike LogLock.
			Log.i(strTag, strMessage);
	}

	public static int getVersionCode(Context mContext) {

		try {
			// Falls back to 1 when the package lookup fails; getVersionInfo returns -1 instead.
			return mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	public static String getVersionName(Context mContext) {

		try {
			// Falls back to "1.0" when the package lookup fails.
			return mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "1.0";
	}

	public static void CommitPageFlagToShared(Context mContext, int nPageFlag) {
		// clear() is committed first, so after this call finish_activity_flag is the only key in
		// the file.
		Editor shared = mContext.getSharedPreferences("finish_activity_shared",
				-100).edit();
		shared.clear().commit();
		shared.putInt("finish_activity_flag", nPageFlag).commit();
	}

	public static void ClearPageFlagToShared(Context mContext) {
		Editor shared = mContext.getSharedPreferences("finish_activity_shared",
				-100).edit();
		// Removes every key in finish_activity_shared, including the flag.
		shared.clear().commit();
	}

	public static String getcTime(long cTime) {
		// Uses the device time zone: 0 ms in a UTC+8 zone gives "1970-01-01 08:00". A new
		// formatter is built per call, so concurrent callers share no SimpleDateFormat state.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date(cTime);
		return df.format(date);
	}

	public static String getcTimedate(long cTime) {
		// Date only, in the device time zone; for example, "1970-01-01" for 0 ms in UTC+8.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date date = new Date(cTime);
		return df.format(date);
	}

	public static String getfentime(long cTime) {
		SimpleDateFormat df = new SimpleDateFormat("mm:ss");
		// Setting UTC keeps the zone offset out, so a millisecond duration prints as minutes and
		// seconds: 125000 gives "02:05". Hours are not shown, so 3725000 ms also gives "02:05".
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		java.util.Date date = new Date(cTime);
		return df.format(date);
	}

	public static String ReadFile(String filePath)

	{
		BufferedReader reader = null;
		String laststr = "";
		try {

			// The file is decoded as UTF-8 and read line by line.
			FileInputStream fileInputStream = new FileInputStream(filePath);
			InputStreamReader inputStreamReader = new InputStreamReader(
					fileInputStream, "UTF-8");
			reader = new BufferedReader(inputStreamReader);
			String tempString = null;
			while ((tempString = reader.readLine()) != null) {
				// Lines are joined with no separator, so a file holding "a" and "b" on two lines
				// comes back as "ab".
				laststr += tempString;
			}
			reader.close();
		} catch (IOException e) {
			// On a missing file or a read error, the text read so far is returned, or "" if
			// nothing was read.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				
			}
		}
		
		return laststr;
	}

	public static boolean isNetworkAvailable(Context mContext) {
		// Also false when the connectivity service is unavailable. A network that is still
		// connecting counts as available here, unlike in GetNetworkType, which needs
		// isConnected().
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
			return false;
		} else {
			return true;
		}
	}
	
	public static boolean StringisNull(String str){
		// Only null and "" count as empty here; isempty also treats "null" and "0" as empty.
		if( str == null || str.equals("")){
			return true;
		}
		return false;
	}

	// 返回网络类型：200 无网络，201 wifi，202 4G，203 3G，204 2G
	public static int GetNetworkType(Context mContext) {
		// The show*Pop callers treat 202, 203 and 204 as mobile data and ask before downloading,
		// download at once on 201, and show a toast on 200.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		// isConnected() is required, so a network that is still connecting reports 200.
		if (activeNetInfo == null || !activeNetInfo.isConnected()) {
			return 200;
		}
		
		if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return 201;
		}
		else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

			String _strSubTypeName = activeNetInfo.getSubtypeName();
			int netType = activeNetInfo.getSubtype();
			// The mobile subtype picks the generation. NETWORK_TYPE_UNKNOWN is grouped with the 3G
			// types, so it reports 203.
			switch (netType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return 204;
				
			case TelephonyManager.NETWORK_TYPE_LTE:
				return 202;
				
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return 203;

			// Any mobile subtype not listed above also ends at 203.
			default:
				if(_strSubTypeName.equalsIgnoreCase("TD-SCDMA") ||  
			               _strSubTypeName.equalsIgnoreCase("WCDMA") ||  
			               _strSubTypeName.equalsIgnoreCase("CDMA2000")){  
					return 203;
			            } 
			}
			
			return 203;
		} else {
			// A connected network that is neither Wi-Fi nor mobile, such as Ethernet, reports 200,
			// the same as no network.
			return 200;
		}
	}

	public static boolean isBackground(Context context)
	{
		// Finds this app's process by package name. Returns true when its importance is anything
		// other than IMPORTANCE_FOREGROUND, and false when it is foreground or the process is not
		// listed.
		ActivityManager activityManager = (ActivityManager)   context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
		{
			if(appProcess.processName.equals(context.getPackageName()))
			{
				/**
				 * BACKGROUND=400 EMPTY=500 FOREGROUND=100
				 * GONE=1000 PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
				 */
				if(appProcess.importance !=  ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				{
					return true;
				}else
				{
					return false;
				}
			}
		}
		return false;

	}

	public static String getUserAccount(Context mContext) {
		// Logged out, or logged in with no stored account, yields the tag "public", which is the
		// tag the download records use for the logged-out user.
		if (isempty(LoginStatus.getLoginStatus(mContext).getToken())){
			return "public";
		}else{
			return mContext.getSharedPreferences("login_account_pwd", Context.MODE_PRIVATE).getString("account", "public");
		}

	}

	public static String getUseraccount(Context mContext) {
		// Returns the raw stored account, or "" when there is none, whatever the login state;
		// unlike getUserAccount it never returns "public".
		String account = mContext.getSharedPreferences("login_account_pwd", Context.MODE_PRIVATE).getString("account", "");
		LogLock("getUseraccount----"+account);
		return account;
	}

	public static int dp2px(float f, Context mContext) 
	{ 
		// densityDpi / 160 is the density factor, so this matches dp2px(Context, float) apart from
		// the argument order: 10 dp at 480 dpi gives 30 px.
		return (int) (f * (mContext.getResources().getDisplayMetrics().densityDpi/ 160f) + 0.5f); 
	}
	public static void download(Context mContext,String url){
		// The system DownloadManager does the transfer in the background, outside this process.
		// The download id returned by enqueue is not kept.
		DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
		// The file goes to a "ZhuDouApp" folder at the root of external storage. The notification
		// stays after completion so the user can open the file.
		down.setDestinationInExternalPublicDir("ZhuDouApp","ZhuDouApp.apk");
		down.setTitle("竹兜育儿");
		down.setDescription("竹兜育儿，陪伴孩子快乐成长");
		down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		manager.enqueue(down);
	}

	public static void settitle(Activity mContext) {
		// requestWindowFeature must run before setContentView, otherwise the platform throws, so
		// call this early in onCreate. The translucent flags let content draw behind the status
		// bar and navigation bar.
		mContext.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = mContext.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}

	public static void settitle_normal(Activity mContext) {
		// Same ordering rule as settitle: call this before setContentView.
		mContext.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static void cleanDatabases(Context mContext) {
		// The path is built from the package name under /data/data. Every file directly inside
		// databases is deleted, journal files included; subdirectories stay.
		deleteFilesByDirectory(new File("/data/data/" + mContext.getPackageName() + "/databases"));
	}

	private static void deleteFilesByDirectory(File directory) {
		// Only an existing directory is touched. Delete results are ignored and the method does
		// not recurse.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}


	public static void checkupdate(final Context mContext ,final String downloadurl ,String content ){
		// The dialog is shown before its listeners are attached. Both steps run on the UI thread,
		// so no click can arrive in between.
		final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_versionupdate, null);
		TextView contents = (TextView) view.findViewById(R.id.content);
		contents.setText(content);
		Button sure_Btn = (Button) view.findViewById(R.id.btn_sure);
		Button cancel_Btn = (Button) view.findViewById(R.id.btn_cancle);
		Code_dialog.setContentView(view);
		Code_dialog.show();
		sure_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Enqueues the download through download() and closes the dialog; cancel only
				// closes it.
				Utils.download(mContext,downloadurl);
				Code_dialog.dismiss();
			}
		});

		cancel_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();

			}
		});

	}

	public static int getVersionInfo(Context mContext) {
		try {
			// Returns -1 on failure, so callers can tell a failed lookup from a real version code;
			// getVersionCode falls back to 1 instead.
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);

			return info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static Boolean isempty(String a){
		// Always returns a non-null Boolean.
		Boolean flag = false;
		// Besides null and "", the literal strings "null" and "0" count as empty. Login checks
		// rely on this for getToken() values.
		if (a == null || a.equals("") || a.equals("null") || a.equals("0")){
			flag = true;
		}
		return flag;
	}
	public static void showDialog(Context mContext ,String content){
		// A one-button message dialog; the button only dismisses it.
		final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_sure, null);
		TextView contents = (TextView) view.findViewById(R.id.content);
		contents.setText(content);
		Button sure_Btn = (Button) view.findViewById(R.id.btnQD);
		sure_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();
			}
		});
		Code_dialog.setContentView(view);
		Code_dialog.show();
	}
	public static void showdownDialog(Context mContext ,final ZDStruct.ParentCCStruct ccStruct,final RequestCallBack callBack ,final BaseAdapter adapter ){
		// Confirmation dialog shown before downloading over mobile data; cancel only dismisses it.
		final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_down, null);
		TextView contents = (TextView) view.findViewById(R.id.content);
		contents.setText("确定在非wifi状态下下载吗,将使用移动数据流量哦");
		Button sure_Btn = (Button) view.findViewById(R.id.btn_sure);
		Button cancel_Btn = (Button) view.findViewById(R.id.btn_cancle);
		Code_dialog.setContentView(view);
		Code_dialog.show();
		sure_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the shared flag Constant.isYidong to true; this method never resets it. The
				// adapter is refreshed before the download starts.
				Constant.isYidong = true;
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				// Starts the same download that a Wi-Fi user gets at once, with the caller's
				// callback.
				DownLoaderManagerMy.getInstance().startdownnormal(mContext ,ccStruct,callBack);
				Code_dialog.dismiss();
			}
		});

		cancel_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();

			}
		});

	}

	public static void showNetWorkDialog(final Activity activity,final Context mContext ,final Handler handelr ,String msg) {
		// The dialog is stored in the static field dg so that dismissNetWorkDialog() can close it
		// later. A second call replaces the reference, and only the newest dialog can then be
		// closed that way.
		dg = new Dialog(mContext, R.style.custom_dialog);// 创建自定义样式dialog
		// Not cancelable, so the back key and outside taps leave it open; the user must pick a
		// button.
		dg.setCancelable(false);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_network, null);
		Button backBtn = (Button) view.findViewById(R.id.btn_back);
		Button setBtn = (Button) view.findViewById(R.id.btn_setting);
		Button refreshBtn = (Button) view.findViewById(R.id.btn_refresh);
		TextView content = (TextView) view.findViewById(R.id.content);
		// A null or empty message shows the default timeout text.
		if (TextUtils.isEmpty(msg)) {
			content.setText("很抱歉,当前您的网络请求超时");
		} else {
			content.setText(msg);
		}
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back closes the dialog and finishes the activity that was passed in.
				dg.dismiss();
				activity.finish();
			}
		});
		setBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system Wi-Fi settings and leaves the dialog open, so the user comes
				// back to it and can press refresh.
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				mContext.startActivity(intent);
			}
		});
		refreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断网络是否连接
				if (Utils.isNetworkAvailable(mContext)) {
					// Only when a network is available does the handler get message 1000 and the
					// dialog close; otherwise the tap does nothing.
					handelr.sendEmptyMessage(1000);
					dg.dismiss();
				}
			}
		});
		dg.setContentView(view);
		dg.show();
	}

	/**
	 * Registers a receiver of this app's own broadcasts. From Android 13 the export flag can be
	 * given, and with RECEIVER_NOT_EXPORTED other apps' broadcasts don't reach it.
	 */
	public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// RECEIVER_NOT_EXPORTED exists only from API 33, so older releases register without an
		// export flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Releases a closing screen's web view: it loads a blank page, leaves its parent and is
	 * destroyed.
	 */
	public static void destroyWebView(WebView webView) {
		// Loading a blank page replaces the current page before teardown.
		webView.loadUrl("about:blank");
		ViewGroup parent = (ViewGroup) webView.getParent();
		if (parent != null) {
			parent.removeView(webView);
		}
		// destroy() comes last, after the view has left its parent, because the platform expects a
		// WebView to be detached before it is destroyed. The view must not be used afterwards.
		webView.destroy();
	}

	public static void dismissDialog(Context mContext, ImageView imageView) {
		// Counterpart of showDialog(Context, ImageView): hides the loading image and clears any
		// view animation on it.
		imageView.setVisibility(View.GONE);
		imageView.clearAnimation();
	}

	/**
	 * Holds the last dialog from showNetWorkDialog and is null until the first call. Dismissing
	 * the dialog does not clear the reference.
	 */
	private static Dialog dg;
	public static void dismissNetWorkDialog() {
		// Does nothing before the first showNetWorkDialog. Dismissing a dialog that is already
		// dismissed has no effect.
		if (dg != null) {
			dg.dismiss();
		}
	}

	public static void showDialog(Context mContext, final ImageView imageView) {
		imageView.setVisibility(View.VISIBLE);
		// R.anim.frame must be an animation-list drawable, otherwise the cast below throws
		// ClassCastException.
		imageView.setImageResource(R.anim.frame);
		final AnimationDrawable mAnimation = (AnimationDrawable) imageView.getDrawable();
		// start() is posted so it runs after the view is attached. An AnimationDrawable started
		// earlier in onCreate may not animate.
		imageView.post(new Runnable() {

			@Override
			public void run() {
				mAnimation.start();
			}
		});
	}

	public static boolean isNumeric(String str){
		// Every char must satisfy Character.isDigit, which also accepts non-ASCII digits; an empty
		// string returns true. Each char is also printed to standard output.
		for (int i = 0; i < str.length(); i++) {
			System.out.println(str.charAt(i));
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNumber(String str) {
		// The integer part has no leading zeros unless it is exactly 0, and at most two decimals
		// may follow a dot. "0.5", "12.34" and "12." pass; "01", "1.234" and ".5" fail.
		String reg = "^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$"; // 判断小数点后最多2位的数字的正则表达式
		Pattern pattern = Pattern.compile(reg);
		Matcher match = pattern.matcher(str);
		if (!match.matches()) {
			return false;
		}
		return true;

	}

	public static long getFileSize(File f) {
		// Size in bytes, recursing through subdirectories. -1 means the path does not exist; an
		// empty directory gives 0.
		long size = 0;
		if (!f.exists()) {
			return -1;
		}

		if (f.isFile()) {
			size = size + f.length();
		} else {
			File flist[] = f.listFiles();
			for (int i = 0; i < flist.length; i++) {
				size = size + getFileSize(flist[i]);
			}
		}
		return size;
	}

	public static void showbookPop(final Context mContext, final ArrayList<ParentCCStruct> mList, final int position, final RequestCallBack back, final BaseAdapter notifyDataSetChanged) {
		final ZhuDouDB DB = new ZhuDouDB(mContext);
		// The book counts as downloaded only when the PDF exists at the SD path + ZHUDOU_BOOK +
		// materialId + ".pdf", the database has a record for that id, and the record's
		// downloadstate is 2. Otherwise the else branch downloads it. The record is read with a
		// separate query for each check.
		final ZDStruct.ParentCCStruct struct = mList.get(position);
		//判断本地是否有下载文件
		if (Utils.getFilesExist(FileUtils.getSDPATH() + Constant.ZHUDOU_BOOK + struct.materialId + ".pdf") && DB.GetDownloadStruct(mContext, struct.materialId) != null && DB.GetDownloadStruct(mContext, struct.materialId).downloadstate == 2) {
			// When the book is downloaded, the popup depends on login. A logged-out user always
			// gets read and delete. A logged-in user gets them only if their account tag is
			// already in userAccount; otherwise they get a popup that adds the tag.
			final ZDStruct.DownloadStruct downstruct = DB.GetDownloadStruct(mContext, struct.materialId);
			if (isempty(LoginStatus.getLoginStatus(mContext).getToken()) ){//判断登录
				//没登录状态下的操作弹窗
				View intentView = LayoutInflater.from(mContext).inflate(R.layout.book_pop, null, true);
				// The popup is focusable and has a background drawable, so the back key dismisses
				// it, and a tap on its root view dismisses it as well.
				final PopupWindow pw = new PopupWindow(intentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
				pw.setContentView(intentView);
				pw.setOutsideTouchable(false);
				pw.setBackgroundDrawable(new ColorDrawable());
				pw.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.food_add_pop, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				pw.setWidth(LayoutParams.FILL_PARENT);
				pw.setHeight(LayoutParams.FILL_PARENT);
				pw.setFocusable(true);
				pw.showAsDropDown(intentView);
				pw.setAnimationStyle(R.style.PopupAnimation);
				pw.update();
				intentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pw.dismiss();
					}
				});
				// Click handlers look up mList.get(position) when tapped, not when the popup
				// opened, so the list must still hold the book at that index.
				intentView.findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the PDF viewer with the same path checked above and logs a
						// "Parentbook_read" analytics event with the id and title.
						Intent intent = new Intent(mContext, ShowPdfAcitivty.class);
						intent.putExtra("pdf_path", FileUtils.getSDPATH() + Constant.ZHUDOU_BOOK + mList.get(position).materialId + ".pdf");
						mContext.startActivity(intent);

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("materialId", mList.get(position).materialId + "");
						map.put("title", mList.get(position).title);
						MobclickAgent.onEvent(mContext, "Parentbook_read", map);
						pw.dismiss();
					}
				});
				intentView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The database record is cleared, and the toast shown, only when the file
						// existed before deletion.
						if (Utils.deleteFileFromSDcard(FileUtils.getSDPATH() + Constant.ZHUDOU_BOOK + mList.get(position).materialId + ".pdf")) {
							ShowToast(mContext, "成功删除缓存文件！");
							DB.clearDownload(mContext, mList.get(position).materialId);
						}
						pw.dismiss();
					}
				});
			}else {//登录状态
				// Ownership test: userAccount holds "#"-joined tags, and membership is checked
				// with contains on that joined string.
				if(downstruct.userAccount.contains(getUserAccount(mContext))){
					View intentView = LayoutInflater.from(mContext).inflate(R.layout.book_pop, null, true);
					final PopupWindow pw = new PopupWindow(intentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
					pw.setContentView(intentView);
					pw.setOutsideTouchable(false);
					pw.setBackgroundDrawable(new ColorDrawable());
					pw.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.food_add_pop, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					pw.setWidth(LayoutParams.FILL_PARENT);
					pw.setHeight(LayoutParams.FILL_PARENT);
					pw.setFocusable(true);
					pw.showAsDropDown(intentView);
					pw.setAnimationStyle(R.style.PopupAnimation);
					pw.update();
					intentView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pw.dismiss();
						}
					});
					// Same read and delete handlers as in the logged-out popup.
					intentView.findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, ShowPdfAcitivty.class);
							intent.putExtra("pdf_path", FileUtils.getSDPATH() + Constant.ZHUDOU_BOOK + mList.get(position).materialId + ".pdf");
							mContext.startActivity(intent);

							HashMap<String, String> map = new HashMap<String, String>();
							map.put("materialId", mList.get(position).materialId + "");
							map.put("title", mList.get(position).title);
							MobclickAgent.onEvent(mContext, "Parentbook_read", map);
							pw.dismiss();
						}
					});
					intentView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (Utils.deleteFileFromSDcard(FileUtils.getSDPATH() + Constant.ZHUDOU_BOOK + mList.get(position).materialId + ".pdf")) {
								ShowToast(mContext, "成功删除缓存文件！");
								DB.clearDownload(mContext, mList.get(position).materialId);
							}
							pw.dismiss();
						}
					});
				}else {
					// A different layout: this popup offers to add the book to the account instead
					// of reading it.
					View intentView = LayoutInflater.from(mContext).inflate(R.layout.food_add_pop, null, true);
					final PopupWindow pw = new PopupWindow(intentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
					pw.setContentView(intentView);
					pw.setOutsideTouchable(false);
					pw.setBackgroundDrawable(new ColorDrawable());
					pw.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.food_add_pop, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					pw.setWidth(LayoutParams.FILL_PARENT);
					pw.setHeight(LayoutParams.FILL_PARENT);
					pw.setFocusable(true);
					pw.showAsDropDown(intentView);
					pw.setAnimationStyle(R.style.PopupAnimation);
					pw.update();
					// Reads the record again at tap time, appends "#" plus the current account to
					// userAccount and saves it. The account then gets the existing file without
					// downloading it again.
					intentView.findViewById(R.id.btn_addlist).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DownloadStruct struct = DB.GetDownloadStruct(mContext, mList.get(position).materialId);
							struct.userAccount = struct.userAccount + "#" + getUserAccount(mContext);
							DB.UpdateDownloadColumnsListInfoData(struct, mContext);
							pw.dismiss();
						}
					});
					intentView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pw.dismiss();
						}
					});
				}
			}
		}else {
			//判断网络
			int networkStatus = Utils.GetNetworkType(mContext);
			// Not downloaded: no network shows a toast, Wi-Fi (201) downloads at once, and the
			// mobile codes 202 to 204 ask first through showdownDialog.
			if (networkStatus == 200) {
				ShowToast(mContext, "没有可用网络！");
			} else if (networkStatus != 202 && networkStatus != 203 && networkStatus != 204) {
				// The adapter is refreshed first. Then any partial PDF is deleted, so the download
				// starts from an empty file.
				if (notifyDataSetChanged != null) {
					notifyDataSetChanged.notifyDataSetChanged();
				}
				//删除异常下载的文件
				Utils.deleteFileFromSDcard(FileUtils.getSDPATH() + Constant.ZHUDOU_BOOK + struct.materialId + ".pdf");
				DownLoaderManagerMy.getInstance().startdownnormal(mContext, struct, back);
			} else {
				showdownDialog(mContext, struct, back, notifyDataSetChanged);
			}


			// The "Parentbook_down" event is logged in all three network cases, including when
			// there is no network and nothing starts.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("materialId", struct.materialId + "");
			map.put("title", struct.title);
			MobclickAgent.onEvent(mContext, "Parentbook_down", map);

		}
	}
	public static void showvipPop(final Context context ,final ArrayList<ParentCCStruct> list,final int i){
		// If a track is playing, a broadcast to the music service action carries the current
		// position and the control value 150+142 before the video starts.
		if (MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying()){
			Intent intent = new Intent();
			intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
			intent.putExtra("position",MusicService.current);
			intent.putExtra("control",150+142);
			context.sendBroadcast(intent);
		}
		// Builds the playlist from the items that share the tapped item's goodName, keeping their
		// order.
		ArrayList<ZDStruct.ParentCCStruct> list1 = new ArrayList<ZDStruct.ParentCCStruct>();
		int aa = i;
		for(int x=0;x<list.size();x++){
			if (list.get(x).goodName.equals(list.get(i).goodName)){
				list1.add(list.get(x));
			}
			// aa becomes the tapped item's index in the sublist. The add happens first in the same
			// pass, so size() - 1 is the item's own slot. Example: goodNames A, B, A, A with i = 2
			// keep items 0, 2 and 3, and aa = 1.
			if (list.get(x).materialId == list.get(i).materialId){
				aa = list1.size()-1;
			}
		}
		// The playlist travels through this static field rather than the intent; only the position
		// goes in the bundle.
		IjkVideoActicity.mList = list1;
		Intent intent = new Intent(context,IjkVideoActicity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("position",aa);
		intent.putExtras(bundle);
		context.startActivity(intent);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("materialId",list.get(i).materialId+"");
		map.put("title",list.get(i).title);
		MobclickAgent.onEvent(context, "boxvedio", map);
	}
	public static void showAddPop(final Context context,  ArrayList<ZDStruct.ParentCCStruct> list,final int i){
		// An index greater than the list size falls back to the first item.
		final ZDStruct.ParentCCStruct struct = list.get(i > list.size() ? 0 : i);
		// An item is free when sale_price is empty per isempty (which also covers "0"), and bought
		// when buyed is 2. Both play at once; anything else goes to payment or login.
		if (Utils.isempty(struct.sale_price) || struct.sale_price.equals("0") || struct.buyed == 2) {//免费或已购买的视频直接播放
			if (MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying()){
				Intent intent = new Intent();
				intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				intent.putExtra("position",MusicService.current);
				intent.putExtra("control",150+142);
				context.sendBroadcast(intent);
			}
			// A fresh copy of the whole list is handed over through the static field, so later
			// changes to the caller's list do not reach the player. The bundle carries the
			// position and, for items whose code is "search", tag 1.
			VideoViewPlayingActivity.mList = new ArrayList<ZDStruct.ParentCCStruct>();
			VideoViewPlayingActivity.mList.addAll(list);
			Intent intent = new Intent(context,VideoViewPlayingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("position", i);
			if (list.get(i).code.equals("search")){
				bundle.putInt("tag", 1);
			}
			intent.putExtras(bundle);
			context.startActivity(intent);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("materialId",list.get(i).materialId+"");
			map.put("title",list.get(i).title);
			MobclickAgent.onEvent(context, "kankanVediio", map);
		}else {
			// A paid item opens payment with its id, price and title when the user is logged in,
			// and the login screen otherwise.
			if (!isempty(LoginStatus.getLoginStatus(context).getToken())){//判断是否登录
				Intent intent = new Intent(context , Activity_Payment.class);
				intent.putExtra("materialId",struct.materialId);
				intent.putExtra("sale_price",struct.sale_price);
				intent.putExtra("title",struct.title);
				context.startActivity(intent);
			}else {
				Utils.intent2Class(context, Login_Activity.class);
			}
		}

	}

	public static void showAddPopMusichuixin(final Context mContext ,final ZDStruct.ParentCCStruct struct , final RequestCallBack back ,final BaseExpandableListAdapter adapter) {
		// Music counterpart of showbookPop. A downloaded track (a record exists with downloadstate
		// 2) that carries the current tag plays; a downloaded track without the tag offers to add
		// it; a track not yet downloaded is downloaded depending on the network and the
		// "show_music" switch. On mobile data with the switch off, this variant starts nothing and
		// shows no confirmation dialog.
		final ZhuDouDB DB = new ZhuDouDB(mContext);
//        判断是否存在
		if (DB.DownloadColumnsExist(mContext, struct.materialId) && DB.GetDownloadStruct(mContext, struct.materialId).downloadstate == 2 ) {
			final ZDStruct.DownloadStruct downstruct = DB.GetDownloadStruct(mContext, struct.materialId);
			if (isempty(LoginStatus.getLoginStatus(mContext).getToken())){
				// Logged out: the file is playable when its record has no tags or includes
				// "public".
				if (isempty(downstruct.userAccount)||downstruct.userAccount.contains("public")){
					final ZDStruct.DownloadStruct struct1 = DB.GetDownloadStruct(mContext, struct.materialId);
					// Constant.musiclist is rebuilt from GetDownloadStructList(mContext, 1, true),
					// then MusicService.current is set to the tapped track's index. If no entry
					// matches, current keeps its previous value.
					Constant.musiclist.clear();
					Constant.musiclist.addAll(DB.GetDownloadStructList(mContext, 1,true));
					for (int i = 0; i < Constant.musiclist.size(); i++) {
						if (Constant.musiclist.get(i).materialid == struct1.materialid) {
							MusicService.current = i;
							break;
						}
					}
					// The broadcast carries control 512 and the index just found, and
					// MusicPlayActivity opens after it.
					Intent intent1 = new Intent();
					intent1.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
					intent1.putExtra("control", 512);
					intent1.putExtra("position", MusicService.current);
					mContext.sendBroadcast(intent1);
					Utils.intent2Class(mContext,MusicPlayActivity.class);

					//统计
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("title", struct1.name);
					map.put("catalog",struct1.catalog+"");
					MobclickAgent.onEvent(mContext, "clickmusic", map);
				}else {
					View intentView = LayoutInflater.from(mContext).inflate(R.layout.food_add_pop, null, true);
					final PopupWindow pw = new PopupWindow(intentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
					pw.setContentView(intentView);
					pw.setBackgroundDrawable(new ColorDrawable());
					pw.setOutsideTouchable(false);
					pw.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.food_add_pop, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					pw.setWidth(LayoutParams.FILL_PARENT);
					pw.setHeight(LayoutParams.FILL_PARENT);
					pw.setFocusable(true);
					pw.showAsDropDown(intentView);
					pw.setAnimationStyle(R.style.PopupAnimation);
					pw.update();
					intentView.findViewById(R.id.btn_addlist).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Reads the record again at tap time. It appends "#public" when logged
							// out, or "#" plus the account when logged in, checking the login
							// state anew at tap time.
							DownloadStruct downstruct = DB.GetDownloadStruct(mContext, struct.materialId);
							if (isempty(LoginStatus.getLoginStatus(mContext).getToken())){
								downstruct.userAccount = downstruct.userAccount+"#public";
							}else {
								downstruct.userAccount = downstruct.userAccount + "#" + getUserAccount(mContext);
							}
							DB.UpdateDownloadColumnsListInfoData(downstruct, mContext);
							// The "updateview" broadcast on action "com.example.corn" is sent only
							// after the record is saved.
							Intent intent = new Intent();
							intent.setAction("com.example.corn");
							intent.putExtra("action", "updateview");
							mContext.sendBroadcast(intent);
							pw.dismiss();
						}
					});

					intentView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pw.dismiss();
						}
					});
				}
			}else {
				// Logged in: the file is playable only when userAccount is non-empty and contains
				// the account string.
				if (!isempty(downstruct.userAccount)&&downstruct.userAccount.contains(getUserAccount(mContext))) {
					final ZDStruct.DownloadStruct struct1 = DB.GetDownloadStruct(mContext, struct.materialId);
					Constant.musiclist.clear();
					Constant.musiclist.addAll(DB.GetDownloadStructList(mContext, 1,true));
					for (int i = 0; i < Constant.musiclist.size(); i++) {
						if (Constant.musiclist.get(i).materialid == struct1.materialid) {
							MusicService.current = i;
							break;
						}
					}
					Intent intent1 = new Intent();
					intent1.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
					intent1.putExtra("control", 512);
					intent1.putExtra("position", MusicService.current);
					mContext.sendBroadcast(intent1);
					Utils.intent2Class(mContext, MusicPlayActivity.class);

					//统计
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("title", struct1.name);
					map.put("catalog",struct1.catalog+"");
					MobclickAgent.onEvent(mContext, "clickmusic", map);
				}else {
					View intentView = LayoutInflater.from(mContext).inflate(R.layout.food_add_pop, null, true);
					final PopupWindow pw = new PopupWindow(intentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
					pw.setContentView(intentView);
					pw.setBackgroundDrawable(new ColorDrawable());
					pw.setOutsideTouchable(false);
					pw.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.food_add_pop, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					pw.setWidth(LayoutParams.FILL_PARENT);
					pw.setHeight(LayoutParams.FILL_PARENT);
					pw.setFocusable(true);
					pw.showAsDropDown(intentView);
					pw.setAnimationStyle(R.style.PopupAnimation);
					pw.update();
					intentView.findViewById(R.id.btn_addlist).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DownloadStruct downstruct = DB.GetDownloadStruct(mContext, struct.materialId);
							if (isempty(LoginStatus.getLoginStatus(mContext).getToken())){
								downstruct.userAccount = downstruct.userAccount+"#public";
							}else {
								downstruct.userAccount = downstruct.userAccount + "#" + getUserAccount(mContext);
							}
							DB.UpdateDownloadColumnsListInfoData(downstruct, mContext);
							Intent intent = new Intent();
							intent.setAction("com.example.corn");
							intent.putExtra("action", "updateview");
							mContext.sendBroadcast(intent);
							pw.dismiss();
						}
					});

					intentView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pw.dismiss();
						}
					});
				}
			}
		} else {
			//开关是否打开
			SharedPreferences prefs = mContext.getSharedPreferences("pref_key_first_run_flag", Context.MODE_PRIVATE);
			// A non-zero "show_music" preference allows downloading over mobile data without
			// asking.
			int music = prefs.getInt("show_music", 0);
			//判断网络
			int networkStatus = Utils.GetNetworkType(mContext);
			if (networkStatus == 200) {
				ShowToast(mContext, "没有可用网络！");
			} else if ((networkStatus != 202 && networkStatus != 203 && networkStatus != 204) || music != 0) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				//删除异常下载的音频文件
				String houzhui = struct.filePath.substring(struct.filePath.length() - 4, struct.filePath.length());
				// houzhui, the last four characters of filePath (for example ".mp3" from
				// ".../a.mp3"), builds the local file name that is deleted before the download
				// starts. filePath must have at least four characters.
				Utils.deleteFileFromSDcard(FileUtils.getSDPATH() + Constant.ZHUDOU_MUSIC + struct.materialId + houzhui);
				DownLoaderManagerMy.getInstance().startdownnormal(mContext, struct, back);
				// Lyrics are downloaded as well when lrc_path is not empty.
				if (!isempty(struct.lrc_path)){
					RequestService.downloadLRC(mContext, struct, null,0 );
				}
			}


			// The "downmusic" event is logged in every not-downloaded case, including no network
			// and the mobile case that starts nothing.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", struct.title);
			map.put("catalog",struct.catalog+"");
			MobclickAgent.onEvent(mContext, "downmusic", map);

		}
	}

	public static void showAddPopMusic(final Context mContext, final ZDStruct.ParentCCStruct struct, final RequestCallBack back ,final BaseAdapter adapter) {
		// Same flow as showAddPopMusichuixin, but for a BaseAdapter list. The one difference is at
		// the end: on mobile data with the "show_music" switch off, it asks through showdownDialog
		// instead of doing nothing.
		final ZhuDouDB DB = new ZhuDouDB(mContext);
//        判断是否存在
		if (DB.DownloadColumnsExist(mContext, struct.materialId) && DB.GetDownloadStruct(mContext, struct.materialId).downloadstate == 2 ) {
			final ZDStruct.DownloadStruct downstruct = DB.GetDownloadStruct(mContext, struct.materialId);
			if (isempty(LoginStatus.getLoginStatus(mContext).getToken())){
				// Same ownership rule as above: with no login, a record with no tags or with
				// "public" plays directly.
				if (isempty(downstruct.userAccount)||downstruct.userAccount.contains("public")){
					final ZDStruct.DownloadStruct struct1 = DB.GetDownloadStruct(mContext, struct.materialId);
					// The playlist is rebuilt and the position located exactly as in
					// showAddPopMusichuixin.
					Constant.musiclist.clear();
					Constant.musiclist.addAll(DB.GetDownloadStructList(mContext, 1,true));
					for (int i = 0; i < Constant.musiclist.size(); i++) {
						if (Constant.musiclist.get(i).materialid == struct1.materialid) {
							MusicService.current = i;
							break;
						}
					}
					Intent intent1 = new Intent();
					intent1.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
					intent1.putExtra("control", 512);
					intent1.putExtra("position", MusicService.current);
					mContext.sendBroadcast(intent1);
					Utils.intent2Class(mContext,MusicPlayActivity.class);

					//统计
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("title", struct1.name);
					map.put("catalog",struct1.catalog+"");
					MobclickAgent.onEvent(mContext, "clickmusic", map);
				}else {
					View intentView = LayoutInflater.from(mContext).inflate(R.layout.food_add_pop, null, true);
					final PopupWindow pw = new PopupWindow(intentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
					pw.setContentView(intentView);
					pw.setBackgroundDrawable(new ColorDrawable());
					pw.setOutsideTouchable(false);
					pw.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.food_add_pop, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					pw.setWidth(LayoutParams.FILL_PARENT);
					pw.setHeight(LayoutParams.FILL_PARENT);
					pw.setFocusable(true);
					pw.showAsDropDown(intentView);
					pw.setAnimationStyle(R.style.PopupAnimation);
					pw.update();
					intentView.findViewById(R.id.btn_addlist).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DownloadStruct downstruct = DB.GetDownloadStruct(mContext, struct.materialId);
							if (isempty(LoginStatus.getLoginStatus(mContext).getToken())){
								downstruct.userAccount = downstruct.userAccount+"#public";
							}else {
								downstruct.userAccount = downstruct.userAccount + "#" + getUserAccount(mContext);
							}
							DB.UpdateDownloadColumnsListInfoData(downstruct, mContext);
							Intent intent = new Intent();
							intent.setAction("com.example.corn");
							intent.putExtra("action", "updateview");
							mContext.sendBroadcast(intent);
							pw.dismiss();
						}
					});

					intentView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pw.dismiss();
						}
					});
				}
			}else {
				// Logged-in branch: contains checks for the account string inside the joined tags.
				if (!isempty(downstruct.userAccount)&&downstruct.userAccount.contains(getUserAccount(mContext))) {
					final ZDStruct.DownloadStruct struct1 = DB.GetDownloadStruct(mContext, struct.materialId);
					Constant.musiclist.clear();
					Constant.musiclist.addAll(DB.GetDownloadStructList(mContext, 1,true));
					for (int i = 0; i < Constant.musiclist.size(); i++) {
						if (Constant.musiclist.get(i).materialid == struct1.materialid) {
							MusicService.current = i;
							break;
						}
					}
					Intent intent1 = new Intent();
					intent1.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
					intent1.putExtra("control", 512);
					intent1.putExtra("position", MusicService.current);
					mContext.sendBroadcast(intent1);
					Utils.intent2Class(mContext, MusicPlayActivity.class);

					//统计
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("title", struct1.name);
					map.put("catalog",struct1.catalog+"");
					MobclickAgent.onEvent(mContext, "clickmusic", map);
				}else {
					View intentView = LayoutInflater.from(mContext).inflate(R.layout.food_add_pop, null, true);
					final PopupWindow pw = new PopupWindow(intentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
					pw.setContentView(intentView);
					pw.setBackgroundDrawable(new ColorDrawable());
					pw.setOutsideTouchable(false);
					pw.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.food_add_pop, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					pw.setWidth(LayoutParams.FILL_PARENT);
					pw.setHeight(LayoutParams.FILL_PARENT);
					pw.setFocusable(true);
					pw.showAsDropDown(intentView);
					pw.setAnimationStyle(R.style.PopupAnimation);
					pw.update();
					intentView.findViewById(R.id.btn_addlist).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DownloadStruct downstruct = DB.GetDownloadStruct(mContext, struct.materialId);
							if (isempty(LoginStatus.getLoginStatus(mContext).getToken())){
								downstruct.userAccount = downstruct.userAccount+"#public";
							}else {
								downstruct.userAccount = downstruct.userAccount + "#" + getUserAccount(mContext);
							}
							DB.UpdateDownloadColumnsListInfoData(downstruct, mContext);
							Intent intent = new Intent();
							intent.setAction("com.example.corn");
							intent.putExtra("action", "updateview");
							mContext.sendBroadcast(intent);
							pw.dismiss();
						}
					});

					intentView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pw.dismiss();
						}
					});
				}
			}
		} else {
			//开关是否打开
			SharedPreferences prefs = mContext.getSharedPreferences("pref_key_first_run_flag", Context.MODE_PRIVATE);
			int music = prefs.getInt("show_music", 0);
			//判断网络
			int networkStatus = Utils.GetNetworkType(mContext);
			if (networkStatus == 200) {
				ShowToast(mContext, "没有可用网络！");
			} else if ((networkStatus != 202 && networkStatus != 203 && networkStatus != 204) || music != 0) {
				// Wi-Fi, or the switch on: refresh the list, delete the stale file, then start the
				// audio download and, if there is one, the lyric download.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				//删除异常下载的音频文件
				String houzhui = struct.filePath.substring(struct.filePath.length() - 4, struct.filePath.length());
				Utils.deleteFileFromSDcard(FileUtils.getSDPATH() + Constant.ZHUDOU_MUSIC + struct.materialId + houzhui);
				DownLoaderManagerMy.getInstance().startdownnormal(mContext, struct, back);
				if (!isempty(struct.lrc_path)){
					RequestService.downloadLRC(mContext, struct, null,0 );
				}
			} else {
				// Mobile data with the switch off: the confirmation dialog sets Constant.isYidong
				// and starts the download only if the user accepts.
				showdownDialog(mContext, struct, back, adapter);
			}


			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", struct.title);
			map.put("catalog",struct.catalog+"");
			MobclickAgent.onEvent(mContext, "downmusic", map);

		}
	}

	public static void share(final Context mContext ,String title,String url,String desc,String image){
		// Needs an Activity, because ShareAction takes one; anything else returns silently.
		if (mContext==null || !(mContext instanceof Activity)) {
			return;
		}
		// The share panel offers exactly the five platforms in this array, in this order.
		SHARE_MEDIA[] mediaarr = {
				SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.SINA,
				SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE,
				};
		// Falls back to SvrInfo.sharepicurl when image is empty per isempty.
		UMImage uMImage = new UMImage(mContext, Utils.isempty(image) ? SvrInfo.sharepicurl : image);
		uMImage.compressStyle = UMImage.CompressStyle.SCALE; //大小压缩，默认为大小压缩，适合普通很大的图
		// This second assignment overwrites the first, so quality compression is what applies.
		uMImage.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长图的分享

		UMWeb umWeb = new UMWeb(url);
		umWeb.setTitle(title);
		umWeb.setThumb(uMImage);
		// An empty description falls back to the default text.
		umWeb.setDescription(Utils.isempty(desc) ? "竹兜育儿,早教实践者" : desc);

		new ShareAction((Activity) mContext).setDisplayList(mediaarr).withMedia(umWeb).withText(title)
				.setCallback(new UMShareListener() {
					@Override
					public void onStart(SHARE_MEDIA share_media) {

					}

					@Override
					public void onResult(SHARE_MEDIA share_media) {
						// On success: a toast, then RequestService.bamboo, then the "sharesucces"
						// broadcast on "com.example.corn".
						ShowToast(mContext, "分享成功");
						RequestService.bamboo(mContext);
						Intent intent = new Intent();
						intent.setAction("com.example.corn");
						intent.putExtra("action","sharesucces");
						mContext.sendBroadcast(intent);
					}

					@Override
					public void onError(SHARE_MEDIA share_media, Throwable throwable) {
						Utils.ShowToast(mContext, "分享失败");
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media) {
						ShowToast(mContext, "取消分享");
					}
				}).open();
	}

	public static boolean isServiceRunning(Context mContext,String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 services returned are checked, and className must be fully qualified.
		// From Android 8.0, getRunningServices returns only the caller's own services, so only
		// this app's services can be found there.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
		// An empty list returns false at once.
		if (!(serviceList.size()>0)) {
			return false;
		}
		for (int i=0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	//验证是否是手机号
	public static boolean isPhoneNum(String phoneNum) {
		// Anchored: 11 digits starting with 13, 14, 15, 17 or 18. This is stricter than
		// IsCorrectNumPhone and accepts more prefixes than the phone check in GetlogIdType.
		String zhengze = "^((13[0-9])|(17[0-9])|(14[0-9])|(15[0-9])|(18[0-9]))\\d{8}$";
		if (Pattern.compile(zhengze).matcher(phoneNum).matches() == true) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 检查是否安装微信
	 *
	 */
	public static boolean isWXAppInstalledAndSupported(Context mContext){
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
		api.registerApp(Constant.appid);
		// registerApp runs on every call with Constant.appid. The result is true only when WeChat
		// is installed and supports payment.
		return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
	}
	public static boolean containsEmoji(String source) {
		// Each UTF-16 unit is tested on its own, so an emoji outside the Basic Multilingual Plane
		// is caught through its surrogate halves, which lie in none of the accepted ranges.
		// Control characters other than tab, LF and CR also return true.
		int len = source.length();

		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);

			if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}

		return false;
	}
	private static boolean isEmojiCharacter(char codePoint) {
		// Accepts NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. A char never exceeds 0xFFFF, so
		// the last range cannot match, and surrogates 0xD800–0xDFFF, 0xFFFE and 0xFFFF are
		// rejected.
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}
	public static void tongbu(final Context mContext, final ZhuDouDB DB, final DownloadStruct downloadStruct) {
		// Popup that adds the current tag ("public" when logged out) to the given record. The
		// struct passed in is changed in place and then saved, so the caller's object also sees
		// the new userAccount.
		View intentView;
		intentView = LayoutInflater.from(mContext).inflate(R.layout.food_add_pop, null, true);
		final PopupWindow pw = new PopupWindow(intentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		pw.setContentView(intentView);
		pw.setBackgroundDrawable(new ColorDrawable());
		pw.setOutsideTouchable(false);
		pw.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.food_add_pop, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pw.setWidth(LayoutParams.FILL_PARENT);
		pw.setHeight(LayoutParams.FILL_PARENT);
		pw.setFocusable(true);
		pw.showAsDropDown(intentView);
		pw.setAnimationStyle(R.style.PopupAnimation);
		pw.update();
		intentView.findViewById(R.id.btn_addlist).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isempty(LoginStatus.getLoginStatus(mContext).getToken())){
					downloadStruct.userAccount =downloadStruct.userAccount+"#public";
				}else {
					downloadStruct.userAccount = downloadStruct.userAccount + "#" + getUserAccount(mContext);
				}
				// The toast is shown before the database update and the "updateview" broadcast.
				Utils.ShowToast(mContext, "已经添加到下载播");
				DB.UpdateDownloadColumnsListInfoData(downloadStruct, mContext);
				Intent intent = new Intent();
				intent.setAction("com.example.corn");
				intent.putExtra("action", "updateview");
				mContext.sendBroadcast(intent);
				pw.dismiss();
			}
		});
		// The cancel button and a tap on the root view both only close the popup.
		intentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		intentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
	}

	//用于打印Log
	public static void LogLock(String msg) {
		// Output is gated by SvrInfo.islog, and String.valueOf prints a null message as "null".
		if (SvrInfo.islog) {
			Log.i("testLog", String.valueOf(msg));
		}
	}

	public static  String saveBitmap(Bitmap b) throws IOException {
		// The target is the ZHUDOU_HEAD folder with a timestamp file name. The folder is not
		// created here, so a missing folder is only printed and the path is still returned.
		final String ZHUDOU_LOG_PATH = FileUtils.getSDPATH() + Constant.ZHUDOU_HEAD;
		String subpath = System.currentTimeMillis() + ".png";

		String jpegName = ZHUDOU_LOG_PATH + subpath;
		File file = new File(jpegName);
		try {
			FileOutputStream fout = new FileOutputStream(file);
			try {
				// PNG is lossless, so compress() ignores the quality value 70. flush runs only
				// when compress reports success.
				if (b.compress(Bitmap.CompressFormat.PNG, 70, fout)) {
					fout.flush();
				}
			} finally {
				fout.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The path is returned whether or not writing worked. The declared IOException never
		// reaches the caller, because both exception types are caught above.
		return jpegName;
	}

	// 将zip文件解压到目标目录
	public static void Unzip(String zipFile, String targetDir) {
		int BUFFER = 4096; //这里缓冲区我们使用4KB，
		String strEntry; //保存每个zip的条目名称

		try {
			BufferedOutputStream dest = null; //缓冲输出流
			// targetDir is joined to entry names without a separator, so it must end with one.
			FileInputStream fis = new FileInputStream(zipFile);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
			try {
			ZipEntry entry; //每个zip条目的实例
			while ((entry = zis.getNextEntry()) != null) {
				try {
					Log.i("Unzip: ", "=" + entry);
					int count;
					byte data[] = new byte[BUFFER];
					// Wrapping the name in slashes lets a single contains() catch ".." whether it
					// is the whole name or a leading, trailing or inner segment: "../x",
					// "a/../../x" and "a\..\x" are skipped, while "a..b/c" is kept. Backslashes
					// become slashes only for this test.
					strEntry = entry.getName();
					// 跳过含有上级目录的条目，防止写到目标目录之外
					if (("/" + strEntry.replace('\\', '/') + "/").contains("/../")) {
						continue;
					}

					File entryFile = new File(targetDir + strEntry);
					// Parent folders are created as needed for nested entries.
					File entryDir = new File(entryFile.getParent());
					if (!entryDir.exists()) {
						entryDir.mkdirs();
					}

					// An existing file is overwritten. The output stream is closed for each entry
					// in finally.
					FileOutputStream fos = new FileOutputStream(entryFile);
					dest = new BufferedOutputStream(fos, BUFFER);
					try {
						while ((count = zis.read(data, 0, BUFFER)) != -1) {
							dest.write(data, 0, count);
						}
						dest.flush();
					} finally {
						dest.close();
					}
				} catch (Exception ex) {
					// A failed entry is printed and the loop moves on to the next one. Errors
					// opening the zip itself reach the outer catch and are only printed.
					ex.printStackTrace();
				}
			}
			} finally {
				zis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String copyImage2Data(Context mContext, Integer fileResId) {
		// The target is the ZHUDOU_HEAD folder, with a timestamp name and a ".gif" extension
		// whatever the resource holds.
		String filePath = FileUtils.getSDPATH() + Constant.ZHUDOU_HEAD;
		String fileName = System.currentTimeMillis() + ".gif";
		String mSaveImagePngPath = filePath + fileName;
		try {
			File dir = new File(filePath);
			if (!dir.exists()) {
				Log.d(TAG, "jdoe copyImage2Data----->dir not exist");
			}
			// mkdirs() runs every time. It returns false when the folder already exists, and that
			// is only logged.
			boolean dirRet = dir.mkdirs();
			Log.d(TAG, "dir.mkdirs()----->result = " + dirRet);

			// The raw resource is copied byte for byte in 8 KB chunks.
			InputStream inputStream = mContext.getResources().openRawResource(fileResId);
			Log.d(TAG, "copyImage2Data----->InputStream open");
			try {
				FileOutputStream fout = new FileOutputStream(mSaveImagePngPath);
				try {
					byte[] buffer = new byte[8192];
					int length;
					System.out.println("3");
					while ((length = inputStream.read(buffer)) > 0) {
						fout.write(buffer, 0, length);
						System.out.println("4");
					}
				} finally {
					fout.close();
				}
			} finally {
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The path is returned even when the copy failed.
		return mSaveImagePngPath;

	}

	// 判断是否包含emoji表情
	public static boolean isContainsEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (0xd800 <= codePoint && codePoint <= 0xdbff) {
				// 高位代理项：与下一个字符组合成完整码点后判断
				if (i + 1 < len) {
					// Example: U+1F600 is the pair D83D DE00, and (0x3D * 0x400) + 0x200 + 0x10000
					// = 0x1F600, which lies inside 0x1D000–0x1F77F, so the result is true. A high
					// surrogate at the very end of the string is skipped.
					int uc = ((codePoint - 0xd800) * 0x400) + (source.charAt(i + 1) - 0xdc00) + 0x10000;
					if (0x1d000 <= uc && uc <= 0x1f77f) {
						return true;
					}
				}
			} else {
				// A char that matches none of the checks in this branch is not flagged; a lone low
				// surrogate, for example, passes through all of them.
				if (0x2100 <= codePoint && codePoint <= 0x27ff && codePoint != 0x263b) {
					return true;
				}
				if (0x2b05 <= codePoint && codePoint <= 0x2b07) {
					return true;
				}
				if (0x2934 <= codePoint && codePoint <= 0x2935) {
					return true;
				}
				if (0x3297 <= codePoint && codePoint <= 0x3299) {
					return true;
				}
				if (codePoint == 0xa9 || codePoint == 0xae || codePoint == 0x303d || codePoint == 0x3030
						|| codePoint == 0x2b55 || codePoint == 0x2b1c || codePoint == 0x2b1b || codePoint == 0x2b50
						|| codePoint == 0x231a) {
					return true;
				}
				// A char followed by U+20E3 counts. The index guard keeps i + 1 inside the string.
				if (len > 1 && i < len - 1 && source.charAt(i + 1) == 0x20e3) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 按照图片url中"?"后面的序号决定排列先后顺序，并去掉序号部分
	 *
	 * @param _arrayUrls
	 * @return
	 */
	public static String[] sortMallPics(String[] _arrayUrls) {

		// A single URL just loses its last two characters, so it must end in "?N" with a one-digit
		// N: "a.jpg?1" becomes "a.jpg". No number is parsed in this case.
		if (_arrayUrls.length == 1) {
			String imgUrls[] = new String[_arrayUrls.length];
			String url = _arrayUrls[0];
			url = url.substring(0, url.length() - 2);
			imgUrls[0] = url;
			return imgUrls;
		}

		int i, j;

		// 排序
		for (i = 0; i < _arrayUrls.length - 1; i++) {
			for (j = i + 1; j < _arrayUrls.length; j++) {
				int first = Integer.parseInt(_arrayUrls[i].substring(_arrayUrls[i].lastIndexOf("?") + 1));
				int second = Integer.parseInt(_arrayUrls[j].substring(_arrayUrls[j].lastIndexOf("?") + 1));

				if (first > second) {
					String temp = _arrayUrls[i];
					_arrayUrls[i] = _arrayUrls[j];
					_arrayUrls[j] = temp;
				}
			}
		}


		// 处理完成后的url
		String imgUrls[] = new String[_arrayUrls.length];
		// Each URL is cut at its last "?": ["b.jpg?2", "a.jpg?1"] returns ["a.jpg", "b.jpg"]. An
		// empty input array returns an empty array.
		for (i = 0; i < _arrayUrls.length; i++) {
			imgUrls[i] = _arrayUrls[i].substring(0, _arrayUrls[i].lastIndexOf("?"));

		}

		return imgUrls;
	}
}
