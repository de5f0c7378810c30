/*
 * Shows a purchase screen for one material whose price comes in as a string extra, lets the user
 * pick one of three pay models, and runs a two-step server flow: create an order from a JSON body,
 * then pay that order using the order_code the server returns. The pay_model chosen decides the
 * second step: "1" is settled by the server from the stored balance, "2" passes a server-made body
 * to the Alipay PayTask, and "3" sends a PayReq through the WeChat OpenSDK. SvrInfo.istest picks
 * between the AsyncHttpClient calls (paycoder, then paycodermoney) and the signed blocking
 * HttpUtil calls (postcode, then pay), which run on a worker thread. Worker threads report back
 * through the Handler. A receiver on "com.example.corn" lets a "paysuccess" broadcast trigger
 * paysuccess, which updates the local database, broadcasts the purchase and closes the screen.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.aliyunrequest.HttpUtil;
import com.elrelor.zhudou.aliyunrequest.Method;
import com.elrelor.zhudou.aliyunrequest.Request;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.PayResult;
import com.elrelor.zhudou.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Payment extends Activity {

    /**
     * Set to this activity in onCreate; the handler, dialogs, database calls and HTTP helpers all
     * use it as their Context.
     */
    private Context mContext;
    /**
     * Id of the item being bought, read from the Intent in initUi; it becomes item_id in the order
     * JSON and is used again by paysuccess to mark the item bought and as the "marid" extra.
     */
    private Long materialId;
    /**
     * Used only as the "name" value of the analytics event sent when a payment is confirmed.
     */
    private String title;
    /**
     * Made visible when a payment is confirmed; handler messages 100, 200 and 300 hide it again.
     */
    private ProgressBar progressBar;
    private LinearLayout ll_surepay;
    /**
     * Local user record loaded in initUi; its amount string, in yuan, drives the
     * insufficient-balance check and the balance shown in paydialog.
     */
    private ZDStruct.UserInfoStruct struct;
    private TextView tv_sun,tv_price,tv_surepay;
    /**
     * sale_price is the price in yuan as text; order holds the order JSON built once in initUi;
     * pay_model is "1", "2" or "3" and starts as "1".
     */
    private String sale_price,order="",pay_model="1";
    /**
     * True when the balance, counted in 竹笋, is below the price; tapping the balance row then opens
     * paytishi instead of selecting that row.
     */
    private boolean iszhifu;
    /**
     * Registered at the end of initUi and unregistered in onDestroy, so it lives exactly as long
     * as the activity.
     */
    private MyBroadcastReceiver broadcastReceiver;
    /**
     * Runs postcode off the main thread because HttpUtil.httpPost blocks until the response
     * arrives. It reads the order field when it runs, so initUi must already have built the order.
     */
    Runnable networkTask = new Runnable() {

        @Override
        public void run() {
            // 在这里进行 http request.网络请求相关操作
            try {
                postcode(order);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * Created during activity construction on the main thread, so every message runs there. The
     * codes are 100 for order-creation toasts, 200 for balance-payment toasts, 300 to hide the
     * progress bar (also posted as a 10 s fallback), and 400 for the Alipay result map.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    progressBar.setVisibility(View.GONE);
                    Utils.ShowToast(mContext,(String)msg.obj);
                    break;
                case 200:
                    progressBar.setVisibility(View.GONE);
                    Utils.ShowToast(mContext,(String)msg.obj);
                    break;
                case 300:
                    progressBar.setVisibility(View.GONE);
                    break;
                case 400:
                    // 支付宝支付结果
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Utils.LogLock("支付宝支付订单信息---" + resultInfo + ",订单状态---"+resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paysuccess();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(mContext, "支付取消", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
            }
        }
    };
    /**
     * Shared by paycoder and paycodermoney on the istest path; each request's onFinish cancels
     * pending requests for mContext.
     */
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        mContext = this;
        setContentView(R.layout.activity_payment);
        initUi();
    }
    private void initUi() {
        TextView tv_title = (TextView) findViewById(R.id.center_title_text);
        ImageView iv_back = (ImageView) findViewById(R.id.left_back_btn);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_sun = (TextView) findViewById(R.id.tv_sun);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_surepay = (TextView) findViewById(R.id.tv_surepay);
        ll_surepay = (LinearLayout) findViewById(R.id.ll_surepay);
        // Double.valueOf(sale_price) runs on the next lines outside any try, so a missing or
        // non-numeric sale_price extra throws here and the screen fails to open.
        sale_price = getIntent().getStringExtra("sale_price");
        // Falls back to 123456 when the Intent has no materialId extra.
        materialId = getIntent().getLongExtra("materialId", 123456L);
        title =getIntent().getStringExtra("title");
        tv_title.setText("支付方式");
        // The 竹笋 count is the yuan price times 100, cut to an int; for example "1.5" gives 150.
        tv_surepay.setText("(竹笋:"+(int)(Double.valueOf(sale_price)*100)+"个)");
        tv_price.setText("需要消耗" + (int)(Double.valueOf(sale_price)*100) + "个竹笋");
        final ImageView iv_yuecheck = (ImageView) findViewById(R.id.iv_yuecheck);
        final ImageView iv_weixingcheck = (ImageView) findViewById(R.id.iv_weixingcheck);
        final ImageView iv_zhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
        // Balance row: when the balance is too short it only shows paytishi; otherwise it selects
        // model "1" and switches the texts back to 竹笋 counts with the bamboo icon.
        findViewById(R.id.rl_yue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iszhifu){
                    paytishi(mContext);
                }else{
                    iv_yuecheck.setImageResource(R.drawable.vedio_payclick);
                    iv_weixingcheck.setImageResource(R.drawable.vedio_payunclick);
                    iv_zhifubao.setImageResource(R.drawable.vedio_payunclick);
                    pay_model = "1";
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.vedio_paybambo);
                    // A drawable passed to setCompoundDrawables must have bounds, or it is not
                    // drawn, so they are set to its own minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_price.setCompoundDrawables(drawable, null, null, null);
                    tv_price.setText("需要消耗"+(int)(Double.valueOf(sale_price)*100)+"个竹笋" );
                    tv_surepay.setText("(竹笋:"+(int)(Double.valueOf(sale_price)*100)+"个)" );
                }
            }
        });
        // Selects model "3"; it removes the bamboo icon and shows the price in yuan.
        findViewById(R.id.rl_weixing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_yuecheck.setImageResource(R.drawable.vedio_payunclick);
                iv_weixingcheck.setImageResource(R.drawable.vedio_payclick);
                iv_zhifubao.setImageResource(R.drawable.vedio_payunclick);
                pay_model = "3";
                tv_price.setCompoundDrawables(null, null, null, null);
                tv_price.setText("需要支付"+sale_price+"元" );
                tv_surepay.setText("(金额:"+sale_price+"元)" );
            }
        });
        // Selects model "2", with the same yuan texts as model "3".
        findViewById(R.id.rl_zhifubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_yuecheck.setImageResource(R.drawable.vedio_payunclick);
                iv_weixingcheck.setImageResource(R.drawable.vedio_payunclick);
                iv_zhifubao.setImageResource(R.drawable.vedio_payclick);
                pay_model = "2";
                tv_price.setCompoundDrawables(null, null, null, null);
                tv_price.setText("需要支付"+sale_price+"元" );
                tv_surepay.setText("(金额:"+sale_price+"元)" );
            }
        });
        // The order is built once from the price and item; changing the row later leaves it
        // unchanged, because only pay_model travels in the second request. BuildJson already
        // returns a String.
        order = BuildJson(Double.valueOf(sale_price),materialId).toString();
        findViewById(R.id.ll_surepay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paydialog(mContext);
            }
        });
        struct = new ZhuDouDB(mContext).GetPersonalInfo(mContext);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        TextView tv_amount = (TextView) findViewById(R.id.tv_amount);
        // Both sides are compared in 竹笋. For example, amount "1.00" gives 100 and price "1.5"
        // gives 150; since 100 < 150, the balance row is marked unusable, pay_model becomes "3"
        // and the confirm bar is hidden. If struct or its amount is missing or can't be parsed,
        // the catch leaves the default balance-mode state.
        try {
            tv_amount.setText("剩余:"+(int)(Double.valueOf(struct.amount)*100)+"个");
            if ((int)(Double.valueOf(struct.amount)*100)<(int)(Double.valueOf(sale_price)*100)){
                tv_sun.setTextColor(mContext.getResources().getColor(R.color.red_D63232));
                tv_sun.setText("竹笋兑换(不可用需要充值)");
                iszhifu = true;
                iv_yuecheck.setImageResource(R.drawable.vedio_payclick);
                pay_model = "3";
                tv_price.setCompoundDrawables(null, null, null, null);
                tv_price.setText("需要支付"+sale_price+"元" );
                tv_surepay.setText("(金额:"+sale_price+"元)" );
                // With the confirm bar hidden, paydialog can't be opened; paytishi is the
                // remaining way to start a payment.
                ll_surepay.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        // msgApi must be registered with the app id before weixingpay can call sendReq on it.
        msgApi = WXAPIFactory.createWXAPI(mContext, Constant.appid);
        msgApi.registerApp(Constant.appid);
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.example.corn");
        // Context.RECEIVER_NOT_EXPORTED exists only from API 33, so older levels use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(broadcastReceiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(broadcastReceiver, intentfilter);
        }

    }
    private IWXAPI msgApi;
    /**
     * Builds an order with exactly one item: count 1, item_model 1, discount 0, and pay_price
     * equal to the total. For example, BuildJson(1.5, 42) gives sale_price 1.5, discount 0,
     * pay_price 1.5 and items [{item_id 42, item_model 1, sale_price 1.5, count 1}], with keys in
     * any order. If a put throws, the object built so far is returned.
     */
    public String BuildJson(double sale_price, long mat) {
		/*
		 * 订单---1、订单商品类---
				sale_price：总销售金额
		 		items：订单商品列表
		 		[
		 			item_id：商品ID
		 			item_model：商品类型
		 			sale_price：销售金额
		 			count：数量
		 		]
				discount：折扣金额
				pay_price：支付金额
		 */
		//订单总的
        JSONObject json =new JSONObject();
        //每条记录
        JSONObject object =new JSONObject();

        JSONArray array=null;
        try {

            json.put("sale_price", sale_price);
            json.put("discount", 0);
            json.put("pay_price", sale_price);

            object.put("item_id", mat);
            object.put("item_model", 1);
            object.put("sale_price", sale_price);
            object.put("count", 1);


            array = new JSONArray();
            array.put(object);

            json.put("items", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initUi; because mContext is this activity, unregistering
        // on this removes the same receiver.
        unregisterReceiver(broadcastReceiver);
    }

    /*
    生成订单 app接口
     */
    private void postcode( String order) throws Exception {
        Map<String, String> httpBody = new HashMap<String, String>();
        httpBody.put("ver", Utils.getVersionName(mContext));
        httpBody.put("os", "1");
        httpBody.put("token", LoginStatus.getLoginStatus(mContext).getToken());
        httpBody.put("order", order);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Host", "api.app.example");
        // Passed to Request as its timeout and later read back through getTimeout for httpPost.
        int loadBalancerTryTimeout = 1000;

            Request request = new Request(
                    Method.POST_FORM,
                    Constant.PAYMENTORDER,
                    Constant.APP_KEY,
                    Constant.APP_SECRET,
                    loadBalancerTryTimeout);

        request.setHeaders(headers);
        // The signing prefix list is given to httpPost together with the key and secret, which use
        // it to sign the request.
        request.setSignHeaderPrefixList(Constant.CUSTOM_HEADERS_TO_SIGN_PREFIX);
        request.setFormBody(httpBody);
        Log.e("test","购买"+Constant.PAYMENTORDER);
        try {
            HttpResponse response = HttpUtil.httpPost(request.getUrl(),
                    request.getHeaders(),
                    request.getFormBody(),
                    request.getAppKey(),
                    request.getAppSecret(),
                    request.getTimeout(),
                    request.getSignHeaderPrefixList());

            if (response.getStatusLine().getStatusCode() == 200) {
                Log.e("test","购买sssssss");
                JSONObject json=new JSONObject(readStreamAsStr(response.getEntity().getContent()));
                print(json);
            }

            Log.e("test","购买5555565656"+response.getStatusLine().getStatusCode());
        } catch (Exception e1) {
            Log.e("test", e1.toString());
        }
    }

    /*
    生成订单 app接口回调
     */
    private void print(JSONObject json) throws IOException {
        // Handles the order-creation response from either path. Code 1 moves on to payment; every
        // other code becomes a toast through message 100, which also hides the progress bar.
        // Unlisted codes show the generic server-error text.
        int code = json.optInt("code");
        if (code==1) {
            Log.e("test","购买mmmmmm");
            try {

                // content holds JSON as a string, so it is parsed a second time. If content is
                // absent, optString gives "", the parse throws, the catch only logs it, and the
                // screen waits for the delayed message 300.
                JSONObject jsonobg= new JSONObject(json.optString("content"));
                String code2=jsonobg.optString("order_code");
                // Keeps both steps on one path: the istest order path continues with
                // paycodermoney, the signed path with the blocking pay.
                if(SvrInfo.istest){
                    paycodermoney(code2);
                }else{
                    pay(code2);
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }else if (code==0){
            toast("参数错误");
        }else if (code==4000){
            toast("未找到订单商品，参数缺少 items 部分");
        }else if (code==4002){
            toast("订单中商品未找到，某个商品不存在");
        }else if (code==4003){
            toast("订单中商品价格错误");
        }else if (code==4004){
            toast("订单销售总金额错误");
        }else if (code==4005){
            toast("订单支付金额错误");
        }else if (code==4006){
            toast("订单创建失败");
        }else if (code==4007){
            toast("该视频已经购买");
        }else{
            toast("服务器异常");
        }
    }
    /**
     * UI work is routed through the handler because print can run on the networkTask worker
     * thread.
     */
    private void toast(String str) {
        Message message =new Message();
        message.what=100;
        message.obj=str;
        handler.sendMessage(message);
    }
    /**
     * Copies the stream through one 4 KB buffer: flip exposes the bytes just read for writing, and
     * clear readies the buffer for the next read. The whole byte array is decoded as UTF-8 only at
     * the end, so multi-byte characters split across reads stay intact. The finally block closes
     * both channels, and closing the source closes the stream.
     */
    public static String readStreamAsStr(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        WritableByteChannel dest = Channels.newChannel(bos);
        ReadableByteChannel src = Channels.newChannel(is);
        ByteBuffer buffer = ByteBuffer.allocate(4096);
        try {
            while (src.read(buffer) != -1) {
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
    /*
    支付订单 app接口
     */
    private void pay(String code) throws Exception {
        Map<String, String> httpBody = new HashMap<String, String>();
        httpBody.put("ver", Utils.getVersionName(mContext));
        httpBody.put("os", "1");
        httpBody.put("token", LoginStatus.getLoginStatus(mContext).getToken());
        httpBody.put("code", code);
        httpBody.put("pay_model", pay_model);
        if (pay_model.equals("3")){
            httpBody.put("sandbox","1");
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Host", "api.app.example");
        int loadBalancerTryTimeout = 1000;

        Request request = new Request(
                Method.POST_FORM,
                Constant.PAYMENT,
                Constant.APP_KEY,
                Constant.APP_SECRET,
                loadBalancerTryTimeout);

        request.setHeaders(headers);
        request.setSignHeaderPrefixList(Constant.CUSTOM_HEADERS_TO_SIGN_PREFIX);
        request.setFormBody(httpBody);
        Log.e("test","购买444444444444444");
        try {
            HttpResponse response = HttpUtil.httpPost(request.getUrl(),
                    request.getHeaders(),
                    request.getFormBody(),
                    request.getAppKey(),
                    request.getAppSecret(),
                    request.getTimeout(),
                    request.getSignHeaderPrefixList());

            if (response.getStatusLine().getStatusCode() == 200) {
                JSONObject json=new JSONObject(readStreamAsStr(response.getEntity().getContent()));
                printcode(json, httpBody.get("pay_model"));
            }

            Log.e("test","\u8d2d\u4e7000000000000ppppp"+response.getStatusLine().getStatusCode());
        } catch (Exception e1) {
            Log.e("test", e1.toString());
        }
    }
    /*
   支付订单 app接口回调
    */
    private void printcode(JSONObject json, String model) throws IOException {
        // Model "1" is settled entirely by the server. Code 1 runs paysuccess on the thread that
        // delivered the response, and every code also posts message 200, which shows the text and
        // hides the progress bar.
        if (model.equals("1")){
            String str;
            int code = json.optInt("code");
            if (code==1) {
                str = "支付成功";
                paysuccess();
            }else if (code==0){
                str = "参数错误";
            }else if (code==4000){
                str = "账户余额不足";
            }else if (code==4002){
                str = "订单不属于此用户";
            }else if (code==4003){
                str = "订单已取消";
            }else if (code==4004){
                str = "订单已支付";
            }else{
                str = "服务器异常";
            }
            Message message =new Message();
            message.what=200;
            message.obj=str;
            handler.sendMessage(message);
        }else if (model.equals("3")) {
            //微信支付
            weixingpay(json);
        }else if (model.equals("2")) {
            //支付宝支付
            zhifubaopay(json);
        }
    }

    /*
    支付宝支付
     */
    private void zhifubaopay(JSONObject json) {

        // Only code 1 has a body to pay; for any other code nothing is shown and only the delayed
        // message 300 clears the progress bar.
        int code = json.optInt("code");
        if (code == 1) {

            // body is passed as-is to PayTask.payV2 as the order string.
            final String orderInfo = json.optString("body");
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // payV2 blocks while the Alipay payment UI is open, so it runs on its own
                    // thread; the result map is handed back to the main thread as message 400.
                    PayTask alipay = new PayTask(Activity_Payment.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Utils.LogLock(result.toString());
                    Message msg = new Message();
                    msg.what = 400;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }
    /*
    微信支付
     */
    private void weixingpay(JSONObject json) {
        // Copies the server's signing fields into a PayReq and opens the payment through msgApi.
        // The result isn't returned here: the screen learns of success only through a "paysuccess"
        // broadcast reaching MyBroadcastReceiver.
        PayReq req = new PayReq();
        try {
            req.appId = Constant.appid;
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.packageValue = json.optString("package");
            req.sign = json.optString("sign");
            msgApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hides the progress bar as soon as the request has been handed to the SDK.
        handler.sendEmptyMessage(300);

    }

    /*
   支付提示
    */
    private void paydialog(final Context mContext) {
        final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_source, null);
        TextView content = (TextView) inflate.findViewById(R.id.content);
        TextView mTitle = (TextView) inflate.findViewById(R.id.mTitle);
        if (pay_model.equals("1")){
            mTitle.setText("竹笋支付("+(int)(Double.valueOf(sale_price)*100)+"个)");
            content.setText("剩余竹笋:"+(int)(Double.valueOf(struct.amount)*100)+"个");
        }else if (pay_model.equals("3")){
            mTitle.setText("微信支付");
            content .setText("支付金额:￥"+sale_price);
        }else if (pay_model.equals("2")){
            mTitle.setText("支付宝支付");
            content .setText("支付金额:￥"+sale_price);
        }
        Button btn_sure = (Button)inflate. findViewById(R.id.btn_sure);
        Button btn_cancle = (Button) inflate.findViewById(R.id.btn_cancle);
        Code_dialog.setContentView(inflate);
        Code_dialog.show();

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Code_dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar is shown before either request starts; message 300, posted 10 s
                // later, hides it again whatever the outcome, as a fallback for paths that post no
                // message.
                progressBar.setVisibility(View.VISIBLE);
                // istest sends the order through the async AsyncHttpClient path; otherwise the
                // blocking signed path runs on a new thread.
                if (SvrInfo.istest){
                    paycoder(order);
                }else{
                    new Thread(networkTask).start();
                }
                handler.sendEmptyMessageDelayed(300,10000);
                Code_dialog.dismiss();
                HashMap<String, String> map=new HashMap<>();
                map.put("name",title);
                map.put("sale_price",sale_price);
                //统计点击量
                MobclickAgent.onEvent(mContext, "buyvedio",map);
            }
        });
    }

    /*
    购买成功后的操作
     */
    private void paysuccess() {
        ZhuDouDB db =new ZhuDouDB(mContext);
        boolean exist = db.ParentColumnsExist(mContext, materialId);
        if (exist) {
            ZDStruct.ParentCCStruct parent = db.GetParent(mContext, materialId);
            parent.buyed = 2;
            db.UpdateParentColumnsListInfoData(mContext, parent);
        }
        Intent intent=new Intent();
        intent.setAction("com.example.corn");
        intent.putExtra("action","payed");
        intent.putExtra("marid", materialId);
        mContext.sendBroadcast(intent);

        DecimalFormat decimalFormat=new DecimalFormat("######0.00");//格式化小数00

        // Reloads the user record instead of using the field, so the deduction starts from the
        // stored balance.
        ZDStruct.UserInfoStruct struct =db.GetPersonalInfo(mContext);
        Double amount = Double.parseDouble(struct.amount); //当前的余额
        Double sale_price1 = Double.parseDouble(sale_price);
        // "######0.00" always keeps at least one integer digit and two decimals; for example 3.00
        // - 1.5 formats as "1.50", and 0.5 formats as "0.50".
        struct.amount = decimalFormat.format(amount-sale_price1)+"";
        db.UpdateUserInfoData(struct);

        Intent intent2=new Intent();
        intent2.setAction("com.example.corn");
        intent2.putExtra("action","buymoney");
        // The "buymoney" broadcast is ignored by this screen's own receiver, which reacts only to
        // "paysuccess"; finish comes last, after both broadcasts have been sent.
        sendBroadcast(intent2);
        finish();
    }

    /*
    余额不足提示弹窗
     */
    private void paytishi(final Context mContext) {
        final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_sunbuzu, null);

        Code_dialog.setContentView(inflate);

        Button btnqd = (Button) inflate.findViewById(R.id.btnQD);
        Button btnqx = (Button) inflate.findViewById(R.id.btnQX);
        Code_dialog.show();

        btnqx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                new Thread(networkTask).start();
                handler.sendEmptyMessageDelayed(300,10000);
                Code_dialog.dismiss();
                HashMap<String, String> map=new HashMap<>();
                map.put("name",title);
                map.put("sale_price",sale_price);
                //统计点击量
                MobclickAgent.onEvent(mContext, "buyvedio",map);
                Code_dialog.dismiss();
            }
        });
        btnqd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Code_dialog.dismiss();
            }
        });

    }

    /**
     * Acts only on an "action" extra equal to "paysuccess". getStringExtra returns null without
     * the extra, so every broadcast on "com.example.corn" must carry one; the "payed" and
     * "buymoney" broadcasts from paysuccess do, and both are ignored here.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getStringExtra("action");
            if (s.equals("paysuccess")){
                paysuccess();
            }

        }
    }
    /**
     * Order-creation step of the istest path: common params from ProcessHttpPostParams plus token
     * and order, posted to SvrInfo.ORDERCREATE. A successful body goes through print, the same
     * code mapping as the signed path. onFailure only logs, so the delayed message 300 is what
     * hides the progress bar.
     */
    public void paycoder(String order){
        final RequestParams rp = ProcessHttpPostParams.ProcessParams(mContext);
        rp.put("token", LoginStatus.getLoginStatus(mContext).getToken());
        rp.put("order", order);
        asyncHttpClient.post(null, SvrInfo.ORDERCREATE, rp, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] arg1, String response,
                                  Throwable throwable) {
                Utils.LogLock("生成订单"+response);
            }

            @Override
            public void onStart() {
                super.onStart();
                Utils.LogLock("生成订单"+SvrInfo.ORDERCREATE+rp.toString());
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String response) {
                Utils.LogLock("生成订单"+response);
                try {
                    JSONObject mjsonObject = new JSONObject(response);
                    print(mjsonObject);
                } catch (Exception e) {
                    e.printStackTrace();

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
     * Payment step of the istest path, posted to SvrInfo.ORDERCREATEMONEY. pay_model is copied
     * into the final model, so the response is read with the value that was sent even if the user
     * taps another row while waiting.
     */
    public void paycodermoney(String order){
        final RequestParams rp = ProcessHttpPostParams.ProcessParams(mContext);
        rp.put("token", LoginStatus.getLoginStatus(mContext).getToken());
        rp.put("code", order);
        final String model = pay_model;
        rp.put("pay_model", model);
        if (pay_model.equals("3")){
            rp.put("sandbox","1");
        }
        asyncHttpClient.post(null, SvrInfo.ORDERCREATEMONEY, rp, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String response) {
                Utils.LogLock("支付订单"+response);
                try {
                    // The inner catch handles a body that isn't JSON; the outer one covers the
                    // IOException declared by printcode.
                    try {
                        JSONObject json=new JSONObject(response);
                        printcode(json, model);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStart() {
                super.onStart();
                Utils.LogLock("支付订单"+SvrInfo.ORDERCREATEMONEY+rp.toString());
            }

            // Nothing is shown on failure; only the delayed message 300 clears the progress bar.
            @Override
            public void onFailure(int arg0, Header[] arg1, String response,
                                  Throwable throwable) {


            }

            @Override
            public void onFinish() {
                super.onFinish();
                asyncHttpClient.cancelRequests(mContext, true);

            }
        });
    }
}
