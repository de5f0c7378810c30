/*
 * Checkout screen that takes either a list of checked cart goods or a single goods item from the
 * launching intent, shows their total and a chosen delivery address, and submits the order as
 * JSON. Submission uses a signed blocking POST on a worker thread in production, or an async
 * client when SvrInfo.istest is set, and a successful reply only stores order_code. Confirmation
 * then comes either from a matching push broadcast or, after a 30-second delayed handler message,
 * from one order-detail poll; an unconfirmed order is deleted. The handler is the shared hub, and
 * every path that ends the wait both dismisses dg and removes message 30000.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.CheckOutAdapter;
import com.elrelor.zhudou.aliyunrequest.HttpUtil;
import com.elrelor.zhudou.aliyunrequest.Method;
import com.elrelor.zhudou.aliyunrequest.Request;
import com.elrelor.zhudou.bean.AddressInfo;
import com.elrelor.zhudou.bean.GoodsBean;
import com.elrelor.zhudou.bean.OrderInfo;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ParseOrderDetail;
import com.elrelor.zhudou.datasave.AddressDB;
import com.elrelor.zhudou.datasave.ZhuDouDB1;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.NoScrollListView;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State here is shared between the UI-thread handler, the worker thread that runs postcode and the
 * broadcast receiver: mainly order, order_code, dg and isGetBrocast.
 */
public class CheckOutActivity extends Activity {
	
	private TextView sureCheckOut;
	private NoScrollListView checkOutListView;
	private List<AddressInfo> addressList;
	private ArrayList<GoodsBean> allList;
	private ArrayList<GoodsBean> checkList;
	private ArrayList<GoodsBean> list;
	private TextView tv_name,tv_phone,tv_address,tv_default,checkOutAllPrice;
	private RelativeLayout addressRelative;
	private Context mContext;
	private String tag = "CheckOutActivity";
	/**
	 * Request code for the address picker; onActivityResult acts only on results carrying this
	 * code.
	 */
	private static int REQUESTCODE = 1;
	private CheckOutAdapter adapter;
	/**
	 * Computed once in init and used only for display; BuildJson recomputes the total itself from
	 * list.
	 */
	private double allPrice = 0.00;//总金额
	/**
	 * Passed on to the payment screen and checked by getoutGoods, so that only multi-item cart
	 * checkouts clear the local cart.
	 */
	private int type = 0;//判断是要单个购买还是购物车多个购买 0--默认 1--多个 2--单个
	/**
	 * Index into addressList for the shown and submitted address; onResume resets it to 0 when it
	 * no longer fits the reloaded list.
	 */
	private int tempIndex = 0;//记录选择的地址下标
	/**
	 * An empty string marks a failed BuildJson, and onClick checks for it before anything is sent.
	 */
	private String order = "";//提交的订单
	private Dialog dg;
	private MyBroadcastReceiver broadreceiver;
	
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	/**
	 * Set only on a code 1 reply; used for polling, deletion, matching push messages and the
	 * payment intent. It stays null until the first successful submission.
	 */
	private String order_code;
	
