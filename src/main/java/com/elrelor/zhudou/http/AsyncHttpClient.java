package com.elrelor.zhudou.http;

/**
 * 旧版接口的 http 客户端: 就是 loopj 的 AsyncHttpClient (post, cancelRequests 照旧),
 * 配合本包的 RequestParams 和 JsonHttpResponseHandler 使用。
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
