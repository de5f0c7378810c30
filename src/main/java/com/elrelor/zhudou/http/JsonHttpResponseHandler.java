/*
 * Adapts loopj's header-carrying callbacks to three older overloads, which do nothing until a
 * subclass overrides them. Headers are dropped in every case, and status codes in every case
 * except a successful JSON object.
 */
package com.elrelor.zhudou.http;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 旧版 JSON 回调: onSuccess(int, JSONObject), onFailure(Throwable, JSONObject),
 * onFailure(Throwable, String)。loopj 新版带 Header[] 的回调都转到这几个上,
 * onStart / onFinish 照旧。
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {

	/** 返回一个 JSON 对象 */
	public void onSuccess(int statusCode, JSONObject response) {
	}

	/** 请求失败, 返回的是 JSON 对象 (可为 null) */
	public void onFailure(Throwable e, JSONObject errorResponse) {
	}

	/** 请求失败, 或返回的不是 JSON 对象 */
	public void onFailure(Throwable error, String content) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		onSuccess(statusCode, response);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		// A top-level JSON array or plain text is treated as a failure. For example, a body of
		// [1,2] reaches onFailure with the text "[1,2]".
		onFailure(new IllegalStateException("not a JSON object"), String.valueOf(response));
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		onFailure(new IllegalStateException("not a JSON object"), responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		// The error body is passed on as an object and may be null.
		onFailure(throwable, errorResponse);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		// String.valueOf turns a null array into the text "null".
		onFailure(throwable, String.valueOf(errorResponse));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		onFailure(throwable, responseString);
	}
}
