package com.elrelor.zhudou.aliyunrequest;

/**
 * http header
 */
public class HttpHeader {

	/**
	 * http request header
	 */
	//GMT date
	public static final String HTTP_HEADER_DATE = "Date";
	
	//	accepted response type
	public static final String HTTP_HEADER_ACCEPT = "Accept";
	
	//	MD5 of the body
	public static final String HTTP_HEADER_CONTENT_MD5 = "Content-MD5";
	
	//	body type
	public static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";
	
	//	requested host
	public static final String HTTP_HEADER_HOST = "Host";
	/**
	 * Values are literal HTTP header names; changing a string changes the header that is actually
	 * sent.
	 */
	public static final String HTTP_HEADER_USER_AGENT = "User-Agent";
}
