/*
 * Holds the two URL scheme prefixes, each including the :// separator.
 */
package com.elrelor.zhudou.aliyunrequest;

/**
 * http request protocol
 */
public class HttpSchema {
	public static final String HTTP = "http://";
	public static final String HTTPS = "https://";
}
