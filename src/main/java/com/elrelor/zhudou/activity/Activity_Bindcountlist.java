/*
 * Shows which third-party accounts (QQ, Weixin, Weibo) are bound to the signed-in user and lets
 * the user bind or unbind each one. On creation it posts the token to the bound-account list
 * endpoint and fills one ZDStruct.ThirrdCount per platform from the reply. Tapping a row unbinds
 * when that struct holds an open_id; otherwise it starts Umeng OAuth. A bind runs in this order:
 * onClick stores the type code, umAuthListener fetches the profile, uminfoListener keeps the open
 * id and opens Activity_BindCount, then a "bindthirdcount" broadcast marks the row bound.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Bindcountlist extends Activity implements View.OnClickListener {

	private Context mContext;
	private TextView iv_phone;
	UMShareAPI mShareAPI;
	private MyBroadcastReceiver broadcastReceiver;
	/**
	 * Holds the platform last chosen in onClick; the Umeng listeners work from their own platform
	 * argument instead.
	 */
	SHARE_MEDIA platform = null;
	private TextView tv_weibo1, tv_qq1, tv_weixin;
	private ImageView iv_qq, iv_weixin, iv_weibo;
	/**
	 * Per-platform binding state: a non-empty open_id means bound, and onClick uses that to choose
	 * between unbind and OAuth.
	 */
	private ZDStruct.ThirrdCount struct_weixin, struct_weibo, struct_qq;
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	/**
	 * Open id from the last successful profile fetch, kept until the "binded" broadcast copies it
	 * into the matching struct.
	 */
	private String pendingOpenId;

	@Override
	protected void onCreate(Bundle arg0) {
		// Assigned before initUi because initUi, Free_List and the receiver registration all use
		// mContext.
		mContext = this;
		super.onCreate(arg0);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_bindcountlist);
		initUi();
		// Created after initUi; it is only needed once a row is clicked or a result returns.
		mShareAPI = UMShareAPI.get(mContext);
	}

	private void initUi() {
		TextView iv_title = (TextView) this.findViewById(R.id.center_title_text);
		iv_title.setText("绑定账户");

		ImageView back = (ImageView) this.findViewById(R.id.left_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		iv_phone = (TextView) this.findViewById(R.id.iv_phone);
		this.findViewById(R.id.rl_changephone).setOnClickListener(this);
		// 第三方
		this.findViewById(R.id.rl_weibo).setOnClickListener(this);
		this.findViewById(R.id.rl_qq).setOnClickListener(this);
		this.findViewById(R.id.rl_weixin).setOnClickListener(this);

		this.tv_weibo1=(TextView)this.findViewById(R.id.tv_weibo1);
		this.tv_qq1=(TextView)this.findViewById(R.id.tv_qq1);
		this.tv_weixin=(TextView)this.findViewById(R.id.tv_weixin);
        
		this.iv_qq=(ImageView)this.findViewById(R.id.iv_qq);
		this.iv_weibo=(ImageView)this.findViewById(R.id.iv_weibo);
		this.iv_weixin=(ImageView)this.findViewById(R.id.iv_weixin);
		
		// The structs must exist before Free_List starts, since its response handler writes into
		// them.
		struct_weixin = new ZDStruct.ThirrdCount();
		struct_weibo = new ZDStruct.ThirrdCount();
		struct_qq  = new ZDStruct.ThirrdCount();
		Free_List();
		broadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("bindthirdcount");
		// Registered with mContext here and unregistered in onDestroy.
		mContext.registerReceiver(broadcastReceiver, intentfilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Masks accounts of 11 or more characters, keeping characters 7 to 10; for example
		// "12345678901" is shown as "****8901".
		if (Utils.getUseraccount(mContext).length() >= 11) {
			iv_phone.setText("****"
					+ Utils.getUseraccount(mContext).substring(7, 11));
		} else {
			iv_phone.setText(Utils.getUseraccount(mContext));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_btn:
			finish();
			break;
		case R.id.rl_changephone:
			Utils.intent2Class(mContext, Activity_changeaccount.class);
			break;
		case R.id.rl_weibo:
			// Type codes set below (3 Weibo, 1 QQ, 2 Weixin) match open_type in the list response
			// and the values the receiver checks.
			if(!Utils.isempty(struct_weibo.open_id)){
				unbind(struct_weibo);
			}else{
				LoginStatus.getLoginStatus(mContext).setType("3");
				platform = SHARE_MEDIA.SINA;
				
				mShareAPI.doOauthVerify(Activity_Bindcountlist.this, platform,
						umAuthListener);
			}
			
			break;
		case R.id.rl_qq:
			if(!Utils.isempty(struct_qq.open_id)){
				unbind(struct_qq);
			}else{
				LoginStatus.getLoginStatus(mContext).setType("1");
				platform = SHARE_MEDIA.QQ;
				mShareAPI.doOauthVerify(Activity_Bindcountlist.this, platform,
						umAuthListener);
			}
			
			break;
		case R.id.rl_weixin:
			if(!Utils.isempty(struct_weixin.open_id)){
				unbind(struct_weixin);
			}else{
				LoginStatus.getLoginStatus(mContext).setType("2");
				platform = SHARE_MEDIA.WEIXIN;
				mShareAPI.doOauthVerify(Activity_Bindcountlist.this, platform,
						umAuthListener);
			}
			
			
			
			break;
		}
	}
	
	/**
	 * Fetches the bound-account list and, for each bound platform, stores its open_id, open_type
	 * and id and switches that row to its unbind look.
	 */
	private void Free_List() {
		final RequestParams params = ProcessHttpPostParams
				.ProcessParams(mContext);
		params.put("token", LoginStatus.getLoginStatus(mContext).getToken());
		asyncHttpClient.post(null,
				SvrInfo.BINDACCOUNTLIST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						Utils.LogLock("绑定账号列表" + arg2);
					}

					@Override
					public void onStart() {
						Utils.LogLock("绑定账号列表" + SvrInfo.BINDACCOUNTLIST);
						super.onStart();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						Utils.LogLock("绑定账号列表" + arg2);
						if (arg0 == 200) {
							JSONObject jsonobject = null;
							try {
								jsonobject = new JSONObject(arg2);
								// "content" is read as a string and parsed again as an array; if
								// it is missing, the empty string fails to parse, the exception is
								// caught, and no row changes.
								JSONArray jsonarray = new JSONArray(jsonobject.optString("content"));
								
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject object = (JSONObject) jsonarray.opt(i);
									int open_type=object.optInt("open_type");
									String openid = object.optString("open_id");
									// Entries with an empty open_id or an unknown open_type are
									// skipped; a repeated type overwrites the earlier entry.
									if(open_type == 1 && !Utils.isempty(openid)){
										//qq
										tv_qq1.setText("解绑");
										struct_qq.open_id = openid;
										struct_qq.open_type = open_type;
										struct_qq.id = object.optLong("id");
										
										
										tv_qq1.setTextColor(mContext.getResources().getColor(R.color.light_gray));
										iv_qq.setImageResource(R.drawable.umeng_socialize_qq_ond);
										
									}else if(open_type == 2 && !Utils.isempty(openid)){
										//微信
										
										tv_weixin.setText("解绑");
										struct_weixin.open_id = openid;
										struct_weixin.open_type = open_type;
										struct_weixin.id = object.optLong("id");
										
										tv_weixin.setTextColor(mContext.getResources().getColor(R.color.light_gray));
										iv_weixin.setImageResource(R.drawable.umeng_socialize_sms_ond);
										
									}else if(open_type == 3 && !Utils.isempty(openid)){
										//微博
										tv_weibo1.setText("解绑");
										struct_weibo.open_id = openid;
										struct_weibo.open_type = open_type;
										struct_weibo.id = object.optLong("id");
										
										
										tv_weibo1.setTextColor(mContext.getResources().getColor(R.color.light_gray));
										iv_weibo.setImageResource(R.drawable.umeng_socialize_sina_ond);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						asyncHttpClient.cancelRequests(mContext, true);
					}

				});
	}
	
	/**
	 * Posts the struct's open_id to the unbind endpoint; on a code of 1 it clears that platform's
	 * open_id and restores the bind label and icon.
	 */
	private void unbind(final ZDStruct.ThirrdCount struct) {
		final RequestParams params = ProcessHttpPostParams
				.ProcessParams(mContext);
		params.put("token", LoginStatus.getLoginStatus(mContext).getToken());
		params.put("openId", struct.open_id);
		asyncHttpClient.post(null,
				SvrInfo.UNBINDTHIRD, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						Utils.LogLock("解绑账号" + arg2);

					}

					@Override
					public void onStart() {
						super.onStart();
						Log.e("test", "解绑账号" + SvrInfo.UNBINDTHIRD);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						Utils.LogLock("解绑账号" + arg2);
						if (arg0 == 200) {
							JSONObject object = null;
							try {
								// If parsing fails, object stays null and the else branch shows
								// the server-error toast.
								object = new JSONObject(arg2);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (object != null && object.optInt("code") == 1) {
								Utils.ShowToast(mContext, "解绑成功");
								// The row is chosen by the passed struct's open_type; any value
								// other than 1 or 2 resets the Weibo row.
								if(struct.open_type == 1){
									//qq
									tv_qq1.setText("去绑定");
									// Clearing open_id makes the next click on this row start
									// OAuth instead of unbinding.
									struct_qq.open_id = null;
									
									iv_qq.setImageResource(R.drawable.more_qq);
								
								}else if(struct.open_type == 2){
									//微信
									
									tv_weixin.setText("去绑定");
									struct_weixin.open_id = null;
									
									iv_weixin.setImageResource(R.drawable.more_weixin);
								}else{
									//微博
									tv_weibo1.setText("去绑定");
									struct_weibo.open_id = null;
									
									iv_weibo.setImageResource(R.drawable.more_weibo);
								}
								
							} else {
								Utils.ShowToast(mContext, "服务器异常");
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						asyncHttpClient.cancelRequests(mContext, true);
					}

				});
	}
	/**
	 * Receives the OAuth result from doOauthVerify; only on success does it go on to fetch the
	 * platform's user info through uminfoListener.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> map) {
			Log.e("test", "授权成功");
			mShareAPI.getPlatformInfo(Activity_Bindcountlist.this, platform,
					uminfoListener);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Log.e("test", "授权失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Log.e("test", "授权取消");
		}
	};

	/**
	 * Reads the open id from the fetched profile, saves it to LoginStatus and pendingOpenId, then
	 * opens Activity_BindCount to finish the bind.
	 */
	private UMAuthListener uminfoListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> map) {
			Log.e("test", "获取第三方信息成功" + map);
			// A null map logs success but stores nothing and opens no screen.
			if (map != null) {
				Log.e("test", map.toString());
				String openID = null;
				// Sina reports the id under "uid"; QQ and every other platform are read from
				// "openid".
				if (platform.equals(SHARE_MEDIA.SINA)) {
					openID = map.get("uid");
				} else if (platform.equals(SHARE_MEDIA.QQ)) {
					openID = map.get("openid");
				} else {
					openID = map.get("openid");
				}
				Log.e("test", "openid-----------" + openID);
				LoginStatus.getLoginStatus(mContext).setOpenId(openID);
				pendingOpenId = openID;
				Utils.intent2Class(mContext,Activity_BindCount.class);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Log.e("test", "获取第三方信息失败,请重试");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Log.e("test", "获取信息取消");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to UMShareAPI so it can finish the authorization that doOauthVerify
		// started.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Marks a platform bound once the bind step reports success, without reloading the list.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("action");
			// Only the "binded" action updates the screen; other values of the extra are ignored.
			if (action.equals("binded")) {
				// The platform comes from the type code that onClick stored before OAuth; any
				// value other than 1 or 2 is treated as Weibo.
				int type = Integer.valueOf(LoginStatus.getLoginStatus(mContext)
						.getType());
				if(type == 1){
					//qq
					tv_qq1.setText("解绑");
					// Only open_id and open_type are set here; id keeps whatever Free_List last
					// stored.
					struct_qq.open_id = pendingOpenId;
					struct_qq.open_type = 1;
					iv_qq.setImageResource(R.drawable.umeng_socialize_qq_ond);
				}else if(type == 2){
					//微信
					tv_weixin.setText("解绑");
					struct_weixin.open_id = pendingOpenId;
					struct_weixin.open_type = 2;
					iv_weixin.setImageResource(R.drawable.umeng_socialize_sms_ond);
				}else{
					//微博
					tv_weibo1.setText("解绑");
					struct_weibo.open_id = pendingOpenId;
					struct_weibo.open_type = 3;
					iv_weibo.setImageResource(R.drawable.umeng_socialize_sina_ond);
				}
				
			}
		}
	}
}
