/*
 * httpPost first assembles the full header map, then derives the signed-header list from it. It
 * builds the string to sign with buildStringToSign, stores the HMAC from sign, and only then opens
 * the connection, so the signed headers are the ones sent. Form fields are normalised once, and
 * that same map feeds both the signature and encodeForm, keeping signed and sent parameters in
 * step. parseQuery, encodeForm, readAll and the case-insensitive lookups hold no state; each call
 * works on its own maps.
 */
package com.elrelor.zhudou.aliyunrequest;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * 网关签名请求
 * Adds X-Ca-Key / X-Ca-Timestamp / X-Ca-Nonce, signs with HmacSHA256 (Base64) over
 *   METHOD \n Accept \n Content-MD5 \n Content-Type \n Date \n
 *   name:value \n   (each signed header, sorted by name, names listed in X-Ca-Signature-Headers)
 *   path[?k=v&k2=v2]  (query and form parameters merged and sorted by key, raw values; "k" alone when the value is empty)
 * and puts the result in X-Ca-Signature. The call is blocking, so callers run it off the UI thread.
 * The reply is read completely and returned as an org.apache.http.HttpResponse.
 */
public class HttpUtil {

	public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded; charset=UTF-8";
	public static final String HMAC_SHA256 = "HmacSHA256";
	public static final String X_CA_SIGNATURE_METHOD = "X-Ca-Signature-Method";
	private static final String ENCODING = "UTF-8";

	/**
	 * HTTP POST 表单
	 */
	public static HttpResponse httpPost(String url, Map<String, String> headers, Map<String, String> formBody,
			String appKey, String appSecret, int timeout, List<String> signHeaderPrefixList) throws Exception {
		// A copy of formBody with null keys dropped and null values turned into "". Such a field
		// signs as a bare key and is sent as "k=".
		Map<String, String> form = new HashMap<String, String>();
		if (formBody != null) {
			for (Map.Entry<String, String> e : formBody.entrySet()) {
				if (e.getKey() != null) {
					form.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
				}
			}
		}
		Map<String, String> allHeaders = new HashMap<String, String>();
		if (headers != null) {
			allHeaders.putAll(headers);
		}
		// Content-Type is always written under the HttpHeader name. Accept and Date are added only
		// when absent, checked case-insensitively, so a caller's own "accept" header is kept.
		allHeaders.put(HttpHeader.HTTP_HEADER_CONTENT_TYPE, CONTENT_TYPE_FORM);
		if (!containsIgnoreCase(allHeaders, HttpHeader.HTTP_HEADER_ACCEPT)) {
			allHeaders.put(HttpHeader.HTTP_HEADER_ACCEPT, "application/json");
		}
		if (!containsIgnoreCase(allHeaders, HttpHeader.HTTP_HEADER_DATE)) {
			// Day and month names use Locale.US and the clock is set to GMT, so the header does
			// not follow the device's language or time zone.
			SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			allHeaders.put(HttpHeader.HTTP_HEADER_DATE, df.format(new Date()));
		}
		// The timestamp is epoch milliseconds and the nonce a random UUID, so two identical calls
		// still carry different signatures.
		allHeaders.put(SystemHeader.X_CA_KEY, appKey);
		allHeaders.put(SystemHeader.X_CA_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
		allHeaders.put(SystemHeader.X_CA_NONCE, UUID.randomUUID().toString());
		allHeaders.put(X_CA_SIGNATURE_METHOD, HMAC_SHA256);

		List<String> prefixes = new ArrayList<String>();
		if (signHeaderPrefixList != null) {
			prefixes.addAll(signHeaderPrefixList);
		}
		// 系统头总是参与签名
		prefixes.add(SystemHeader.X_CA_KEY);
		prefixes.add(SystemHeader.X_CA_TIMESTAMP);
		prefixes.add(SystemHeader.X_CA_NONCE);

		URL u = new URL(url);
		TreeMap<String, String> signed = new TreeMap<String, String>();
		for (Map.Entry<String, String> e : allHeaders.entrySet()) {
			String name = e.getKey();
			// The signature, the signed-header list and the four headers that already have fixed
			// lines in the string to sign are skipped, so none of them is counted twice.
			if (name.equalsIgnoreCase(SystemHeader.X_CA_SIGNATURE)
					|| name.equalsIgnoreCase(SystemHeader.X_CA_SIGNATURE_HEADERS)
					|| name.equalsIgnoreCase(HttpHeader.HTTP_HEADER_ACCEPT)
					|| name.equalsIgnoreCase(HttpHeader.HTTP_HEADER_CONTENT_MD5)
					|| name.equalsIgnoreCase(HttpHeader.HTTP_HEADER_CONTENT_TYPE)
					|| name.equalsIgnoreCase(HttpHeader.HTTP_HEADER_DATE)) {
				continue;
			}
			for (String p : prefixes) {
				// Case-insensitive prefix match: a prefix "x-" would select every header whose
				// name starts with X-. A matched header keeps its original casing, and TreeMap
				// sorts names case-sensitively.
				if (p != null && name.regionMatches(true, 0, p, 0, p.length())) {
					signed.put(name, e.getValue() == null ? "" : e.getValue());
					break;
				}
			}
		}
		// Names are comma-joined in TreeMap order. This header was excluded above, so adding it
		// afterwards does not change the signed set.
		StringBuilder names = new StringBuilder();
		for (String n : signed.keySet()) {
			if (names.length() > 0) {
				names.append(",");
			}
			names.append(n);
		}
		allHeaders.put(SystemHeader.X_CA_SIGNATURE_HEADERS, names.toString());

		// Query parameters are decoded from the URL first, then form fields are laid over them, so
		// a form field wins when both use the same key.
		Map<String, String> params = new HashMap<String, String>(parseQuery(u.getQuery()));
		params.putAll(form);
		// Only the path is signed, without host or query, because the query is already in params.
		String stringToSign = buildStringToSign("POST", allHeaders, signed, u.getPath(), params);
		allHeaders.put(SystemHeader.X_CA_SIGNATURE, sign(appSecret, stringToSign));

		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			for (Map.Entry<String, String> e : allHeaders.entrySet()) {
				// Host 由连接地址决定
				if (!e.getKey().equalsIgnoreCase(HttpHeader.HTTP_HEADER_HOST)) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			// The body is the URL-encoded form in HashMap order. That order does not affect the
			// signature, which sorts params separately.
			byte[] body = encodeForm(form).getBytes(ENCODING);
			// Sends the exact byte count as the content length, so the body is streamed rather
			// than buffered.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			int code = conn.getResponseCode();
			// For status 400 and above the body comes from the error stream, which may be null;
			// readAll then returns an empty array.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] data = readAll(in);
			BasicHttpResponse response = new BasicHttpResponse(
					new BasicStatusLine(HttpVersion.HTTP_1_1, code, conn.getResponseMessage()));
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				// The status line is listed under a null key and is skipped, since it is already
				// in the BasicStatusLine.
				if (h.getKey() == null) {
					continue;
				}
				for (String v : h.getValue()) {
					response.addHeader(h.getKey(), v);
				}
			}
			ByteArrayEntity entity = new ByteArrayEntity(data);
			String type = conn.getContentType();
			if (type != null) {
				entity.setContentType(type);
			}
			response.setEntity(entity);
			return response;
		} finally {
			// Runs only after the body has been fully copied into memory, so the returned entity
			// stays readable after disconnect.
			conn.disconnect();
		}
	}