	/**
	 * Set true by the receiver when a matching state 1 push arrives, so the timeout branch skips
	 * its order-detail poll.
	 */
	private boolean isGetBrocast = false;//判断是否收到推送提示
	/**
	 * Counts onResume calls so that the first one, which directly follows init, does not reload
	 * addresses again.
	 */
	int count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_checkout);
		IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts with this action reach the receiver, and onReceive further filters on
		// the "action" extra.
		intentFilter.addAction("com.example.corn");
		broadreceiver = new MyBroadcastReceiver();
		registerReceiver(broadreceiver, intentFilter);
		mContext = this;
		// initView must run first because init writes into checkOutAllPrice and checkOutListView.
		initView();
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Later resumes, for example returning from EditAddressActivity, reload addresses because
		// they may have been added or edited meanwhile.
		if(count > 0){
			if (addressList != null) {
				addressList.clear();
			}
			addressList = AddressDB.getInstance(mContext).queryAddress();
			if (addressList != null && addressList.size() != 0) {
				// Falls back to the first address when the old index is out of range, e.g. 3
				// stored addresses and tempIndex 5 shows index 0.
				if(tempIndex == 0 || tempIndex >= addressList.size()){
					tempIndex = 0;
					showInfo(0);
				}else{
					showInfo(tempIndex);
				}
			}else{
				tv_name.setText("");
				tv_phone.setText("");
				tv_address.setText("新增收货地址");
				// With no local addresses the server list is requested; the handler's what 300
				// branch later replaces addressList with it.
				RequestService.getAddresslist(mContext, handler);
			}
		}
		count++;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dg != null){
			dg.dismiss();
		}
		// Drops a pending timeout so the handler does not poll or delete an order after the screen
		// is gone.
		handler.removeMessages(30000);
		unregisterReceiver(broadreceiver);
	}
	
	private void init() {
		allList = ZhuDouDB1.getInstance(this).requryShopCarGoods();
		addressList = AddressDB.getInstance(mContext).queryAddress();
		GoodsBean goodsBean = (GoodsBean) getIntent().getSerializableExtra("goodsBean");
		checkList = (ArrayList<GoodsBean>) getIntent().getSerializableExtra("checkList");
		list = new ArrayList<GoodsBean>();
		// A non-empty checkList takes precedence; goodsBean is used only when no checked list was
		// passed.
		if (checkList != null && checkList.size() > 0) {
			type = 1;
			for (GoodsBean goods : checkList) {
				// Example: 2 × 9.9 plus 1 × 5.0 gives 24.8, shown as "￥24.80".
				allPrice += goods.goodsnum * goods.sale_price;
				list.add(goods);
			}
		} else if (goodsBean != null) {
			type = 2;
			allPrice = goodsBean.goodsnum * goodsBean.sale_price;
			list.add(goodsBean);
		}
		DecimalFormat df = new DecimalFormat(
				"######0.00");
		checkOutAllPrice.setText("￥" + df.format(allPrice));

		adapter = new CheckOutAdapter(this, list, R.layout.checkout_item, handler);
		checkOutListView.setAdapter(adapter);

		if (addressList != null && addressList.size() != 0) {
			showInfo(tempIndex);
		} else {
			// With no address the editor opens at once; the count check in onResume reloads the
			// list on return.
			Intent intent = new Intent(mContext, EditAddressActivity.class);
			startActivity(intent);
		}
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.center_title_text);
		title.setText("填写订单");
		ImageView left_back_btn = (ImageView) findViewById(R.id.left_back_btn);
		left_back_btn.setVisibility(View.VISIBLE);
		sureCheckOut = (TextView) findViewById(R.id.sureCheckOut);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_default = (TextView) findViewById(R.id.tv_default);
		checkOutAllPrice = (TextView) findViewById(R.id.checkOutAllPrice);
		checkOutListView = (NoScrollListView) findViewById(R.id.checkOutListView);
		addressRelative = (RelativeLayout) findViewById(R.id.addressRelative);

		// Non-cancelable progress dialog shown during submission; it closes only through the
		// result, error and timeout paths below.
		dg = new Dialog(mContext, R.style.custom_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_progresssbar, null);
		dg.setContentView(view);
		dg.setCancelable(false);
		
		final ClickListener listener = new ClickListener();
		left_back_btn.setOnClickListener(listener);
		sureCheckOut.setOnClickListener(listener);
		addressRelative.setOnClickListener(listener);

	}

	private final class ClickListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sureCheckOut:
				// Without any address, submit behaves like tapping the address area and opens the
				// picker.
				if (addressList == null || addressList.size() == 0) {
					updateAddress();
				} else {
					if (Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())) {
						tologin();
					} else {
						if (Utils.isNetworkAvailable(mContext)) {
							// BuildJson fills order from list and the address at tempIndex; on any
							// exception it leaves order empty.
							BuildJson();
							if (order.length() == 0) {
								Utils.ShowToast(mContext, "提交失败请重试");
								break;
							}
							dg.show();
							// 30-second watchdog; the same delay is used as the production request
							// timeout in postcode.
							handler.sendEmptyMessageDelayed(30000,
									30000);
							if (!SvrInfo.istest) {// 正式环境
								// The production request is blocking, so it runs off the main
								// thread.
								Thread thread = new Thread(networkTask);
								thread.start();
							} else {// 测试环境
								postcode_test(order);
							}
						} else {// 没有可用的网络
							Utils.ShowToast(
									mContext,
									"请检查网络连接后重试");
						}
					}
				}
				break;
			case R.id.addressRelative:
				updateAddress();
				break;
			case R.id.left_back_btn:
				finish();
				break;
			}
		}

	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Message codes: 1 shows the address index in obj, 300 carries a server address list,
			// 200 re-shows the current address, 208 follows an order deletion, 10 disables submit,
			// 30000 is the timeout, 1000 is a toast from any thread, and 100 carries order detail.
			if (msg.what == 1) {
				int j = (Integer) msg.obj;
				showInfo(j);
			} else if (msg.what == 300) {
				addressList = (ArrayList<AddressInfo>) msg.obj;
				showInfo(tempIndex);
			} else if (msg.what == 200) {
				showInfo(tempIndex);
			}else if(msg.what == 208){
				Log.e("test", "删除订单成功--------------");
				dg.dismiss();
				handler.removeMessages(30000);
				Utils.ShowToast(
						mContext,
						"提交失败请重试");
			}else if(msg.what == 10){
				sureCheckOut.setEnabled(false);
				sureCheckOut.setBackgroundColor(getResources().getColor(R.color.color_999999));
			}else if(msg.what == 30000){
				Log.e("test", "30秒超时-----isGetBrocast---"+isGetBrocast);
				if(Utils.isNetworkAvailable(mContext)){
					// With network and no push received, the order is checked once; its detail
					// comes back as what 100.
					if(!isGetBrocast){
						RequestService.orderDetail(mContext, order_code, handler);
					}
				}else{
					Utils.ShowToast(mContext,
							"网络连接超时");
					dg.dismiss();
					handler.removeMessages(30000);
					RequestService.deleteorder(mContext, order_code, handler);
				}
			}else if(msg.what == 1000){
				dg.dismiss();
				Utils.ShowToast((Context)CheckOutActivity.this, (String)msg.obj);
			}else if(msg.what == 100){
				ParseOrderDetail orderDetail = (ParseOrderDetail) msg.obj;
				OrderInfo info = orderDetail.struct;
				// State 1 is handled like a matching push: clear cart items and move on to
				// payment.
				if(info.state == 1){
					dg.dismiss();
					handler.removeMessages(30000);
					getoutGoods();
					startActivity2PayActivity();
				}else if(info.state == 0){
					// An order already deleted just ends the wait; otherwise a delete is requested
					// and its completion is reported through the 208 branch.
					if(info.is_del == 1){//订单已删除
						dg.dismiss();
						handler.removeMessages(30000);
						Utils.ShowToast(mContext,
								"提交失败请重试");
					}else{
						RequestService.deleteorder(mContext, order_code, handler);
					}
				}
			}
		};
	};
	
	/**
	 * i must be a valid index into a non-empty addressList; the address line joins province, city,
	 * area and street with no separators.
	 */
	private void showInfo(int i) {
		if (addressList == null || addressList.size() == 0) {
			tv_address.setText("新增收货地址");
		} else {
			AddressInfo addressInfo = addressList.get(i);
			tv_name.setText(addressInfo.name);
			tv_address.setText(addressInfo.province + addressInfo.city
					+ addressInfo.area + addressInfo.address);
			tv_phone.setText(addressInfo.mobile);
			if (addressInfo.isDefault == 1) {
				tv_default.setVisibility(View.VISIBLE);
			} else {
				tv_default.setVisibility(View.GONE);
			}
		}
	}
	
	private void updateAddress() {
		Intent intent = new Intent(this, AddressListActivity.class);
		intent.putExtra("tag", "CheckOutActivity");
		// The "tag" extra tells the picker who opened it; the chosen index comes back as the
		// "position" extra.
		startActivityForResult(intent, REQUESTCODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is re-read because the picker may have changed it, then the returned position
		// (default 0) becomes the selection.
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
			if (addressList != null) {
				addressList.clear();
			}
			addressList = AddressDB.getInstance(mContext).queryAddress();
			int index = data.getIntExtra("position", 0);
			tempIndex = index;
			showInfo(tempIndex);
		}
	}
	
	private void tologin() {
		Intent intent = new Intent(mContext, Login_Activity.class);
		intent.putExtra("tag", tag);
		startActivityForResult(intent, Login_Activity.requestCode);
	}
	
	/**
	 * 子线程请求网络
	 */
	Runnable networkTask = new Runnable() {

		@Override
		public void run() {
			try {
				// Reads the order field, which BuildJson filled on the UI thread just before this
				// thread started.
				postcode(order);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 提交订单
	 * @param str
	 */
	private void postcode(String str) {
		
		// Form fields: app version, os "1", login token and the order JSON string.
		Map<String, String> params = new HashMap<String, String>();
        params.put("ver", Utils.getVersionName(mContext));
        params.put("os", "1");
        params.put("token", LoginStatus.getLoginStatus(mContext).getToken());
        params.put("order",str);
		
		Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Host", "api.shop.example");
		
  		Request request = new Request(Method.POST_FORM, Constant.PAYMENTORDER, 
          		Constant.APP_KEY,Constant.APP_SECRET, 30000);
  		request.setHeaders(headers);
  		request.setSignHeaderPrefixList(Constant.CUSTOM_HEADERS_TO_SIGN_PREFIX);
        request.setFormBody(params);
        Log.e("test", "正式环境提交订单----"+Constant.PAYMENTORDER + str);
        try {
        	HttpResponse response = HttpUtil.httpPost(request.getUrl(), request.getHeaders(),
    				request.getFormBody(), request.getAppKey(), request.getAppSecret(), 
    				request.getTimeout(), request.getSignHeaderPrefixList());
    		print(response);
        } catch (Exception e) {
        	// Any network or signing exception ends the wait at once with no message to the user.
        	handler.removeMessages(30000);
			dg.dismiss();
            Log.e("test", e.toString());
        }
	}
	
	private void print(HttpResponse response) throws IOException {
        // A non-200 status falls back to the test endpoint, resending the same order.
        if (response.getStatusLine().getStatusCode() == 200) {
			try {
				JSONObject result = new JSONObject(readStreamAsStr(response.getEntity().getContent()));
				Log.e("test", "正式环境提交订单商品返回----"+result);
				// optInt returns 0 when "code" is missing or not a number, so such replies land in
				// the "参数错误" branch.
				int code = result.optInt("code");
				if (code == 1) {// 成功
					JSONObject content = new JSONObject(
							result.optString("content"));
					// Success only records order_code; the dialog and watchdog stay active until a
					// push arrives or the timeout poll answers.
					order_code = content.optString("order_code");//获取到order_code就可以请求接口
				} else if (code == 0) {
					dg.dismiss();
					handler.removeMessages(30000);
					// toast() posts to the handler because print runs on the worker thread; the
					// what 1000 branch also dismisses dg.
					toast("参数错误");
				} else if (code == 4000) {
					dg.dismiss();
					handler.removeMessages(30000);
					toast("未找到订单商品，参数缺少 items 部分");
				} else if (code == 4002) {
					dg.dismiss();
					handler.removeMessages(30000);
					toast("订单中商品未找到，某个商品不存在");
				} else if (code == 4003) {
					dg.dismiss();
					handler.removeMessages(30000);
					toast("订单中商品价格错误");
				} else if (code == 4004) {
					dg.dismiss();
					handler.removeMessages(30000);
					toast("订单销售总金额错误");
				} else if (code == 4005) {
					dg.dismiss();
					handler.removeMessages(30000);
					toast("订单支付金额错误");
				} else if (code == 4006) {
					dg.dismiss();
					handler.removeMessages(30000);
					toast("订单创建失败");
				} else if (code == 4007) {
					dg.dismiss();
					handler.removeMessages(30000);
					toast("该视频已经购买");
				} else {
					dg.dismiss();
					handler.removeMessages(30000);
					toast("服务器异常");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// The dialog here is closed by the what 1000 branch that toast() triggers.
				handler.removeMessages(30000);
				toast("服务器异常");
			}catch (Exception e) {
				e.printStackTrace();
			}
        } else {
        	//状态码不是200时改用测试环境接口提交
        	postcode_test(order);
        }
    }
	
	/**
	 * Copies the stream through a 4 KB buffer into memory and decodes all bytes as UTF-8; the
	 * finally block closes both channels even when a read fails.
	 */
	public static String readStreamAsStr(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        WritableByteChannel dest = null;
        ReadableByteChannel src = null;
        dest = Channels.newChannel(bos);
        src = Channels.newChannel(is);
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 4);

        try {
            while ((src.read(buffer)) != -1) {
                // flip makes the bytes just read available to write, and clear readies the buffer
                // for the next read.
                buffer.flip();
                dest.write(buffer);
                buffer.clear();
            }
        } finally {
            src.close();
            dest.close();
        }
        return new String(bos.toByteArray(), "UTF-8");

    }
	
	/**
	 * 测试环境提交订单
	 * @param str
	 */
	public void postcode_test(String str) {
		// Base parameters come from ProcessParams; token and order are added on top.
		RequestParams params = ProcessHttpPostParams.ProcessParams(mContext);
		params.put("token", LoginStatus.getLoginStatus(mContext).getToken());
		params.put("order", str);
		asyncHttpClient.post(mContext, SvrInfo.PAY, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A failed request ends the wait silently: watchdog removed, dialog
						// closed.
						handler.removeMessages(30000);
						dg.dismiss();
					}

					public void onStart() {
						super.onStart();
						Log.e("test", "测试环境提交订单-----"+SvrInfo.PAY+str);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Utils.LogLock("测试环境提交订单-----"+responseString);
						if (statusCode == 200) {
							try {
								JSONObject result = new JSONObject(
										responseString);
								// ProcessResultJsons reduces the reply to a code and a content
								// string; code 4008 (low stock) is recognised only on this path.
								SvrInfo.SvrResultStruct msg = SvrInfo
										.ProcessResultJsons(result);
								if (msg.code == 1) {// 成功
									JSONObject content = new JSONObject(
											msg.content);
									order_code = content.optString("order_code");//获取到order_code就可以请求接口
								} else if (msg.code == 0) {
									dg.dismiss();
									handler.removeMessages(30000);
									toast("参数错误");
								} else if (msg.code == 4000) {
									dg.dismiss();
									handler.removeMessages(30000);
									toast("未找到订单商品，参数缺少 items 部分");
								} else if (msg.code == 4002) {
									dg.dismiss();
									handler.removeMessages(30000);
									toast("订单中商品未找到，某个商品不存在");
								} else if (msg.code == 4003) {
									dg.dismiss();
									handler.removeMessages(30000);
									toast("订单中商品价格错误");
								} else if (msg.code == 4004) {
									dg.dismiss();
									handler.removeMessages(30000);
									toast("订单销售总金额错误");
								} else if (msg.code == 4005) {
									dg.dismiss();
									handler.removeMessages(30000);
									toast("订单支付金额错误");
								} else if (msg.code == 4006) {
									dg.dismiss();
									handler.removeMessages(30000);
									toast("订单创建失败");
								} else if (msg.code == 4007) {
									dg.dismiss();
									handler.removeMessages(30000);
									toast("该视频已经购买");
								} else if (msg.code == 4008) {
									dg.dismiss();
									handler.removeMessages(30000);
									toast("所购商品库存不足");
								} else {
									dg.dismiss();
									handler.removeMessages(30000);
									toast("服务器异常");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.removeMessages(30000);
								toast("服务器异常");
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}
	
	/**
	 * 跳转到支付方式选择界面
	 */
	private void startActivity2PayActivity() {
		// Passes order_code and type to payment selection, then finishes so Back does not return
		// to a submitted checkout.
		Intent intent = new Intent(CheckOutActivity.this,
				Activity_PaymentMode.class);
		intent.putExtra("order_code", order_code);
		intent.putExtra("type", type);
		startActivity(intent);
		CheckOutActivity.this.finish();
	}
	
	/**
	 * 提示toast
	 * @param str
	 */
	private void toast(String str){
		// Sends what 1000 with the text as obj, which the handler shows after dismissing dg, so it
		// can be called from any thread.
		Message message = new Message();
		message.what = 1000;
		message.obj = str;
		handler.sendMessage(message);
	}
	
	/**
	 * Builds one item per goods entry plus an address object; pay_price and sale_price are equal,
	 * discount is 0 and shipping "0". Example: a single item 2 × 9.9 gives both totals as "19.80".
	 */
	public void BuildJson() {
		DecimalFormat df = new DecimalFormat(
				"######0.00");
		try {
			JSONObject orderObject = new JSONObject();
			JSONArray itemsArray = new JSONArray();

			double pay_price = 0;
			for (int i = 0; i < list.size(); i++) {
				JSONObject itemsObject = new JSONObject();
				itemsObject.put("item_id", list.get(i).id);
				// item_model "4" and size "SINGLE" are sent unchanged for every item.
				itemsObject.put("item_model", "4");
				itemsObject.put("sale_price", list.get(i).sale_price);
				itemsObject.put("count", list.get(i).goodsnum);
				itemsObject.put("size", "SINGLE");
				itemsArray.put(itemsObject);
				pay_price += (list.get(i).sale_price * list.get(i).goodsnum);
			}

			// Any failure from here on, including a null text field passed to URLEncoder, falls
			// into the catch and empties order.
			AddressInfo info = addressList.get(tempIndex);

			JSONObject addrObject = new JSONObject();
			// Text fields are URL-encoded as UTF-8 before being put in the JSON; mobile is sent
			// as-is.
			addrObject.put("name", URLEncoder.encode(info.name, "UTF-8"));
			addrObject.put("mobile", info.mobile);
			addrObject.put("province", URLEncoder.encode(info.province,"UTF-8"));
			addrObject.put("city", URLEncoder.encode(info.city, "UTF-8"));
			addrObject.put("area", URLEncoder.encode(info.area, "UTF-8"));
			addrObject.put("address", URLEncoder.encode(info.address, "UTF-8"));
			orderObject.put("sale_price", df.format(pay_price));
			orderObject.put("discount", 0);
			orderObject.put("pay_price", df.format(pay_price));
			orderObject.put("ship_price", "0");
			orderObject.put("items", itemsArray);
			orderObject.put("addr", addrObject);
			order = orderObject.toString();

					
		} catch (Exception e) {
			e.printStackTrace();
			order = "";
		}
	}
	
	private void getoutGoods() {
		// Only cart checkouts (type 1) reset each item's quantity to "0" and clear its cart flag;
		// a single purchase leaves the database unchanged.
		if (type == 1) {
			for (GoodsBean goods : list) {
				ZhuDouDB1.getInstance(mContext).updateNum(mContext,
						goods.id, "0");
				ZhuDouDB1.getInstance(mContext).updateIsShopCar(
						mContext, goods.id, 0);
			}
		}
	}
	
	/**
	 * 广播接收器
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Relevant pushes carry "action" = "pushmessage" and a "msg" JSON string holding
			// orderCode and state.
			String actionName = intent.getStringExtra("action");
			if("pushmessage".equals(actionName)){
				String msg = intent.getStringExtra("msg");
				try {
					JSONObject jsonobject = new JSONObject(msg);
					String key = jsonobject.optString("orderCode");
					int state = jsonobject.optInt("state");
					Log.e("test", "orderCode-----"+key+",,state----"+state);
					// optString returns "" for a missing orderCode, and a null order_code never
					// equals the key, so neither case matches.
					if(key.equals(order_code) && state == 1){
						//隐藏进度条
						dg.dismiss();
						handler.removeMessages(30000);
						isGetBrocast = true;
						getoutGoods();
						startActivity2PayActivity();
					}else{
						// Any other push resets the flag, so a pending timeout will still poll the
						// order.
						isGetBrocast = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		
	}
}
