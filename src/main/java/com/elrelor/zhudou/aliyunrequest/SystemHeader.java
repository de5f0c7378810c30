/*
 * Names the X-Ca request headers that carry the key, timestamp, nonce, signature and signed-header
 * list.
 */
package com.elrelor.zhudou.aliyunrequest;

/**
 * system header
 * 
 */
public class SystemHeader {
	public static final String X_CA_KEY = "X-Ca-Key";
	public static final String X_CA_TIMESTAMP = "X-Ca-Timestamp";
    public static final String X_CA_NONCE = "X-Ca-Nonce";
    public static final String X_CA_SIGNATURE = "X-Ca-Signature";
    public static final String X_CA_SIGNATURE_HEADERS = "X-Ca-Signature-Headers";	
}
