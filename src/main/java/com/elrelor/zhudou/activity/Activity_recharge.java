/*
 * Runs a recharge screen where the user enters an amount of at most 100 or taps one of four preset
 * buttons (10, 20, 30, 50). The amount becomes an order JSON, and a worker thread posts it to the
 * order endpoint as a signed form request. If the reply's code is 1, the worker posts the returned
 * order code to the payment endpoint and passes that reply's fields to a WeChat PayReq. The field
 * order is written on the UI thread before the thread starts and is read by networkTask.
 * progressDialog is shown on each click and closed only through handler messages, so the worker
 * never touches views directly.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.aliyunrequest.HttpUtil;
import com.elrelor.zhudou.aliyunrequest.Method;
import com.elrelor.zhudou.aliyunrequest.Request;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_recharge extends Activity implements View.OnClickListener {

	private Context mContext;
	/**
	 * Created and registered with Constant.appid in initUi; weixingpay sends the payment request
	 * through it, so initUi must run before any payment completes.
	 */
	private IWXAPI msgApi;
	private EditText edt_recharge;
	/**
	 * Replaced on every recharge click and dismissed only in handler, by message 100, 200 or 300.
	 */
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = Activity_recharge.this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(Activity_recharge.this);
		setContentView(R.layout.activity_recharge);

		initUi();
		// Reports an analytics event each time the screen is created.
		MobclickAgent.onEvent(mContext, "myweixinrecharge");
	}

	private void initUi() {
		TextView title = (TextView) findViewById(R.id.center_title_text);
		title.setText("竹笋充值");
		ImageView btn_back = (ImageView) findViewById(R.id.left_back_btn);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);

		// edittext
		edt_recharge = (EditText) findViewById(R.id.edt_recharge);

		findViewById(R.id.tv_recharge).setOnClickListener(this);

		findViewById(R.id.btn_shang1).setOnClickListener(this);

		findViewById(R.id.btn_shang2).setOnClickListener(this);

		findViewById(R.id.btn_shang3).setOnClickListener(this);

		findViewById(R.id.btn_shang4).setOnClickListener(this);

		// 创建微信API对象
		msgApi = WXAPIFactory.createWXAPI(mContext, Constant.appid);
		// 注册微信API
		msgApi.registerApp(Constant.appid);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		
	}

	/**
	 * The custom-amount path and all four preset buttons follow the same sequence: check the
	 * network, set order, show the dialog, start networkTask, then schedule message 300.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_btn:
			Activity_recharge.this.finish();
			break;

		case R.id.tv_recharge:
			if (!Utils.isNetworkAvailable(mContext)) {
				Utils.ShowToast(mContext, "请连接网络");
				return;
			}
			// Checks run in this order: empty, then numeric, then the upper bound. For example,
			// "150" shows the over-100 toast, while "12.5" reaches BuildJson(12.5).
			if (Utils.isempty(edt_recharge.getEditableText().toString())) {
				Utils.ShowToast(mContext, "请输入充值金额");
			} else {
				if (!Utils.isNumber(edt_recharge.getEditableText().toString())) {
					Utils.ShowToast(mContext, "请输入正确的金额");
				} else {
					
					if (Double
							.valueOf(edt_recharge.getEditableText().toString()) > 100) {
						Utils.ShowToast(mContext, "金额不能大于100");
					} else {
						// order must be assigned before the thread starts, because networkTask
						// reads this field rather than receiving the value.
						order = BuildJson(Double.valueOf(edt_recharge
								.getEditableText().toString()));
						this.progressDialog = ProgressDialog.show(mContext,
								"", "正在充值...", true, false);
						Thread thread= new Thread(networkTask);
						thread.start();
						// Message 300 closes the dialog 5000 ms later, whether or not the request
						// has returned.
						handler.sendEmptyMessageDelayed(300, 5000);
					}
				}
			}
			break;
		case R.id.btn_shang1:
			if (!Utils.isNetworkAvailable(mContext)) {
				Utils.ShowToast(mContext, "请连接网络");
				return;
			}
			// Preset amounts skip the numeric and 100 checks and go straight to BuildJson.
			order = BuildJson(10);
			this.progressDialog = ProgressDialog.show(mContext, "", "正在充值...",
					true, false);
			Thread thread1= new Thread(networkTask);
			thread1.start();
			handler.sendEmptyMessageDelayed(300, 5000);
			break;
		case R.id.btn_shang2:
			if (!Utils.isNetworkAvailable(mContext)) {
				Utils.ShowToast(mContext, "请连接网络");
				return;
			}
			order = BuildJson(20);
			this.progressDialog = ProgressDialog.show(mContext, "", "正在充值...",
					true, false);
			Thread thread2= new Thread(networkTask);
			thread2.start();
			handler.sendEmptyMessageDelayed(300, 5000);
			break;
		case R.id.btn_shang3:
			if (!Utils.isNetworkAvailable(mContext)) {
				Utils.ShowToast(mContext, "请连接网络");
				return;
			}
			order = BuildJson(30);
			this.progressDialog = ProgressDialog.show(mContext, "", "正在充值...",
					true, false);
			Thread thread3= new Thread(networkTask);
			thread3.start();
			handler.sendEmptyMessageDelayed(300, 5000);
			break;
		case R.id.btn_shang4:
			if (!Utils.isNetworkAvailable(mContext)) {
				Utils.ShowToast(mContext, "请连接网络");
				return;
			}
			order = BuildJson(50);
			this.progressDialog = ProgressDialog.show(mContext, "", "正在充值...",
					true, false);
			Thread thread4= new Thread(networkTask);
			thread4.start();
			handler.sendEmptyMessageDelayed(300, 5000); 
			break;
		}
	}

	/**
	 * Builds a single-item order whose sale_price and pay_price both equal price, with discount 0.
	 * For example, BuildJson(10) yields sale_price 10.0, discount 0, pay_price 10.0 and an items
	 * array holding item_id 4, item_model 2, sale_price 10.0, count 1. On a JSONException, it
	 * returns whatever was put before the failure.
	 */
	public String BuildJson(double price) {
		JSONObject open_id = new JSONObject();
		JSONObject open_id1 = new JSONObject();

		try {
			open_id.put("sale_price", price);
			open_id.put("discount", 0);
			open_id.put("pay_price", price);

			open_id1.put("item_id", 4);
			open_id1.put("item_model", 2);
			open_id1.put("sale_price", price);
			open_id1.put("count", 1);
			JSONArray array = new JSONArray();
			array.put(open_id1);

			open_id.put("items", array);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return open_id.toString();
	}
	

	/**
	 * 订单
	 */
	private String order = "";
	/**
	 * Runs on the worker thread and reads the current order field; any exception that postcode
	 * throws is only printed.
	 */
	Runnable networkTask = new Runnable() {

		@Override
		public void run() {

			try {

				postcode(order);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@SuppressWarnings("deprecation")
	private void postcode(String code) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("ver", Utils.getVersionName(mContext));
		form.put("os", "1");
		String token = LoginStatus.getLoginStatus(mContext).getToken();
		form.put("token", token); // 检验参数
		form.put("order", code);
		// 创建 http header
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		headers.put("Host", "api.host.example"); // 检验参数

		String url = Constant.PAYMENTORDER;
		// 创建 http request 发送 post 以表单为主体的方式请求
		Request request = new Request(Method.POST_FORM, url,
				Constant.APP_KEY, Constant.APP_SECRET, 1000);
		request.setHeaders(headers);
		request.setSignHeaderPrefixList(Constant.CUSTOM_HEADERS_TO_SIGN_PREFIX);
		request.setFormBody(form);

		// 发送 http request 接收 http response
		HttpResponse response;
		try {
			response = HttpUtil.httpPost(request.getUrl(),
					request.getHeaders(), request.getFormBody(),
					request.getAppKey(), request.getAppSecret(),
					request.getTimeout(), request.getSignHeaderPrefixList());

			print(response); // 处理请求响应消息
		} catch (Exception e) {
			Log.e("test", e.toString());
			toast("网络连接错误,请重试");
		}
	}

	/**
	 * Only a 200 status is parsed. On code 1, the content field holds a JSON string that is parsed
	 * again for order_code, and pay runs on this same worker thread. Codes 0 and 4000 to 4007 map
	 * to specific toasts; any other code, or a non-200 status, shows the server-error toast.
	 */
	private void print(HttpResponse response) throws IOException {
		if (response.getStatusLine().getStatusCode() == 200) {
			JSONObject jb;
			try {
				jb = new JSONObject(readStreamAsStr(response.getEntity()
						.getContent()));
				if (jb.optInt("code") == 1) {
					JSONObject jb1 = new JSONObject(jb.optString("content"));
					pay(jb1.optString("order_code"));
				}else if (jb.optInt("code") == 0) {
					toast("参数错误");
				}
				else if (jb.optInt("code") == 4000) {
					toast("未找到订单商品，参数缺少 items 部分");
				} else if (jb.optInt("code") == 4002) {
					toast("订单中商品未找到，某个商品不存在");
				} else if (jb.optInt("code") == 4003) {
					toast("订单中商品价格错误");
				} else if (jb.optInt("code") == 4004) {
					toast("订单销售总金额错误");
				} else if (jb.optInt("code") == 4005) {
					toast("订单支付金额错误");
				} else if (jb.optInt("code") == 4006) {
					toast("订单创建失败");
				} else if (jb.optInt("code") == 4007) {
					toast("该视频已经购买");
				} else {
					toast("服务器异常");
				}
			}  catch(JSONException e){
				e.printStackTrace();
			}catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			toast("服务器异常");
		}
	}

	/**
	 * Posts message 100 so the dialog dismissal and toast happen on the handler's thread instead
	 * of the worker.
	 */
	private void toast(String str) {
		Message msg = new Message();
		msg.what = 100;
		msg.obj = str;
		handler.sendMessage(msg);
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there. Cases
	 * 100 and 200 both dismiss the dialog and show msg.obj; case 300 only dismisses it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				progressDialog.dismiss();
				Utils.ShowToast(mContext, (String) msg.obj);
				break;
			case 200:
				progressDialog.dismiss();
				Utils.ShowToast(mContext, (String) msg.obj);
				break;
			case 300:
				progressDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Copies the stream through a reused 4096-byte buffer until read returns -1 and decodes all
	 * the bytes as UTF-8, so an empty stream yields "". Both channels are closed in finally, even
	 * when a read or write throws.
	 */
	public static String readStreamAsStr(InputStream is) throws IOException {
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		WritableByteChannel dest = Channels.newChannel(bOut);
		ReadableByteChannel src = Channels.newChannel(is);
		ByteBuffer buffer = ByteBuffer.allocate(4096);

		try {
			while (src.read(buffer) != -1) {

				// flip limits the buffer to the bytes just read so write sends only those; clear
				// then resets it for the next read.
				buffer.flip(); // 将buffer转换为读模式

				dest.write(buffer); // 把buffer值通过通道割接到字节数据目标dest中

				buffer.clear(); // 将buffer转换为写模式

			}
		} finally {
			src.close();

			dest.close();
		}

		return new String(bOut.toByteArray(), "UTF-8");
	}

	/**
	 * 支付
	 */
	private void pay(String s) throws Exception {
		// Sends the order_code from print as code, with pay_model "3" and sandbox "1", along with
		// the same version, os and token fields as postcode.
		Map<String, String> form = new HashMap<String, String>();
		form.put("ver", Utils.getVersionName(mContext));
		form.put("os", "1");
		String token = LoginStatus.getLoginStatus(mContext).getToken();
		form.put("token", token); // 检验参数
		form.put("code", s);
		form.put("pay_model", "3");
		form.put("sandbox", "1");

		// 创建 http header
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		headers.put("Host", "api.host.example"); // 检验参数

		String url = Constant.PAYMENT;
		// 创建 http request 发送 post 以表单为主体的方式请求
		Request request = new Request(Method.POST_FORM, url, Constant.APP_KEY,Constant.APP_SECRET, 1000);
		request.setHeaders(headers);
		request.setSignHeaderPrefixList(Constant.CUSTOM_HEADERS_TO_SIGN_PREFIX);
		request.setFormBody(form);

		// 发送 http request 接收 http response
		HttpResponse response;
		try {
			response = HttpUtil.httpPost(request.getUrl(),
					request.getHeaders(), request.getFormBody(),
					request.getAppKey(), request.getAppSecret(),
					request.getTimeout(), request.getSignHeaderPrefixList());

			printcode(response); // 处理请求响应消息
		} catch (Exception e) {
			Log.e("test", e.toString());
			toast("网络连接错误,请重试");
		}
	}

	/**
	 * A non-200 status produces no toast; the dialog is then closed only by the delayed message
	 * 300.
	 */
	private void printcode(HttpResponse response) throws IOException {
		if (response.getStatusLine().getStatusCode() == 200) {
			JSONObject jb;
			try {
				jb = new JSONObject(readStreamAsStr(response.getEntity()
						.getContent()));
				weixingpay(jb);
			}  catch(JSONException e){
				e.printStackTrace();
			}catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 发起微信支付
	 */
	private void weixingpay(JSONObject jb) {
		// optString turns any missing key into "", so sendReq still runs with empty fields.
		// Message 300 is sent afterwards in every case, closing the dialog once the request is
		// handed to the SDK.
		PayReq req = new PayReq();
		try {
			req.appId = Constant.appid;
			req.partnerId = jb.optString("partnerid");
			req.prepayId = jb.optString("prepayid");
			req.nonceStr = jb.optString("noncestr");
			req.timeStamp = jb.optString("timestamp");
			req.packageValue = jb.optString("package");
			req.sign = jb.optString("sign");
			msgApi.sendReq(req);

		}catch(Exception e){
			e.printStackTrace();
		}

		handler.sendEmptyMessage(300);
	}
}
