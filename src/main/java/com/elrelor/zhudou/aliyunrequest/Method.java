package com.elrelor.zhudou.aliyunrequest;

/**
 * http request methods
 */
public enum Method {

	/**
	 * 0
	 * visit a resource without affecting it
	 */
	GET,
	
	/**
	 * 1
	 * post form fields
	 */
	POST_FORM,
	
	/**
	 * 2
	 * post a string body
	 */
	POST_STRING,
	
	/**
	 * 3
	 * post bytes
	 */
	POST_BYTES,
	
	/**
	 * 4 
	 * update a resource with form fields
	 */
	PUT_FORM,
	
	/**
	 * 5
	 * update a resource with a string body
	 */
	PUT_STRING,
	
	/**
	 * 6
	 * update a resource with bytes
	 */
 	PUT_BYTES,	
	/**
	 * 7
	 * delete a resource
	 */
	DELETE;
}
