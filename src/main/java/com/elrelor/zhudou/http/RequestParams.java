package com.elrelor.zhudou.http;

/**
 * 旧版接口的请求参数: 就是 loopj 的 RequestParams (put 照旧)。
 * ProcessHttpPostParams.ProcessParams 返回的就是它, 新旧两种客户端都能用。
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
