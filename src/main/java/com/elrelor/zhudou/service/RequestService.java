/*
 * Wraps the app's server calls. Each public method builds POST parameters on top of
 * ProcessHttpPostParams and sends them through one shared loopj client. The reply is checked with
 * SvrInfo.ProcessResultJsons, turned into a Parse object or database rows, and answered to the
 * caller's Handler with a message number fixed per method. The post helper sends network errors,
 * invalid JSON, a null result struct and listener exceptions to the failure number. postSimple,
 * postTriple, postOkOrToast and postReport cover the yes/no, three-way, toast and fire-and-forget
 * shapes. Several callbacks chain further calls, such as getuserInfo then getgamedata, and cdkey
 * then buySource and userbox_vedio.
 */
package com.elrelor.zhudou.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elrelor.zhudou.bean.AddressInfo;
import com.elrelor.zhudou.bean.GoodsBean;
import com.elrelor.zhudou.bean.Stock;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ParseActivityOrder;
import com.elrelor.zhudou.data.ParseAttentionAuthor;
import com.elrelor.zhudou.data.ParseAuthorcenterlist;
import com.elrelor.zhudou.data.ParseAuthorstory;
import com.elrelor.zhudou.data.ParseAuthorstorynews;
import com.elrelor.zhudou.data.ParseAwardspeoples;
import com.elrelor.zhudou.data.ParseBambootaskData;
import com.elrelor.zhudou.data.ParseBible;
import com.elrelor.zhudou.data.ParseBoxlist;
import com.elrelor.zhudou.data.ParseCity;
import com.elrelor.zhudou.data.ParseCollectVediolist;
import com.elrelor.zhudou.data.ParseDongganSquar;
import com.elrelor.zhudou.data.ParseDonggangudong;
import com.elrelor.zhudou.data.ParseExpertData;
import com.elrelor.zhudou.data.ParseGameData;
import com.elrelor.zhudou.data.ParseGoodsDetail;
import com.elrelor.zhudou.data.ParseOrder;
import com.elrelor.zhudou.data.ParseOrderDetail;
import com.elrelor.zhudou.data.ParsePersonAddress;
import com.elrelor.zhudou.data.ParseQinziyanshen;
import com.elrelor.zhudou.data.ParseReadingSearies;
import com.elrelor.zhudou.data.ParseReadingSeariesbuyed;
import com.elrelor.zhudou.data.ParseSearchList;
import com.elrelor.zhudou.data.ParseShip;
import com.elrelor.zhudou.data.ParseSingerHourselist;
import com.elrelor.zhudou.data.ParseVediobuyed;
import com.elrelor.zhudou.data.ParseVedioindex;
import com.elrelor.zhudou.data.ParseViplist;
import com.elrelor.zhudou.data.Parsederivativelists;
import com.elrelor.zhudou.data.Parsehuixinfumu;
import com.elrelor.zhudou.data.Parseparentlist;
import com.elrelor.zhudou.data.Parsezhudoushuoyuerlist;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.datasave.AddressDB;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.svr.ParseToData;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求: 每个方法请求一个 SvrInfo 接口, 用 SvrInfo.ProcessResultJsons 检查 code/message/content,
 * 交给对应的 Parse 类解析(需要时写入 ZhuDouDB), 再把调用方 handler 认得的消息发回去。
 * Replies arrive on the looper of the calling thread (loopj); without a looper the call runs synchronously.
 * A null handler means only the database side effect happens.
 */
public class RequestService {

	/**
	 * One client instance serves every POST here and also the lyric GET, so its settings apply to
	 * all of them.
	 */
	private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

	/** 成功 */
	private static final int CODE_OK = 1;
	/** 已经做过(已赞, 已收藏, 已取消) */
	private static final int CODE_ALREADY = 2;

	/**
	 * 回调: s 为 code/message/content, json 为整个返回
	 */
	private interface ResultListener {
		/**
		 * Any exception thrown here is caught in post and turned into the failure message, for
		 * example a JSONException from parsing s.content.
		 */
		void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception;
	}

	/**
	 * Unlike sendEmpty and fail, this does not skip what 0. It drops the message only when there
	 * is no handler, and a null obj is still sent.
	 */
	private static void send(Handler handler, int what, Object obj) {
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage(what, obj);
		handler.sendMessage(msg);
	}

	/**
	 * A what of 0 means "no message", so callers pass 0 for outcomes they do not report.
	 */
	private static void sendEmpty(Handler handler, int what) {
		if (handler != null && what != 0) {
			handler.sendEmptyMessage(what);
		}
	}

	/**
	 * Both checks matter: callers pass failWhat 0, or a null handler, when failures should stay
	 * silent.
	 */
	private static void fail(Handler handler, int failWhat, Object failObj) {
		if (handler != null && failWhat != 0) {
			send(handler, failWhat, failObj);
		}
	}

	/**
	 * Every request starts from the parameter set returned by ProcessHttpPostParams.ProcessParams,
	 * and each method adds its own keys on top.
	 */
	private static RequestParams params(Context context) {
		return ProcessHttpPostParams.ProcessParams(context);
	}

	/**
	 * POST 到 url. failWhat 在网络失败或解析异常时发出 (0 = 不发)。
	 * listener 只在服务器有合法 JSON 返回时调用, code 由 listener 判断。
	 */
	private static void post(final Context context, final String url, final RequestParams params,
			final Handler handler, final int failWhat, final ResultListener listener) {
		// The failure message carries a null obj here. Callers that read msg.obj as a String use
		// the overload with failObj.
		post(context, url, params, handler, failWhat, null, listener);
	}

	/**
	 * 同上, 失败消息带 failObj (调用方按 String 取 msg.obj 时用)
	 */
	private static void post(final Context context, final String url, final RequestParams params,
			final Handler handler, final int failWhat, final Object failObj, final ResultListener listener) {
		// A listener may start further requests from inside onResult, as getuserInfo,
		// thirdLoginResult and cdkey do.
		asyncHttpClient.post(context, url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				Utils.LogLock("请求-------" + url + " " + params.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Utils.LogLock("返回-------" + url + " " + responseString);
				try {
					// A body that is not a JSON object throws here and ends in the failure
					// message, the same way as a network error.
					JSONObject json = new JSONObject(responseString);
					SvrInfo.SvrResultStruct s = SvrInfo.ProcessResultJsons(json);
					// A null struct means ProcessResultJsons could not produce a result. It is
					// treated as a failure and never reaches the listener.
					if (s == null) {
						fail(handler, failWhat, failObj);
						return;
					}
					// From here on the listener decides. A code other than 1 reaches failWhat only
					// if the listener sends it itself.
					listener.onResult(s, json, responseString);
				} catch (Exception e) {
					e.printStackTrace();
					fail(handler, failWhat, failObj);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Utils.LogLock("请求失败-------" + url + " " + statusCode + " " + throwable);
				// HTTP error statuses and connection failures land here, and the listener is not
				// called.
				fail(handler, failWhat, failObj);
			}
		});
	}

