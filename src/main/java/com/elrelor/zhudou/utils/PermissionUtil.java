/*
 * Wraps runtime permission checks and requests. requestPerssions asks the system only for the
 * permissions still missing. The activity passes the system's answer to
 * onRequestPermissionsResult, which splits it into granted and denied lists and reports each
 * through the callback interface.
 */
package com.elrelor.zhudou.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请。Activity 实现 OnRequestPermissionsResultCallbacks，并在自己的
 * onRequestPermissionsResult 中调用 PermissionUtil.onRequestPermissionsResult 分发结果。
 */
public class PermissionUtil {

	public interface OnRequestPermissionsResultCallbacks {
		/**
		 * @param perms        本次授予的权限
		 * @param isAllGranted 本次申请的权限是否全部授予
		 */
		void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted);

		/**
		 * @param perms       本次被拒绝的权限
		 * @param isAllDenied 本次申请的权限是否全部被拒绝
		 */
		void onPermissionsDenied(int requestCode, List<String> perms, boolean isAllDenied);
	}

	/**
	 * 是否已拥有全部权限。Android 6.0 以下安装时即授予，总是返回 true。
	 */
	public static boolean hasPermissons(Context context, String... perms) {
		// checkSelfPermission only exists from API 23, so the version check must come before it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		// An empty perms list passes the loop and returns true.
		for (String perm : perms) {
			if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 申请权限。已全部拥有时返回 true，不再申请；否则只申请还没有的权限并返回 false，
	 * 结果通过 onRequestPermissionsResult 回到 activity。
	 */
	public static boolean requestPerssions(Activity activity, int requestCode, String... perms) {
		if (hasPermissons(activity, perms)) {
			return true;
		}
		List<String> needed = new ArrayList<String>();
		// Permissions already held are left out, so the later callback lists cover only what was
		// actually asked for.
		for (String perm : perms) {
			if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
				needed.add(perm);
			}
		}
		// The request is asynchronous; the answer arrives later through the activity's
		// onRequestPermissionsResult.
		activity.requestPermissions(needed.toArray(new String[needed.size()]), requestCode);
		return false;
	}

	/**
	 * 把系统返回的结果分为授予和拒绝两组，分别回调。授予的一组非空时回调 onPermissionsGranted，
	 * 拒绝的一组非空时回调 onPermissionsDenied。
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			OnRequestPermissionsResultCallbacks callbacks) {
		if (permissions == null || grantResults == null || callbacks == null) {
			return;
		}
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		// Bounding by both lengths prevents an index error if the arrays differ in size.
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}
		// An empty result (the request was interrupted) calls neither callback.
		if (!granted.isEmpty()) {
			// Granted is always reported before denied. For example, if CAMERA is granted and
			// STORAGE denied, the calls are onPermissionsGranted([CAMERA], false) and then
			// onPermissionsDenied([STORAGE], false).
			callbacks.onPermissionsGranted(requestCode, granted, denied.isEmpty());
		}
		if (!denied.isEmpty()) {
			callbacks.onPermissionsDenied(requestCode, denied, granted.isEmpty());
		}
	}
}