	/**
	 * 签名串, 服务端以同样方式重算
	 */
	public static String buildStringToSign(String method, Map<String, String> headers, Map<String, String> signedHeaders,
			String path, Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// Each fixed line is written even when empty. For example, no Content-MD5 leaves an empty
		// line between Accept and Content-Type.
		sb.append(method.toUpperCase(Locale.US)).append("\n");
		sb.append(getIgnoreCase(headers, HttpHeader.HTTP_HEADER_ACCEPT)).append("\n");
		sb.append(getIgnoreCase(headers, HttpHeader.HTTP_HEADER_CONTENT_MD5)).append("\n");
		sb.append(getIgnoreCase(headers, HttpHeader.HTTP_HEADER_CONTENT_TYPE)).append("\n");
		sb.append(getIgnoreCase(headers, HttpHeader.HTTP_HEADER_DATE)).append("\n");
		// Sorted again here, so a caller passing an unsorted map gets the same order httpPost
		// uses.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(signedHeaders).entrySet()) {
			sb.append(e.getKey()).append(":").append(e.getValue() == null ? "" : e.getValue()).append("\n");
		}
		// An empty or null path signs as "/".
		sb.append(path == null || path.length() == 0 ? "/" : path);
		if (params != null && !params.isEmpty()) {
			StringBuilder q = new StringBuilder();
			// Example: params {b=2, a=1, c=} give "?a=1&b=2&c". Values are used as they are, not
			// URL-encoded.
			for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
				if (q.length() > 0) {
					q.append("&");
				}
				q.append(e.getKey());
				if (e.getValue() != null && e.getValue().length() > 0) {
					q.append("=").append(e.getValue());
				}
			}
			sb.append("?").append(q);
		}
		return sb.toString();
	}

	public static String sign(String secret, String stringToSign) throws Exception {
		Mac mac = Mac.getInstance(HMAC_SHA256);
		mac.init(new SecretKeySpec(secret.getBytes(ENCODING), HMAC_SHA256));
		// A SHA-256 MAC is 32 bytes, so the Base64 signature is always 44 characters. NO_WRAP
		// keeps it on one line, as a header value needs.
		return Base64.encodeToString(mac.doFinal(stringToSign.getBytes(ENCODING)), Base64.NO_WRAP);
	}

	private static Map<String, String> parseQuery(String rawQuery) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (rawQuery == null || rawQuery.length() == 0) {
			return map;
		}
		// Example: "a=1&b&&c=x%20y" gives a→1, b→"" and c→"x y". Empty pairs are skipped, and a
		// repeated key keeps its last value.
		for (String pair : rawQuery.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), ENCODING);
			String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), ENCODING);
			map.put(k, v);
		}
		return map;
	}

	private static String encodeForm(Map<String, String> form) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			// URLEncoder encodes a space as "+". Values are never null here, because httpPost has
			// already replaced them with "".
			sb.append(URLEncoder.encode(e.getKey(), ENCODING)).append("=")
					.append(URLEncoder.encode(e.getValue(), ENCODING));
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in == null) {
			return out.toByteArray();
		}
		// Reads 4 KB at a time until the end of the stream, then closes the stream.
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static boolean containsIgnoreCase(Map<String, String> map, String name) {
		for (String k : map.keySet()) {
			if (k.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first case-insensitive match in map order, or "" when the header is absent or
	 * null, so a missing header still gives its empty line in the string to sign.
	 */
	private static String getIgnoreCase(Map<String, String> map, String name) {
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name)) {
				return e.getValue() == null ? "" : e.getValue();
			}
		}
		return "";
	}
}
