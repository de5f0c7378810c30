package com.elrelor.zhudou.svr;

import android.content.Context;

import com.elrelor.zhudou.http.RequestParams;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.utils.Utils;

/**
 * 每个直连接口都带的公共参数
 * ver: 客户端版本号, os: 1 = Android, token: 登录后保存的 token (未登录为空串)
 * Callers may put their own "token" again; RequestParams.put replaces the value, so the two agree.
 */
public class ProcessHttpPostParams {

	public static RequestParams ProcessParams(Context context) {
		RequestParams params = new RequestParams();
		params.put("ver", Utils.getVersionName(context));
		params.put("os", "1");
		// LoginStatus falls back to the "token" saved in pref_login_flag
		params.put("token", LoginStatus.getLoginStatus(context).getToken());
		return params;
	}
}