	/**
	 * 只关心成功与否的请求: code 1 发 okWhat, 其它发 failWhat
	 */
	private static void postSimple(final Context context, String url, RequestParams params,
			final Handler handler, final int okWhat, final int failWhat) {
		post(context, url, params, handler, failWhat, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				// Network errors and non-1 codes both yield failWhat, so the caller cannot tell
				// them apart. Example: authoraddattention gets 600 for code 1, and 700 for any
				// other code or a dropped connection.
				if (s.code == CODE_OK) {
					sendEmpty(handler, okWhat);
				} else {
					sendEmpty(handler, failWhat);
				}
			}
		});
	}

	/**
	 * 成功时发 okWhat, 失败时提示服务器的说明
	 */
	private static void postOkOrToast(final Context context, String url, RequestParams params,
			final Handler handler, final int okWhat) {
		// The handler is kept out of post, so a network failure sends nothing and shows no toast.
		// Only a reply with code 1 reaches okWhat.
		post(context, url, params, null, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code == CODE_OK) {
					sendEmpty(handler, okWhat);
				} else {
					// toast ignores an empty message, so a rejection without server text is
					// silent.
					toast(context, s.message);
				}
			}
		});
	}

	/**
	 * 三种结果: 成功, 已经做过, 失败 (点赞, 收藏)
	 */
	private static void postTriple(final Context context, String url, RequestParams params,
			final Handler handler, final int okWhat, final int alreadyWhat, final int failWhat) {
		post(context, url, params, handler, failWhat, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				// Example for vediocollect: code 1 gives 100, code 2 gives 400, and any other code
				// gives 300. A failed request also gives 300, because failWhat is 300 too.
				if (s.code == CODE_OK) {
					sendEmpty(handler, okWhat);
				} else if (s.code == CODE_ALREADY) {
					sendEmpty(handler, alreadyWhat);
				} else {
					sendEmpty(handler, failWhat);
				}
			}
		});
	}

	/**
	 * 不需要结果的上报
	 */
	private static void postReport(Context context, String url, RequestParams params) {
		// With the empty listener, replies, codes and failures only appear in post's logging.
		post(context, url, params, null, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
			}
		});
	}

	private static void toast(Context context, String message) {
		// Guards against a null context and an empty message, so no blank toast appears.
		if (context != null && !Utils.isempty(message)) {
			Utils.ShowToast(context, message);
		}
	}

	private static String token(Context context) {
		// Reads the stored login token. Several methods treat an empty token as logged out and
		// skip their request.
		return LoginStatus.getLoginStatus(context).getToken();
	}

	// ------------------------------------------------------------------ 启动, 登录, 用户

	/**
	 * 检测版本更新: 服务器有更新的版本时把下载地址和更新说明存入 Constant.newapk_url / newlog (设置页据此提示)
	 */
	public static void checkVersion(final Context context) {
		RequestParams params = params(context);
		// Sends the installed version number for the server to compare.
		params.put("versionCode", "" + Utils.getVersionInfo(context));
		// Null handler and failWhat 0, so a failed check stays silent.
		post(context, SvrInfo.VERSIONUPDATE, params, null, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code != CODE_OK) {
					return;
				}
				JSONObject v = new JSONObject(s.content);
				// The Constant fields are written only when update is true. A reply without it
				// leaves earlier values as they were.
				if (v.optBoolean("update")) {
					Constant.newapk_url = v.optString("url");
					Constant.newlog = v.optString("log");
				}
			}
		});
	}

	/**
	 * token过期检测: 100 有效, 200 失效(调用方清空登录信息)
	 * A network failure keeps the login (100), so an offline start does not log the user out.
	 */
	public static void checkToken(final Context context, final Handler handler) {
		RequestParams params = params(context);
		params.put("token", token(context));
		// Passing 100 as failWhat keeps the login on network failure. An unreadable reply also
		// yields 100.
		post(context, SvrInfo.CHECKTOKEN, params, handler, 100, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				// Any code except 1 counts as expired, server errors included.
				sendEmpty(handler, s.code == CODE_OK ? 100 : 200);
			}
		});
	}

	/**
	 * 获取个人信息, 写入用户表 (ParseToData.ParseLoginData 同时广播 buymoney / updateinfo)
	 */
	public static void getuserInfo(final Context context) {
		// Without a stored token no request is made.
		if (Utils.isempty(token(context))) {
			return;
		}
		RequestParams params = params(context);
		post(context, SvrInfo.USERINFOTEST, params, null, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code == CODE_OK) {
					ParseToData.ParseLoginData(context, json);
					// getgamedata is chained only after a successful user reply.
					getgamedata(context);
				}
			}
		});
	}

	/**
	 * 我的预约: 已预约的学校id写入预约表
	 */
	public static void activity_reverse(final Context context) {
		// Same token guard as getuserInfo.
		if (Utils.isempty(token(context))) {
			return;
		}
		post(context, SvrInfo.ACTIVITY_REVERSE, params(context), null, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code != CODE_OK) {
					return;
				}
				ZhuDouDB DB = ZhuDouDB.getInstance(context);
				// The table is cleared before the new rows are inserted, so reservations gone from
				// the server disappear locally. An empty array leaves the table empty.
				DB.Clearorder(context);
				JSONArray array = new JSONArray(s.content);
				for (int i = 0; i < array.length(); i++) {
					ZDStruct.ActivityOrder order = new ZDStruct.ActivityOrder();
					// content is an array of objects. Only school_id is kept, and a missing one
					// becomes 0.
					order.school_id = array.getJSONObject(i).optLong("school_id");
					DB.ActivityOrder(order);
				}
			}
		});
	}

	/**
	 * 已购买的资源: 写入购买表, 列表据此显示已购
	 */
	public static void buySource(final Context context) {
		if (Utils.isempty(token(context))) {
			return;
		}
		RequestParams params = params(context);
		// type "ids" selects bare ids. Vedio_buyed and getReadingSeriesbuyed call the same
		// endpoint with other types.
		params.put("type", "ids");
		post(context, SvrInfo.BUYEDVEDIO, params, null, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code != CODE_OK) {
					return;
				}
				ZhuDouDB DB = ZhuDouDB.getInstance(context);
				// Cleared first so that entries no longer returned vanish. Each array entry is
				// read as a long, and a non-numeric entry becomes 0.
				DB.Clearbuysource(context);
				JSONArray array = new JSONArray(s.content);
				for (int i = 0; i < array.length(); i++) {
					ZDStruct.VedioPayment pay = new ZDStruct.VedioPayment();
					pay.materialid = array.optLong(i);
					DB.AddVedioPayment(pay);
				}
			}
		});
	}

	/**
	 * 省市列表 (城市表), handler 可为 null: 400 ParseCity
	 * The province list also serves the city table; ParseCity reads it under the key "json".
	 */
	public static void City_List(final Context context, final Handler handler) {
		// failWhat 0, so a failed request sends nothing. A null handler only skips the 400
		// message; parsing still happens.
		post(context, SvrInfo.GETADDRESS, params(context), handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code != CODE_OK) {
					return;
				}
				JSONObject wrap = new JSONObject();
				wrap.put("json", s.content);
				ParseCity parse = new ParseCity();
				// ParseCity gets the wrapper object, not the raw content string.
				parse.parseActivitylist(context, wrap);
				send(handler, 400, parse);
			}
		});
	}

	/**
	 * 获取省份: 1000 ParsePersonAddress
	 */
	public static void getAddress(final Context context, final Handler handler) {
		// Same endpoint as City_List. Here ParsePersonAddress gets the whole response text rather
		// than only the content.
		post(context, SvrInfo.GETADDRESS, params(context), handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					return;
				}
				ParsePersonAddress parse = new ParsePersonAddress();
				parse.parseActivitylist(context, response);
				send(handler, 1000, parse);
			}
		});
	}

	/**
	 * 第三方登录: 200 成功(已保存 token), 100 String 失败原因
	 */
	public static void login_thread(final Context context, final Handler handler, String loginmode) {
		// openId and type come from the stored login state, so the third-party sign-in must have
		// saved them before this call.
		LoginStatus status = LoginStatus.getLoginStatus(context);
		RequestParams params = params(context);
		params.put("openId", status.getOpenId());
		params.put("type", status.getType());
		params.put("mode", loginmode);
		// The failObj "登录失败" makes network failures deliver a String on 100, the same type as
		// server rejections. msg.obj on 100 is therefore always text.
		post(context, SvrInfo.LOGINTHREAD, params, handler, 100, "登录失败", new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code == CODE_OK) {
					// optString returns an empty string when the token key is absent, and that
					// value is what gets stored.
					String token = new JSONObject(s.content).optString("token");
					LoginStatus.getLoginStatus(context).setLogin(token);
					sendEmpty(handler, 200);
				} else {
					// An empty server message is replaced by the default text, so 100 never
					// carries an empty string.
					send(handler, 100, Utils.isempty(s.message) ? "登录失败" : s.message);
				}
			}
		});
	}

	/**
	 * 第三方识别 (已有帐号绑定第三方): 成功保存 token 并刷新用户
	 */
	public static void loginthird_identify(final Context context, String mobile, String code) {
		LoginStatus status = LoginStatus.getLoginStatus(context);
		RequestParams params = params(context);
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("openId", status.getOpenId());
		params.put("type", status.getType());
		// No handler is used. The outcome is reported through thirdLoginResult's toast and
		// finishlogin broadcast.
		post(context, SvrInfo.THIRDIDENTIFY, params, null, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				thirdLoginResult(context, s);
			}
		});
	}

	/**
	 * 第三方注册新用户 (绑定页, 只有手机号)
	 */
	public static void register_third(Context context, String mobile) {
		// Passing null for nick and birthday leaves those keys out of the request.
		register_third(context, mobile, null, null);
	}

	/**
	 * 第三方注册新用户 (完善资料页); birthday 未选时为 null
	 */
	public static void register_third(final Context context, String mobile, String nick, String birthday) {
		LoginStatus status = LoginStatus.getLoginStatus(context);
		RequestParams params = params(context);
		params.put("mobile", mobile);
		params.put("openId", status.getOpenId());
		params.put("type", status.getType());
		// Optional fields are sent only when present, so the server receives no key rather than an
		// empty value.
		if (nick != null) {
			params.put("nickname", nick);
		}
		if (birthday != null) {
			params.put("birthday", birthday);
		}
		post(context, SvrInfo.REGISTER_THIRD, params, null, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				thirdLoginResult(context, s);
			}
		});
	}

	/**
	 * Shared by loginthird_identify and register_third.
	 */
	private static void thirdLoginResult(Context context, SvrInfo.SvrResultStruct s) throws Exception {
		if (s.code == CODE_OK) {
			String token = new JSONObject(s.content).optString("token");
			// The token is stored before getuserInfo runs, because getuserInfo returns at once
			// when no token is stored.
			LoginStatus.getLoginStatus(context).setLogin(token);
			getuserInfo(context);
			Intent intent = new Intent();
			intent.setAction("com.example.corn");
			intent.putExtra("action", "finishlogin");
			// finishlogin is broadcast on the same action string the rest of the app uses. The
			// success toast follows it.
			context.sendBroadcast(intent);
			toast(context, "登录成功");
		} else {
			// A rejection shows the server's message, and an empty one shows nothing.
			toast(context, s.message);
		}
	}

	/**
	 * 检测是否注册. type 1: 需要已注册 (找回密码, 绑定) → 已注册 100, 未注册 200;
	 * type 2: 需要未注册 (注册, 换手机) → 未注册 100, 已注册 200. 失败 300 String
	 */
	public static void checkUser(final Context context, String mobile, final Handler handler, final int type) {
		RequestParams params = params(context);
		params.put("mobile", mobile);
		// Network failures and unreadable replies give 300 with the default String, so 300 always
		// carries text.
		post(context, SvrInfo.CHECKUSERREGIS, params, handler, 300, "网络连接失败，请重试", new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code != CODE_OK) {
					send(handler, 300, Utils.isempty(s.message) ? "请求失败，请重试" : s.message);
					return;
				}
				// A missing registered key counts as not registered.
				boolean registered = new JSONObject(s.content).optBoolean("registered");
				// Example: type 1 with a registered number gives 100, while type 2 with the same
				// number gives 200. 100 always means the number is in the state the flow needs.
				if (type == 1) {
					sendEmpty(handler, registered ? 100 : 200);
				} else {
					sendEmpty(handler, registered ? 200 : 100);
				}
			}
		});
	}

	/**
	 * 注册前验证码检查: 1000 Integer vc, 失败 300 String
	 */
	public static void identify_phonecode(final Context context, String mobile, String code, final Handler handler) {
		RequestParams params = params(context);
		params.put("mobile", mobile);
		params.put("code", code);
		post(context, SvrInfo.IDENTIFYPHONECODE, params, handler, 300, "网络连接失败，请重试", new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code == CODE_OK) {
					// vc is boxed as an Integer for msg.obj, and a missing vc becomes 0.
					send(handler, 1000, Integer.valueOf(new JSONObject(s.content).optInt("vc")));
				} else {
					send(handler, 300, Utils.isempty(s.message) ? "验证码错误" : s.message);
				}
			}
		});
	}

	/**
	 * 更改用户信息 key = value: 成功写回用户表并发 300, 失败 200
	 */
	public static void updateUserinfo(final Context context, final ZDStruct.UserInfoStruct struct, String key,
			String value, final Handler handler) {
		RequestParams params = params(context);
		params.put("key", key);
		params.put("value", value);
		// The numbers are inverted compared with most methods: success is 300 and failure is 200.
		// Network failures also give 200.
		post(context, SvrInfo.UPDATEUSERINFO, params, handler, 200, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code == CODE_OK) {
					// The local row is updated only when a struct is given. The request itself
					// sends just key and value.
					if (struct != null) {
						ZhuDouDB.getInstance(context).UpdateUserInfoData(struct);
					}
					// updateinfo is broadcast before the handler message, so other screens refresh
					// as well.
					Intent intent = new Intent();
					intent.setAction("com.example.corn");
					intent.putExtra("action", "updateinfo");
					context.sendBroadcast(intent);
					sendEmpty(handler, 300);
				} else {
					sendEmpty(handler, 200);
				}
			}
		});
	}

	/**
	 * 清除缓存 (服务器端记录)
	 */
	public static void clearCacher(Context context) {
		// Fire-and-forget: the reply is not checked.
		postReport(context, SvrInfo.CLEARCACHER, params(context));
	}

	/**
	 * 反馈
	 */
	public static void Feedback(final Context context, String phone, String message, int type) {
		RequestParams params = params(context);
		params.put("contact", phone);
		params.put("content", message);
		// Numeric values are sent as their decimal text, as everywhere in this class.
		params.put("type", "" + type);
		post(context, SvrInfo.FEEDBACK, params, null, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				// Success shows a fixed thank-you and a rejection shows the server text. Network
				// failures show nothing.
				toast(context, s.code == CODE_OK ? "感谢您的反馈" : s.message);
			}
		});
	}

	/**
	 * 客服电话与热门搜索词: 1000 String (以 | 分隔的热词), 同时存入 my_config/hot_key
	 */
	public static void customservicetell(final Context context, final Handler handler) {
		post(context, SvrInfo.CUSTOMSERVICETELL, params(context), handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code != CODE_OK) {
					return;
				}
				// hot_key is a "|"-separated string, stored and sent exactly as received. A
				// missing key gives an empty string.
				String hot = new JSONObject(s.content).optString("hot_key");
				// commit writes synchronously, so the value is saved before the handler receives
				// 1000.
				context.getSharedPreferences("my_config", Context.MODE_PRIVATE).edit().putString("hot_key", hot)
						.commit();
				send(handler, 1000, hot);
			}
		});
	}

	/**
	 * 分享成功奖励竹豆, 然后刷新用户信息
	 */
	public static void bamboo(final Context context) {
		// No handler. On code 1 the user info is reloaded so the changed data is fetched.
		post(context, SvrInfo.BAMBOO, params(context), null, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code == CODE_OK) {
					getuserInfo(context);
				}
			}
		});
	}

	/**
	 * 竹豆任务列表: 100 ParseBambootaskData
	 */
	public static void getbambootask(final Context context, final Handler handler) {
		// failWhat 0 and no else branch, so only success produces a message.
		post(context, SvrInfo.BAMBOOTASKLIST, params(context), handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					return;
				}
				ParseBambootaskData parse = new ParseBambootaskData();
				// The parser gets the whole reply, not only the content.
				parse.parseBiblelist(context, json);
				send(handler, 100, parse);
			}
		});
	}

	/**
	 * 七牛token: 800 String
	 */
	public static void getqiniutoken(final Context context, final Handler handler) {
		post(context, SvrInfo.QINIUTOKEN, params(context), handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code == CODE_OK) {
					// A reply without a token key sends an empty string on 800.
					send(handler, 800, new JSONObject(s.content).optString("token"));
				}
			}
		});
	}

	/**
	 * 上传图片 (jpeg): 100 String 文件key, 失败 500
	 */
	public static void upload(final Context context, Bitmap bitmap, final Handler handler) {
		RequestParams params = params(context);
		// The image is encoded in memory. A null bitmap leaves the stream empty, and an empty file
		// part is still sent.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (bitmap != null) {
			// JPEG at quality 90.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The part's file name is the current time in milliseconds followed by .jpg.
		params.put("file", new ByteArrayInputStream(out.toByteArray()), System.currentTimeMillis() + ".jpg",
				"image/jpeg");
		post(context, SvrInfo.UPLOAD, params, handler, 500, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code == CODE_OK) {
					// The key comes from the content object, and a missing key gives an empty
					// string on 100.
					send(handler, 100, new JSONObject(s.content).optString("key"));
				} else {
					sendEmpty(handler, 500);
				}
			}
		});
	}

	/**
	 * 下载歌词到 SD/ZHUDOU_MUSIC/materialId.lrc; 完成后 400 Integer(position), handler 可为 null
	 */
	public static void downloadLRC(final Context context, ZDStruct.ParentCCStruct struct, final Handler handler,
			final int position) {
		// Without a lyric URL nothing happens, so callers may call this for every item.
		if (struct == null || Utils.isempty(struct.lrc_path)) {
			return;
		}
		// Example: materialId 42 gives the path from FileUtils.getSDPATH(), then
		// Constant.ZHUDOU_MUSIC, then "42.lrc".
		File file = new File(FileUtils.getSDPATH() + Constant.ZHUDOU_MUSIC + struct.materialId + ".lrc");
		// The folder is created first because the response is written straight into this file.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// Unlike the other requests, this is a GET to the lyric URL itself with no base
		// parameters.
		asyncHttpClient.get(context, struct.lrc_path, new FileAsyncHttpResponseHandler(file) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File response) {
				Utils.LogLock("歌词下载完成 " + response.getAbsolutePath());
				// position is echoed back so the caller can match the finished file to its list
				// row.
				send(handler, 400, Integer.valueOf(position));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				Utils.LogLock("歌词下载失败 " + throwable);
				// A failed download deletes the partial file and sends no message.
				if (file != null) {
					file.delete();
				}
			}
		});
	}

	// ------------------------------------------------------------------ 地址

	/**
	 * 地址列表: 写入 AddressDB, 300 ArrayList<AddressInfo>
	 */
	public static void getAddresslist(final Context context, final Handler handler) {
		// failWhat 0, so only a successful reply answers.
		post(context, SvrInfo.ADDRESSLIST, params(context), handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code != CODE_OK) {
					return;
				}
				ArrayList<AddressInfo> list = new ArrayList<AddressInfo>();
				JSONArray array = new JSONArray(s.content);
				// Each address is inserted into AddressDB as it is read. The table is not cleared
				// first.
				AddressDB db = AddressDB.getInstance(context);
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					AddressInfo info = new AddressInfo();
					info.id = o.optString("id");
					info.name = o.optString("name");
					info.mobile = o.optString("mobile");
					info.province = o.optString("province");
					info.city = o.optString("city");
					info.area = o.optString("area");
					info.street = o.optString("street");
					info.address = o.optString("address");
					// is_default is read as an int, and a missing value becomes 0.
					info.isDefault = o.optInt("is_default");
					db.insertAddress(info);
					list.add(info);
				}
				send(handler, 300, list);
			}
		});
	}

	/**
	 * Holds the fields shared by add and edit. The callers add id and is_default themselves.
	 */
	private static RequestParams addressParams(Context context, AddressInfo info) {
		RequestParams params = params(context);
		params.put("name", info.name);
		params.put("mobile", info.mobile);
		params.put("province", info.province);
		params.put("city", info.city);
		params.put("area", info.area);
		params.put("street", info.street);
		params.put("address", info.address);
		return params;
	}

	/**
	 * 新增地址: 100
	 */
	public static void addaddress(final Context context, AddressInfo info, final Handler handler, int isDefault) {
		RequestParams params = addressParams(context, info);
		// Adding takes the default flag as an argument, whereas editing reads it from info.
		params.put("is_default", "" + isDefault);
		postOkOrToast(context, SvrInfo.ADDADDRESS, params, handler, 100);
	}

	/**
	 * 修改地址: 101
	 */
	public static void exchangeaddress(final Context context, AddressInfo info, final Handler handler) {
		RequestParams params = addressParams(context, info);
		// info.id selects the address to change; getAddresslist fills it from the reply.
		params.put("id", info.id);
		params.put("is_default", "" + info.isDefault);
		postOkOrToast(context, SvrInfo.EXCHANGEADDRESS, params, handler, 101);
	}

	/**
	 * 删除地址: 100
	 */
	public static void deleteaddress(final Context context, String id, final Handler handler) {
		RequestParams params = params(context);
		params.put("id", id);
		postOkOrToast(context, SvrInfo.DELETEADDRESS, params, handler, 100);
	}

	/**
	 * 设置(1)/取消(0)默认地址: 103
	 */
	public static void defaultaddress(final Context context, String id, int isDefault, final Handler handler) {
		RequestParams params = params(context);
		params.put("id", id);
		params.put("is_default", "" + isDefault);
		postOkOrToast(context, SvrInfo.DEFAULTADDRESS, params, handler, 103);
	}

	// ------------------------------------------------------------------ 商城, 订单

	/**
	 * 周边列表: 100 Parsederivativelists
	 */
	public static void getderivativelists(final Context context, final Handler handler, int page, int size,
			int category) {
		// Paging and category values are sent as text.
		RequestParams params = params(context);
		params.put("page", "" + page);
		params.put("size", "" + size);
		params.put("category", "" + category);
		post(context, SvrInfo.DERiVITELISTS, params, handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					return;
				}
				Parsederivativelists parse = new Parsederivativelists();
				parse.parseActivitylist(context, json);
				send(handler, 100, parse);
			}
		});
	}

	/**
	 * 周边状态 (ids 以逗号分隔): 100 ArrayList<GoodsBean> (状态, 库存), 失败 1000
	 */
	public static void getGoodstatus(final Context context, String ids, final Handler handler) {
		RequestParams params = params(context);
		params.put("ids", ids);
		// Network failure and a non-1 code both give 1000.
		post(context, SvrInfo.GOODSSTATICE, params, handler, 1000, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code != CODE_OK) {
					sendEmpty(handler, 1000);
					return;
				}
				ArrayList<GoodsBean> list = new ArrayList<GoodsBean>();
				JSONArray array = new JSONArray(s.content);
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					ParseGoodsDetail parse = new ParseGoodsDetail();
					// A parse error for one item is swallowed so the other items still come
					// through. parse.struct is then used as it stands.
					try {
						parse.parseGoodsDetail(context, o);
					} catch (Exception e) {
						e.printStackTrace();
					}
					GoodsBean bean = parse.struct;
					// stockList always starts empty here and is filled only from the stock array.
					// A missing array leaves it empty, and a missing quantity becomes 0.
					bean.stockList = new ArrayList<Stock>();
					JSONArray stock = o.optJSONArray("stock");
					if (stock != null) {
						for (int j = 0; j < stock.length(); j++) {
							Stock st = new Stock();
							st.size = stock.getJSONObject(j).optString("size");
							st.quantity = stock.getJSONObject(j).optInt("quantity");
							bean.stockList.add(st);
						}
					}
					list.add(bean);
				}
				// The list keeps the order of the reply array.
				send(handler, 100, list);
			}
		});
	}

	/**
	 * 订单列表: 100 ParseOrder
	 */
	public static void getMyOrderList(final Context context, int page, int size, int category, int status,
			final Handler handler) {
		RequestParams params = params(context);
		params.put("page", "" + page);
		params.put("size", "" + size);
		params.put("category", "" + category);
		params.put("status", "" + status);
		// failWhat 0, so only success answers.
		post(context, SvrInfo.ORDERLIST, params, handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					return;
				}
				ParseOrder parse = new ParseOrder();
				parse.parseActivitylist(context, json);
				send(handler, 100, parse);
			}
		});
	}

	/**
	 * 订单详情: 100 ParseOrderDetail
	 */
	public static void orderDetail(final Context context, String code, final Handler handler) {
		RequestParams params = params(context);
		params.put("code", code);
		post(context, SvrInfo.ORDERDETAIL, params, handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					// A rejected request toasts the server text and sends nothing. Network
					// failures are silent.
					toast(context, s.message);
					return;
				}
				ParseOrderDetail parse = new ParseOrderDetail();
				parse.parseActivitylist(context, json);
				send(handler, 100, parse);
			}
		});
	}

	/**
	 * 订单物流: 500 List<ShipBean>, 失败 600
	 */
	public static void ordership(final Context context, String code, final Handler handler) {
		RequestParams params = params(context);
		params.put("code", code);
		// 600 covers both network failure and non-1 codes.
		post(context, SvrInfo.SHIPORDER, params, handler, 600, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					sendEmpty(handler, 600);
					return;
				}
				ParseShip parse = new ParseShip();
				parse.parseActivitylist(context, json);
				// A null list from ParseShip becomes an empty list, so 500 always carries a list.
				send(handler, 500, parse.shipBeanlist != null ? parse.shipBeanlist : new ArrayList<Object>());
			}
		});
	}

	/**
	 * 取消订单: 208
	 */
	public static void cancleorder(final Context context, String code, final Handler handler) {
		RequestParams params = params(context);
		params.put("code", code);
		// Cancel and delete answer with different numbers, 208 and 209, so a handler can tell them
		// apart.
		postOkOrToast(context, SvrInfo.CANCLEORDER, params, handler, 208);
	}

	/**
	 * 删除订单: 209
	 */
	public static void deleteorder(final Context context, String code, final Handler handler) {
		RequestParams params = params(context);
		params.put("code", code);
		postOkOrToast(context, SvrInfo.DELETEORDER, params, handler, 209);
	}

	/**
	 * 激活码 (早教盒子): 500 关闭输入框, 然后刷新我的盒子
	 */
	public static void cdkey(final Context context, String code, final Handler handler) {
		RequestParams params = params(context);
		params.put("code", code);
		// The handler is kept out of post, so network failures are silent and only the listener
		// messages it.
		post(context, SvrInfo.ACTIVEZAOJIAOCODE, params, null, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code == CODE_OK) {
					toast(context, "激活成功");
					// 500 is sent first. The two refreshes follow, so the same handler later also
					// receives 100 or 300 from userbox_vedio.
					sendEmpty(handler, 500);
					// Purchased ids are reloaded so the newly activated content shows as bought.
					buySource(context);
					userbox_vedio(context, handler);
				} else {
					toast(context, Utils.isempty(s.message) ? "激活失败" : s.message);
				}
			}
		});
	}

	// ------------------------------------------------------------------ 发现, 活动

	/**
	 * 文章列表: 100 ParseBible, 失败 600
	 */
	public static void Article_List(final Context context, int page, int size, final Handler handler) {
		RequestParams params = params(context);
		params.put("page", "" + page);
		params.put("size", "" + size);
		// 600 covers both network failure and non-1 codes.
		post(context, SvrInfo.BIBLE_ARTICLE_LIST, params, handler, 600, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					sendEmpty(handler, 600);
					return;
				}
				ParseBible parse = new ParseBible();
				parse.parseBiblelist(context, json);
				send(handler, 100, parse);
			}
		});
	}

	/**
	 * 可预约的学校 (按城市): 200 ParseActivityOrder, 失败 700
	 */
	public static void Activityorderlist(final Context context, final Handler handler, String pcdId, int page) {
		RequestParams params = params(context);
		params.put("pcdId", pcdId);
		params.put("page", "" + page);
		// The page size is fixed at 10 here, unlike the list methods that take a size.
		params.put("size", "10");
		post(context, SvrInfo.ACTIVITY_ORDER, params, handler, 700, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					sendEmpty(handler, 700);
					return;
				}
				ParseActivityOrder parse = new ParseActivityOrder();
				parse.parseActivitylist(context, json);
				send(handler, 200, parse);
			}
		});
	}

	/**
	 * 搜索: 200 ArrayList<SearchResult>, 无结果 500, 连接失败 600
	 */
	public static void searchList(final Context context, String keyword, final Handler handler) {
		RequestParams params = params(context);
		params.put("keyword", keyword);
		// A connection failure gives 600. A reply with a non-1 code gives 500, as does a null
		// parse result.
		post(context, SvrInfo.SEARCH_LIST_API, params, handler, 600, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code != CODE_OK) {
					sendEmpty(handler, 500);
					return;
				}
				// Empty content becomes an empty object, so the server message can still be
				// attached under "message" for ParseSearchList.
				JSONObject content = Utils.isempty(s.content) ? new JSONObject() : new JSONObject(s.content);
				content.put("message", s.message);
				ArrayList<ZDStruct.SearchResult> list = new ParseSearchList().parseSearchList(context, content);
				if (list == null) {
					sendEmpty(handler, 500);
				} else {
					send(handler, 200, list);
				}
			}
		});
	}

	/**
	 * 轮播图: 写入 binner 表, 300
	 */
	public static void getbinner(final Context context, final Handler handler) {
		post(context, SvrInfo.BANNER_IMGS, params(context), handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					return;
				}
				// The 300 message carries no data. The rows come from ParseToData.BinnerListData,
				// which gets the whole reply.
				ParseToData.BinnerListData(context, json);
				sendEmpty(handler, 300);
			}
		});
	}

	// ------------------------------------------------------------------ 视频, 早教

	/**
	 * 宝贝(视频)首页, type 0 会员 1 全部: 100 ParseVedioindex, 失败 200
	 */
	public static void Vedio_index(final Context context, final Handler handler, int type) {
		RequestParams params = params(context);
		params.put("type", "" + type);
		// 200 covers both network failure and non-1 codes.
		post(context, SvrInfo.VEDIO_INDEX, params, handler, 200, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code != CODE_OK) {
					sendEmpty(handler, 200);
					return;
				}
				ParseVedioindex parse = new ParseVedioindex();
				// Only the content object is parsed, not the whole reply.
				parse.parseviplist(context, new JSONObject(s.content));
				send(handler, 100, parse);
			}
		});
	}

	/**
	 * 已购买视频: 100 ParseVediobuyed
	 */
	public static void Vedio_buyed(final Context context, final Handler handler, int type) {
		RequestParams params = params(context);
		params.put("type", "" + type);
		// Same purchase endpoint as buySource; type selects what it returns.
		post(context, SvrInfo.BUYEDVEDIO, params, handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code != CODE_OK) {
					return;
				}
				ParseVediobuyed parse = new ParseVediobuyed();
				parse.parseviplist(context, new JSONObject(s.content));
				send(handler, 100, parse);
			}
		});
	}

	/**
	 * 已购买的阅读系列: 200 ParseReadingSeariesbuyed
	 */
	public static void getReadingSeriesbuyed(final Context context, final Handler handler) {
		RequestParams params = params(context);
		// "read" selects reading series on the shared purchase endpoint.
		params.put("type", "read");
		post(context, SvrInfo.BUYEDVEDIO, params, handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code != CODE_OK) {
					return;
				}
				ParseReadingSeariesbuyed parse = new ParseReadingSeariesbuyed();
				parse.parseviplist(context, new JSONObject(s.content));
				send(handler, 200, parse);
			}
		});
	}

	/**
	 * 阅读系列: 2000 ParseReadingSearies; 失败时不发消息 (调用方的 1000 是购买请求失败, 关闭购买的进度框)
	 */
	public static void getReadingSeries(final Context context, final Handler handler) {
		// failWhat 0 and an early return, so neither network failure nor a rejection sends
		// anything.
		post(context, SvrInfo.READINGSERIES, params(context), handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code != CODE_OK) {
					return;
				}
				ParseReadingSearies parse = new ParseReadingSearies();
				parse.parseviplist(context, new JSONObject(s.content));
				send(handler, 2000, parse);
			}
		});
	}

	/**
	 * 我的盒子(音频): 100 ParseViplist; 没有内容时 300 (空页)
	 */
	public static void userbox_vedio(final Context context, final Handler handler) {
		// 300 stands for the empty page, so network failure, a non-1 code and an empty list all
		// look the same to the caller.
		post(context, SvrInfo.USERBOX_VEDIO, params(context), handler, 300, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					sendEmpty(handler, 300);
					return;
				}
				ParseViplist parse = new ParseViplist();
				parse.parseviplist(context, json);
				// A null or empty list gives 300 rather than an empty 100.
				if (parse.list == null || parse.list.size() == 0) {
					sendEmpty(handler, 300);
				} else {
					send(handler, 100, parse);
				}
			}
		});
	}

	/**
	 * 动物王国盒子列表: 200 ParseBoxlist
	 */
	public static void Boxlist(final Context context, int page, int size, final Handler handler) {
		RequestParams params = params(context);
		params.put("page", "" + page);
		params.put("size", "" + size);
		// failWhat 0, so only success answers.
		post(context, SvrInfo.BOXLIST_API, params, handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					return;
				}
				ParseBoxlist parse = new ParseBoxlist();
				parse.parseBoxlist(context, json);
				send(handler, 200, parse);
			}
		});
	}

	/**
	 * 绘本大全: 400 Parseparentlist
	 */
	public static void getParentBook(final Context context, int page, int size, final Handler handler) {
		RequestParams params = params(context);
		params.put("page", "" + page);
		params.put("size", "" + size);
		post(context, SvrInfo.BOOKLIST_API, params, handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					return;
				}
				Parseparentlist parse = new Parseparentlist();
				parse.parseviplist(context, json);
				send(handler, 400, parse);
			}
		});
	}

	/**
	 * 收藏的视频: 200 ParseCollectVediolist
	 */
	public static void getcollectvediolist(final Context context, int page, final Handler handler) {
		RequestParams params = params(context);
		params.put("page", "" + page);
		// The page size is fixed at 10.
		params.put("size", "10");
		post(context, SvrInfo.COLLECTVEDIOLIST, params, handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					return;
				}
				ParseCollectVediolist parse = new ParseCollectVediolist();
				parse.parseviplist(context, json);
				send(handler, 200, parse);
			}
		});
	}

	/**
	 * 收藏: 100 成功, 400 已收藏, 300 失败
	 */
	public static void vediocollect(Context context, Handler handler, long materialId) {
		RequestParams params = params(context);
		params.put("id", "" + materialId);
		// The long id is sent as text.
		postTriple(context, SvrInfo.COLLECTIONVEDIO, params, handler, 100, 400, 300);
	}

	/**
	 * 取消收藏: 500 成功, 700 已取消, 600 失败
	 */
	public static void vediocollectcancle(Context context, Handler handler, long materialId) {
		// Example: code 2 gives 700, and a network failure or any other code gives 600.
		RequestParams params = params(context);
		params.put("id", "" + materialId);
		postTriple(context, SvrInfo.COLLECTIONVEDIOCANCLE, params, handler, 500, 700, 600);
	}

	/**
	 * 早教(视频/音频)点赞: 1100 成功, 1200 已赞, 1300 失败
	 */
	public static void lauderge(Context context, Handler handler, String materialId) {
		// The id is sent as given, while laudstory converts its long to text.
		RequestParams params = params(context);
		params.put("id", materialId);
		postTriple(context, SvrInfo.LAUDERGE, params, handler, 1100, 1200, 1300);
	}

	/**
	 * 主播故事点赞: 1100 成功, 1200 已赞, 1300 失败
	 */
	public static void laudstory(Context context, Handler handler, long materialId) {
		RequestParams params = params(context);
		params.put("id", "" + materialId);
		postTriple(context, SvrInfo.LAUDSTORY, params, handler, 1100, 1200, 1300);
	}

	/**
	 * 视频播放次数
	 */
	public static void updatemediaplaycount(Context context, long materialId) {
		// Each of the four play counters uses its own endpoint and ignores the reply.
		RequestParams params = params(context);
		params.put("id", "" + materialId);
		postReport(context, SvrInfo.UPDATEPLAYCOUNT, params);
	}

	/**
	 * 主播故事收听次数
	 */
	public static void updateplay(Context context, long materialId) {
		RequestParams params = params(context);
		params.put("id", "" + materialId);
		postReport(context, SvrInfo.UPDATEPLAYNUM, params);
	}

	/**
	 * 悦儿收听次数
	 */
	public static void updateyuer(Context context, long materialId) {
		RequestParams params = params(context);
		params.put("id", "" + materialId);
		postReport(context, SvrInfo.UPDATEYUER, params);
	}

	/**
	 * 早教收听次数
	 */
	public static void updateerge(Context context, long materialId) {
		RequestParams params = params(context);
		params.put("id", "" + materialId);
		postReport(context, SvrInfo.UPDATEERGE, params);
	}

	/**
	 * 专家解读: 800 ParseExpertData
	 */
	public static void getexpertlist(final Context context, final Handler handler, final long subcategory_id,
			final int teacher_id) {
		// Both ids are sent as text and also handed to parseBiblelist together with the raw
		// content string.
		RequestParams params = params(context);
		params.put("subcategory_id", "" + subcategory_id);
		params.put("teacher_id", "" + teacher_id);
		post(context, SvrInfo.EXPERTCONTENT, params, handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					return;
				}
				ParseExpertData parse = new ParseExpertData();
				parse.parseBiblelist(context, s.content, subcategory_id, teacher_id);
				send(handler, 800, parse);
			}
		});
	}

	/**
	 * 慧心父母e课堂: 100 Parsehuixinfumu, 失败 200
	 */
	public static void gethuixinParent(final Context context, final Handler handler) {
		// 200 covers both network failure and non-1 codes.
		post(context, SvrInfo.HUIXINFUMUEKETANG, params(context), handler, 200, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					sendEmpty(handler, 200);
					return;
				}
				Parsehuixinfumu parse = new Parsehuixinfumu();
				// This parser gets the content string rather than a JSON object.
				parse.parseviplist(context, s.content);
				send(handler, 100, parse);
			}
		});
	}

	/**
	 * 亲子研讨会分类: 100 ParseQinziyanshen (失败时 obj 为 null)
	 */
	public static void getqinziyanshenfenlei(final Context context, final Handler handler) {
		// The handler is kept out of post, so a network failure sends nothing at all.
		post(context, SvrInfo.QINZIYANSHENFENLEI, params(context), null, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code != CODE_OK) {
					// A rejected reply still sends 100, with a null obj, so the caller must check
					// msg.obj before using it.
					send(handler, 100, null);
					return;
				}
				ParseQinziyanshen parse = new ParseQinziyanshen();
				parse.parseviplist(context, new JSONObject(s.content));
				send(handler, 100, parse);
			}
		});
	}

	/**
	 * 动感咕咚: 1200 ParseDonggangudong, 失败 500
	 */
	public static void Free_Listgudong(final Context context, final Handler handler) {
		// 500 covers both network failure and non-1 codes.
		post(context, SvrInfo.PARENT_LIST_GUDONG, params(context), handler, 500, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code != CODE_OK) {
					sendEmpty(handler, 500);
					return;
				}
				ParseDonggangudong parse = new ParseDonggangudong();
				parse.parseviplist(context, new JSONObject(s.content));
				send(handler, 1200, parse);
			}
		});
	}

	/**
	 * 竹豆说悦儿 类目: 1000 List<CityInfoStruct> (pcdId = 类目id, pcdName = 名称), 失败 500
	 */
	public static void getzhusoushuoyuercategory(final Context context, final Handler handler) {
		post(context, SvrInfo.GETZHUDOUSHUOYUERCATEGORY, params(context), handler, 500, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code != CODE_OK) {
					sendEmpty(handler, 500);
					return;
				}
				List<ZDStruct.CityInfoStruct> list = new ArrayList<ZDStruct.CityInfoStruct>();
				JSONArray array = new JSONObject(s.content).optJSONArray("category");
				// A missing category array gives an empty list on 1000, not 500.
				for (int i = 0; array != null && i < array.length(); i++) {
					ZDStruct.CityInfoStruct c = new ZDStruct.CityInfoStruct();
					c.pcdId = array.getJSONObject(i).optLong("id");
					c.pcdName = array.getJSONObject(i).optString("name");
					list.add(c);
				}
				send(handler, 1000, list);
			}
		});
	}

	/**
	 * 竹豆说悦儿 列表: 200 Parsezhudoushuoyuerlist, 失败 500
	 */
	public static void getzhudoushuoyuer(final Context context, int page, int size, String categoryId,
			final Handler handler) {
		RequestParams params = params(context);
		params.put("page", "" + page);
		params.put("size", "" + size);
		// The category id is sent as the string the caller passes.
		params.put("category", categoryId);
		post(context, SvrInfo.EXPENSEDATA_URL, params, handler, 500, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					sendEmpty(handler, 500);
					return;
				}
				Parsezhudoushuoyuerlist parse = new Parsezhudoushuoyuerlist();
				parse.parseviplist(context, json);
				send(handler, 200, parse);
			}
		});
	}

	// ------------------------------------------------------------------ 主播

	/**
	 * 主播信息: 500 ZDStruct.Auhor, 失败 600
	 */
	public static void auhorData(final Context context, final Handler handler) {
		// 600 covers both network failure and non-1 codes.
		post(context, SvrInfo.AUHORDATA, params(context), handler, 600, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) throws Exception {
				if (s.code != CODE_OK) {
					sendEmpty(handler, 600);
					return;
				}
				// Only these fields are copied. optLong and optInt give 0, and optString gives an
				// empty string, when a key is absent.
				JSONObject o = new JSONObject(s.content);
				ZDStruct.Auhor author = new ZDStruct.Auhor();
				author.user_id = o.optLong("user_id");
				author.nick_name = o.optString("nick_name");
				author.name = o.optString("name");
				author.photo = o.optString("photo");
				author.address = o.optString("address");
				author.contact = o.optString("contact");
				author.gender = o.optInt("gender");
				author.state = o.optInt("state");
				author.follow_count = o.optInt("follow_count");
				author.balance = o.optString("balance");
				author.name_check = o.optInt("name_check");
				author.updatetime = o.optString("updatetime");
				send(handler, 500, author);
			}
		});
	}

	/**
	 * 我的宝贝 (type 1 已发布 → 100, 0 已审核 → 200, 2 审核中 → 300): ParseAuthorcenterlist
	 */
	public static void authorlist(final Context context, final Handler handler, final int type, int page,
			final ZDStruct.Auhor auhor) {
		RequestParams params = params(context);
		params.put("type", "" + type);
		params.put("page", "" + page);
		params.put("size", "10");
		post(context, SvrInfo.AUTHORCENTERLIST, params, handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					return;
				}
				ParseAuthorcenterlist parse = new ParseAuthorcenterlist();
				// The author struct goes to the parser; context does not.
				parse.parseActivitylist(json, auhor);
				// Example: type 2 gives 300. Any type other than 0 or 1 also gives 300.
				send(handler, type == 1 ? 100 : (type == 0 ? 200 : 300), parse);
			}
		});
	}

	/**
	 * 某主播的宝贝列表: 1000 ParseAuthorcenterlist
	 */
	public static void authorstorylist(final Context context, final Handler handler, int page, long userId,
			final ZDStruct.Auhor auhor) {
		// user_id selects whose list is returned, and the page size is fixed at 10.
		RequestParams params = params(context);
		params.put("user_id", "" + userId);
		params.put("page", "" + page);
		params.put("size", "10");
		post(context, SvrInfo.AUTHORSTORYLISTS, params, handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					return;
				}
				ParseAuthorcenterlist parse = new ParseAuthorcenterlist();
				parse.parseActivitylist(json, auhor);
				send(handler, 1000, parse);
			}
		});
	}

	/**
	 * 我关注的主播: 100 ParseAttentionAuthor
	 */
	public static void attentionauthorlist(final Context context, final Handler handler, int page) {
		RequestParams params = params(context);
		params.put("page", "" + page);
		params.put("size", "10");
		post(context, SvrInfo.ATTENTIONAUTHORLIST, params, handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					return;
				}
				ParseAttentionAuthor parse = new ParseAttentionAuthor();
				parse.parseActivitylist(json);
				send(handler, 100, parse);
			}
		});
	}

	/**
	 * 关注主播: 600 成功, 700 失败
	 */
	public static void authoraddattention(Context context, Handler handler, long userId) {
		RequestParams params = params(context);
		params.put("user_id", "" + userId);
		// Network failure also gives 700, because postSimple passes its failWhat to post.
		postSimple(context, SvrInfo.ADDATTENTION, params, handler, 600, 700);
	}

	/**
	 * 取消关注: 800 成功, 900 失败
	 */
	public static void authorcancleattention(Context context, Handler handler, long userId) {
		RequestParams params = params(context);
		params.put("user_id", "" + userId);
		// Network failure also gives 900, as with 700 in authoraddattention.
		postSimple(context, SvrInfo.CANCLEATTENTION, params, handler, 800, 900);
	}

	/**
	 * 主播获赠竹豆的人: 500 ParseAwardspeoples
	 */
	public static void awardspeople(final Context context, String id, int page, final Handler handler) {
		RequestParams params = params(context);
		params.put("id", id);
		params.put("page", "" + page);
		params.put("size", "10");
		post(context, SvrInfo.AUTHORAWARDSLIST, params, handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					return;
				}
				ParseAwardspeoples parse = new ParseAwardspeoples();
				parse.parseActivitylist(context, json);
				send(handler, 500, parse);
			}
		});
	}

	/**
	 * 名人主播推荐: 700 ParseAuthorstory
	 */
	public static void recomendStory(final Context context, final Handler handler, int page) {
		RequestParams params = params(context);
		params.put("page", "" + page);
		params.put("size", "10");
		post(context, SvrInfo.HUMANAUTHOR, params, handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					return;
				}
				ParseAuthorstory parse = new ParseAuthorstory();
				// settype labels the parsed list. ParseAuthorstory is shared with orderStory,
				// which uses "订阅听".
				parse.settype("推荐");
				parse.parseActivitylist(json);
				send(handler, 700, parse);
			}
		});
	}

	/**
	 * 听听故事 (订阅主播的故事): 800 ParseAuthorstory
	 */
	public static void orderStory(final Context context, final Handler handler, int page) {
		RequestParams params = params(context);
		params.put("page", "" + page);
		params.put("size", "10");
		post(context, SvrInfo.TINGTINGSOTRY, params, handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					return;
				}
				ParseAuthorstory parse = new ParseAuthorstory();
				parse.settype("订阅听");
				parse.parseActivitylist(json);
				send(handler, 800, parse);
			}
		});
	}

	/**
	 * 名人主播 最新: 1000 ParseAuthorstorynews
	 */
	public static void authorstorynews(final Context context, int size, int page, final Handler handler) {
		RequestParams params = params(context);
		params.put("page", "" + page);
		params.put("size", "" + size);
		post(context, SvrInfo.HUMANAUTHORNEWS, params, handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					return;
				}
				ParseAuthorstorynews parse = new ParseAuthorstorynews();
				parse.parseActivitylist(context, json);
				send(handler, 1000, parse);
			}
		});
	}

	/**
	 * 删除我的宝贝
	 */
	public static void deletestory(Context context, long materialId) {
		RequestParams params = params(context);
		params.put("id", "" + materialId);
		// The reply is ignored, so no message confirms the deletion.
		postReport(context, SvrInfo.DELETESTORY, params);
	}

	/**
	 * Shared by both submit methods: intro is sent as media_info, filePath as media_path, and
	 * mLength and mSize as media_time and media_size.
	 */
	private static RequestParams storyParams(Context context, ZDStruct.ParentCCStruct story) {
		RequestParams params = params(context);
		params.put("title", story.title);
		params.put("media_info", story.intro);
		params.put("media_pic", story.media_pic);
		params.put("media_path", story.filePath);
		params.put("media_time", story.mLength);
		params.put("media_size", story.mSize);
		return params;
	}

	/**
	 * 主播投稿: 1000 成功, 400 失败
	 */
	public static void submitstory(Context context, Handler handler, ZDStruct.ParentCCStruct story) {
		postSimple(context, SvrInfo.SUBMITSTORY, storyParams(context, story), handler, 1000, 400);
	}

	/**
	 * 活动投稿: 1000 成功, 400 失败
	 */
	public static void submitactivitystory(Context context, Handler handler, ZDStruct.ParentCCStruct story,
			String activityId) {
		RequestParams params = storyParams(context, story);
		params.put("activity_id", activityId);
		// Same fields as submitstory plus activity_id, sent to a different endpoint.
		postSimple(context, SvrInfo.AUTHORCENACTIVITYTERLIST, params, handler, 1000, 400);
	}

	// ------------------------------------------------------------------ 动感MV, 游戏

	/**
	 * 动感 MV 素材: 100 ParseSingerHourselist
	 */
	public static void singerHourselist(final Context context, final Handler handler) {
		post(context, SvrInfo.DONGGANMVDATA, params(context), handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					return;
				}
				ParseSingerHourselist parse = new ParseSingerHourselist();
				parse.parseviplist(context, json);
				send(handler, 100, parse);
			}
		});
	}

	/**
	 * 动感广场 (hot → 100, zhudou → 200, new → 300, as Activity_MVSquare's tabs): ParseDongganSquar
	 */
	public static void dongganguagnchanglist(final Context context, final Handler handler, final String type) {
		RequestParams params = params(context);
		params.put("type", type);
		// Always page 1 with 30 items, with no paging parameter.
		params.put("page", "1");
		params.put("size", "30");
		post(context, SvrInfo.DONGGANGUAGNCHANDATA, params, handler, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					return;
				}
				ParseDongganSquar parse = new ParseDongganSquar();
				parse.settype(type);
				parse.parseActivitylist(json);
				// Example: "zhudou" gives 200, while "new" or any other text gives 300.
				send(handler, "hot".equals(type) ? 100 : ("zhudou".equals(type) ? 200 : 300), parse);
			}
		});
	}

	/**
	 * 我的作品: 100 ParseDongganSquar, 失败 200
	 */
	public static void myworksdongganmv(final Context context, final Handler handler) {
		// 200 covers both network failure and non-1 codes.
		post(context, SvrInfo.MYWORK, params(context), handler, 200, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					sendEmpty(handler, 200);
					return;
				}
				ParseDongganSquar parse = new ParseDongganSquar();
				parse.settype("mywork");
				parse.parseActivitylist(json);
				send(handler, 100, parse);
			}
		});
	}

	/**
	 * 该作品作者的其它作品: 100 ParseDongganSquar, 失败 200
	 */
	public static void otherworklist(final Context context, final Handler handler, final String type, String mvId) {
		RequestParams params = params(context);
		params.put("type", type);
		params.put("id", mvId);
		// Shares the MYWORK endpoint with myworksdongganmv. The type and id keys select the other
		// works.
		post(context, SvrInfo.MYWORK, params, handler, 200, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code != CODE_OK) {
					sendEmpty(handler, 200);
					return;
				}
				ParseDongganSquar parse = new ParseDongganSquar();
				parse.settype(type);
				parse.parseActivitylist(json);
				send(handler, 100, parse);
			}
		});
	}

	/**
	 * 发布 MV: 1000 成功, 600 失败
	 */
	public static void submitmv(Context context, Handler handler, String title, String picUrl, String filePath,
			long musicId) {
		RequestParams params = params(context);
		params.put("title", title);
		params.put("title_pic", picUrl);
		params.put("file_path", filePath);
		params.put("music_id", "" + musicId);
		// The music id is sent as text.
		postSimple(context, SvrInfo.SUBMITMV, params, handler, 1000, 600);
	}

	/**
	 * 删除我的 MV: 100
	 */
	public static void deletemyMV(final Context context, String id, final Handler handler) {
		RequestParams params = params(context);
		params.put("id", id);
		postOkOrToast(context, SvrInfo.DELETEMYMV, params, handler, 100);
	}

	/**
	 * MV 点赞: 100 成功(含已赞)
	 */
	public static void laudmv(final Context context, String id, final Handler handler) {
		RequestParams params = params(context);
		params.put("id", id);
		// The handler is kept out of post, so network failures are silent.
		post(context, SvrInfo.LAUDMV, params, null, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				// Code 2 is treated like success, so the caller gets 100 either way.
				if (s.code == CODE_OK || s.code == CODE_ALREADY) {
					sendEmpty(handler, 100);
				} else {
					toast(context, s.message);
				}
			}
		});
	}

	/**
	 * MV 播放次数
	 */
	public static void adddongganmvplay(Context context, String id) {
		RequestParams params = params(context);
		params.put("id", id);
		postReport(context, SvrInfo.ADDMVPLAY, params);
	}

	/**
	 * 唱歌完成奖励
	 */
	public static void singerprice(final Context context) {
		post(context, SvrInfo.SINGERPRICCE, params(context), null, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code == CODE_OK) {
					// On code 1 the user info is reloaded.
					getuserInfo(context);
				}
			}
		});
	}

	/**
	 * 探索游戏关卡: ParseGameData 写入游戏表 (已有的关卡不覆盖)
	 */
	public static void getgamedata(final Context context) {
		// Called from getuserInfo after a successful reply. There is no handler, and failures are
		// silent.
		post(context, SvrInfo.GAMEDATA, params(context), null, 0, new ResultListener() {
			@Override
			public void onResult(SvrInfo.SvrResultStruct s, JSONObject json, String response) {
				if (s.code == CODE_OK) {
					new ParseGameData().parseActivitylist(context, json);
				}
			}
		});
	}

	/**
	 * 上传游戏成绩 (本地已先写入游戏表)
	 */
	public static void uploadgame(Context context, int id, String answer) {
		RequestParams params = params(context);
		params.put("id", "" + id);
		params.put("answer", answer);
		// Sent after the local write, and the reply is ignored.
		postReport(context, SvrInfo.UPLOADGAME, params);
	}
}
