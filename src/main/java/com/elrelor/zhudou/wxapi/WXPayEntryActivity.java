/*
 * Receives WeChat Pay results. The SDK handle built from the app id parses each incoming intent
 * and calls back onResp. onResp maps the error code to paysuccess, paycancel or payfail,
 * broadcasts that value within the app and closes the activity. onNewIntent repeats the parsing
 * when the running instance is reused.
 */
package com.elrelor.zhudou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.utils.Utils;

/**
 * 微信支付结果回调：微信把支付结果交给本Activity，
 * 结果以 "com.example.corn" 广播（action 为 paysuccess / payfail / paycancel）通知支付、充值界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constant.appid);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent matches the one just handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Utils.LogLock("微信支付结果---" + resp.errCode);
		// Only pay responses are broadcast. Any other response type just closes the activity.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String action;
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				action = "paysuccess";
				// 余额已变，刷新个人信息
				RequestService.getuserInfo(this);
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				action = "paycancel";
			} else {
				// Any code other than success or user cancel counts as failure.
				action = "payfail";
			}
			Intent intent = new Intent();
			intent.setAction("com.example.corn");
			// 只发给本应用（支付界面的接收者不对外导出）
			intent.setPackage(getPackageName());
			intent.putExtra("action", action);
			sendBroadcast(intent);
		}
		finish();
	}
}
