package com.elrelor.zhudou.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * 正版校验：比较本应用签名证书的 SHA1 与期望值。
 */
public class SignatureValidator {

	/**
	 * True only when one of the app's signing certificates has exactly this SHA1. The expected
	 * value may be written with or without colons and in either case, e.g. "AB:CD:..." or
	 * "abcd...". An empty expected value, a package with no signature, or any lookup error gives
	 * false.
	 */
	public boolean checkSHA1(String sha1, Context context) {
		String expected = normalize(sha1);
		if (expected.length() == 0 || context == null) {
			return false;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info == null || info.signatures == null) {
				return false;
			}
			for (Signature signature : info.signatures) {
				if (signature == null) {
					continue;
				}
				if (expected.equals(getSHA1(signature.toByteArray()))) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 证书的 SHA1，大写十六进制，不带冒号
	 */
	private static String getSHA1(byte[] cert) throws Exception {
		MessageDigest md = MessageDigest.getInstance("SHA1");
		byte[] digest = md.digest(cert);
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format(Locale.US, "%02X", b & 0xff));
		}
		return sb.toString();
	}

	private static String normalize(String sha1) {
		if (sha1 == null) {
			return "";
		}
		return sha1.replace(":", "").replace(" ", "").trim().toUpperCase(Locale.US);
	}
}
