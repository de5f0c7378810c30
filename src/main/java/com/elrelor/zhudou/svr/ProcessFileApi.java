/*
 * Downloads one file over HTTP POST and writes the response body to local storage through
 * FileUtils. A fresh DefaultHttpClient is built for each call with a 5-second connect timeout and
 * a 30-second read timeout, and its connection manager is shut down in finally whatever the
 * outcome. Returns 1 on a 200 response and 0 for any other status or exception, logging six known
 * error codes.
 */
package com.elrelor.zhudou.svr;

import android.content.Context;

import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

public class ProcessFileApi {
	
	 private static final String Tag = "ProcessFileApi";
	
	/**
	 * path and filename go unchanged to FileUtils.write2SDFromInput; param, when non-empty, is
	 * sent as the single form field "param1", otherwise the POST has no body.
	 */
	public static int DownLoadFile(String url, String path, String filename, String param, Context context) {
		FileUtils mfile = new FileUtils();
		DefaultHttpClient httpclient = null;
		try {
			// 1. 创建一个HttpPost对象
			HttpPost request = new HttpPost(url);
			if (param != null && !param.equals("")) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("param1", param));
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			}
			// 创建HttpClient对象
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
			httpclient = new DefaultHttpClient(httpParameters);
			// 2. 使用HttpPost发送请求
			HttpResponse httpResponse = httpclient.execute(request);
			// 3. 如果状态码为200，则说明请求数据成功
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 4. 通过HttpResponse的getEntity方法获得HttpEntity对象
				// 下载文件
				InputStream inputStream = null;
				// The body must be written out here, because once the method returns the finally
				// block shuts down the connection manager; a 200 response with a null stream still
				// returns 1.
				inputStream = httpResponse.getEntity().getContent();
				if (inputStream != null) {
					mfile.write2SDFromInput(path, filename, inputStream);
				}
				return 1;
			} else {
				int err_code = httpResponse.getStatusLine()
						.getStatusCode();
				// Only these six codes are logged; any other non-200 status returns 0 without a
				// log line.
				switch (err_code) {
				case 303:
					Utils.ShowLog(Tag, "/*303重定向*/");
					break;
				case 500:
					Utils.ShowLog(Tag," /*500服务器错误*/");
					break;
				case 400:
					Utils.ShowLog(Tag, "/*400请求错误*/");
					break;
				case 401:
					Utils.ShowLog(Tag, "/*401未授权*/");
					break;
				case 403:
					Utils.ShowLog(Tag, "/*403禁止访问*/");
					break;
				case 404:
					Utils.ShowLog(Tag, "/*404文件未找到*/");
					break;
				}
				return 0;
			}
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			return 0;
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
	}
}
