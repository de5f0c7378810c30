/*
 * Holds the settings for one signed gateway call as plain mutable fields with getters and setters,
 * and does no checking of its own. The five-argument constructor fills the required values.
 * headers, formBody, stringBody and signHeaderPrefixList stay null until their setters run, so
 * readers must allow for null. Setters keep the reference passed in, so a map or list the caller
 * changes afterwards changes what this request carries.
 */
package com.elrelor.zhudou.aliyunrequest;

import java.util.List;
import java.util.Map;

/**
 * 网关请求描述: 方法, 完整地址, AppKey/AppSecret, 超时(毫秒), 头, 表单, 参与签名的头前缀
 * HttpUtil.httpPost takes these values one by one, so this class only carries them.
 */
public class Request {

	/**
	 * Leaves every reference field null and timeout at 0 until the setters run.
	 */
	public Request() {
	}

	/**
	 * timeout is in milliseconds, so 5000 means five seconds; no value here is range-checked.
	 */
	public Request(Method method, String url, String appKey, String appSecret, int timeout) {
		this.method = method;
		this.url = url;
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.timeout = timeout;
	}

	/**
	 * （必选）请求方法
	 */
	private Method method;

	/**
	 * （必选）完整地址, 可带 query, 例如 https://host/path?a=1
	 */
	private String url;

	/**
	 * （必选) APP KEY
	 */
	private String appKey;

	/**
	 * （必选）APP密钥
	 */
	private String appSecret;

	/**
	 * （必选）超时时间,单位毫秒
	 */
	private int timeout;

	/**
	 * （可选） HTTP头
	 */
	private Map<String, String> headers;

	/**
	 * （可选）表单参数
	 */
	private Map<String, String> formBody;

	/**
	 * （可选）字符串Body体
	 */
	private String stringBody;

	/**
	 * （可选）自定义参与签名Header前缀
	 */
	private List<String> signHeaderPrefixList;

	public Method getMethod() {
		return method;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public Map<String, String> getFormBody() {
		return formBody;
	}

	public void setFormBody(Map<String, String> formBody) {
		this.formBody = formBody;
	}

	public String getStringBody() {
		return stringBody;
	}

	public void setStringBody(String stringBody) {
		this.stringBody = stringBody;
	}

	public List<String> getSignHeaderPrefixList() {
		return signHeaderPrefixList;
	}

	/**
	 * Stores the list itself, not a copy.
	 */
	public void setSignHeaderPrefixList(List<String> signHeaderPrefixList) {
		this.signHeaderPrefixList = signHeaderPrefixList;
	}
}
