/*
 * Lets a user tip an author one of four fixed amounts and pays for it through WeChat. Tapping an
 * amount button sets shangmoney and highlights that button. Tapping tv_shang builds an order JSON
 * on the main thread and starts a worker thread that runs postcode, print, pay, printcode and
 * weixingpay in that order. The first request creates an order, and the second turns its
 * order_code into WeChat pay parameters. The worker thread reports back only through handler
 * messages, which close the progress dialog and show toasts on the UI thread.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.aliyunrequest.HttpUtil;
import com.elrelor.zhudou.aliyunrequest.Method;
import com.elrelor.zhudou.aliyunrequest.Request;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作者打赏功能
 */
public class Activity_awards extends Activity implements View.OnClickListener {
    private Context mContext;
    /**
     * Index order matters: checkshang uses positions 0 to 3 in btnlist to mean the 1, 2, 5 and 10
     * amounts.
     */
    private Button btn_shang1, btn_shang2, btn_shang3, btn_shang4;
    private List<Button> btnlist;
    private TextView tv_shang;
    // 默认打赏1块钱
    private Double shangmoney = 1.00;
    /**
     * Written on the main thread just before the worker thread starts, and read in networkTask;
     * Thread.start makes the write visible to that thread.
     */
    private String order = "";
    private ProgressDialog progressDialog;
    private long author_id;
    private String author_name;
    /**
     * Index in btnlist of the highlighted amount; the int default 0 matches the default
     * shangmoney.
     */
    private int checknum;
    // 微信
    private IWXAPI msgApi;

    // 打赏的网络交互
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Every failure inside postcode and below is only printed here; postcode already
                // catches request errors and shows its own toast.
                postcode(order);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread even when worker code sends the message. Code 100 closes the dialog and shows
     * msg.obj as a toast, and code 300 only closes the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Utils.ShowToast(mContext, (String) msg.obj);
                    break;
                case 200:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Utils.ShowToast(mContext, (String) msg.obj);
                    break;
                case 300:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        setContentView(R.layout.activity_awards);
        initUi();
        MobclickAgent.onEvent(mContext, "awardsactivity");
    }

    private void initUi() {
        TextView center_text = (TextView) findViewById(R.id.center_title_text);
        ImageView iv_back = (ImageView) findViewById(R.id.left_back_btn);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        btn_shang1 = (Button) findViewById(R.id.btn_shang1);
        btn_shang2 = (Button) findViewById(R.id.btn_shang2);
        btn_shang3 = (Button) findViewById(R.id.btn_shang3);
        btn_shang4 = (Button) findViewById(R.id.btn_shang4);
        tv_shang = (TextView) findViewById(R.id.tv_shang);
        btn_shang1.setOnClickListener(this);
        btn_shang2.setOnClickListener(this);
        btn_shang3.setOnClickListener(this);
        btn_shang4.setOnClickListener(this);
        tv_shang.setOnClickListener(this);


        btnlist = new ArrayList<Button>();
        btnlist.add(btn_shang1);
        btnlist.add(btn_shang2);
        btnlist.add(btn_shang3);
        btnlist.add(btn_shang4);

        // getExtras() must be non-null, or this line throws; a missing "materialid" gives 0, which
        // BuildJson then sends as obj_id.
        author_id = getIntent().getExtras().getLong("materialid");
        author_name = getIntent().getExtras().getString("name");
        String author_pic = getIntent().getExtras().getString("author_pic");
        CircleImageView iv_author = (CircleImageView) findViewById(R.id.iv_author);
        ImageLoader.getInstance().displayImage(author_pic, iv_author, ZhudouApplication.optionsSmallImagePhoto, null);
        center_text.setText("打赏" + author_name);


        // The same Constant.appid is set as req.appId in weixingpay, so registration and the pay
        // request use one app id.
        msgApi = WXAPIFactory.createWXAPI(mContext, Constant.appid);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_btn:
                finish();
                break;
            case R.id.btn_shang1:
                shangmoney = 1.00;
                checkshang(0);
                break;
            case R.id.btn_shang2:
                shangmoney = 2.00;
                checkshang(1);
                break;
            case R.id.btn_shang3:
                shangmoney = 5.00;
                checkshang(2);
                break;
            case R.id.btn_shang4:
                shangmoney = 10.00;
                checkshang(3);
                break;
            case R.id.tv_shang:
                // The order uses whatever amount was last chosen. Each tap opens a new cancelable
                // dialog and starts a new thread, so repeated taps can send several orders.
                order = BuildJson(shangmoney);
                progressDialog = ProgressDialog.show(mContext, "", "正在连接...", true, true);
                new Thread(networkTask).start();
                break;
        }
    }

    /**
     * Maps the amount to a server item id by exact double comparison: 2.0 gives 6, 5 gives 7, 10
     * gives 8, and anything else, including 1.0, gives 5. For example, 5.0 gives
     * {"sale_price":5.0,"discount":0,"pay_price":5.0,"items":[{"item_id":7,"item_model":3,"sale_price":5.0,"count":1,"obj_id":author_id}]}.
     * If a put throws, the fields added so far are still returned.
     */
    public String BuildJson(double money) {
        JSONObject json_order = new JSONObject();
        JSONObject json_order_items = new JSONObject();
        try {
            json_order.put("sale_price", money);
            json_order.put("discount", 0);
            json_order.put("pay_price", money);
            int money_id = 0;
            if (money == 2.0) {
                money_id = 6;
            } else if (money == 5) {
                money_id = 7;
            } else if (money == 10) {
                money_id = 8;
            } else {
                money_id = 5;
            }
            json_order_items.put("item_id", money_id);
            json_order_items.put("item_model", 3);
            json_order_items.put("sale_price", money);
            json_order_items.put("count", 1);
            json_order_items.put("obj_id", author_id);
            JSONArray jsonarray = new JSONArray();
            jsonarray.put(json_order_items);
            json_order.put("items", jsonarray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json_order.toString();
    }


    /**
     * 提交订单,发起HTTP请求
     */
    private void postcode(String order_code) throws Exception {
        // Form fields are the app version, os "1", the saved login token and the order JSON as one
        // string. The Request is built from the app key and secret and the custom header prefixes,
        // which go along to HttpUtil.httpPost.
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("ver", Utils.getVersionName(mContext));
        postParams.put("os", "1");
        postParams.put("token", LoginStatus.getLoginStatus(mContext).getToken());
        postParams.put("order", order_code);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Host", "api.service.example");
        Request request = new Request(Method.POST_FORM, Constant.PAYMENTORDER, Constant.APP_KEY, Constant.APP_SECRET, 1000);
        request.setHeaders(headers);
        request.setSignHeaderPrefixList(Constant.CUSTOM_HEADERS_TO_SIGN_PREFIX);
        request.setFormBody(postParams);
        Log.e("test", "订单请求" + Constant.PAYMENTORDER);
        try {
            // Runs on the worker thread. print is inside this try, so an IOException while reading
            // the reply also ends in the network-error toast.
            HttpResponse httpResponse = HttpUtil.httpPost(request.getUrl(), request.getHeaders(), request.getFormBody(), request.getAppKey(), request.getAppSecret(), request.getTimeout(), request.getSignHeaderPrefixList());
            print(httpResponse);
        } catch (Exception e) {
            Log.e("test", e.toString());
            toast("网络连接错误,请重试");
        }
    }

    /**
     * 处理用户选择
     */
    private void checkshang(int i) {
        // Tapping the selected button again does nothing; otherwise the new button gets the filled
        // style and the old one the outlined style.
        if (i == checknum)
            return;
        btnlist.get(i).setBackgroundResource(R.drawable.basegreenbg);
        btnlist.get(i).setTextColor(mContext.getResources().getColor(R.color.white));
        btnlist.get(checknum).setBackgroundResource(R.drawable.basegreen_bg);
        btnlist.get(checknum).setTextColor(mContext.getResources().getColor(R.color.base_green));
        checknum = i;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", author_name);
        // The amount is logged as a double string, for example "5.0", together with the author
        // name.
        map.put("moneyprice", shangmoney + "");
        MobclickAgent.onEvent(mContext, "awardsprice", map);

    }

    /**
     * 将输入流转换为字符串
     */
    public static String readStreamAsStr(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        WritableByteChannel dest = Channels.newChannel(bos);
        ReadableByteChannel src = Channels.newChannel(in);
        ByteBuffer bb = ByteBuffer.allocate(4096);
        try {
            while (src.read(bb) != -1) {
                // flip limits the buffer to the bytes just read before writing them; clear then
                // makes the full buffer free for the next read.
                bb.flip();
                dest.write(bb);
                bb.clear();
            }
        } finally {
            // Closes both channels even when a read fails; closing src also closes the response
            // stream.
            src.close();
            dest.close();
        }
        return new String(bos.toByteArray(), "UTF-8");
    }

    /**
     * 根据code去支付
     */
    private void pay(String code) throws Exception {
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("ver", Utils.getVersionName(mContext));
        postParams.put("os", "1");
        postParams.put("token", LoginStatus.getLoginStatus(mContext).getToken());
        postParams.put("code", code);
        // 默认微信
        postParams.put("pay_model", "3");
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Host", "api.service.example");
        Request request = new Request(Method.POST_FORM, Constant.PAYMENT, Constant.APP_KEY, Constant.APP_SECRET, 1000);
        request.setHeaders(headers);
        request.setSignHeaderPrefixList(Constant.CUSTOM_HEADERS_TO_SIGN_PREFIX);
        request.setFormBody(postParams);
        Log.e("test", "微信请求" + Constant.PAYMENT);
        try {
            HttpResponse httpResponse = HttpUtil.httpPost(request.getUrl(), request.getHeaders(), request.getFormBody(), request.getAppKey(), request.getAppSecret(), request.getTimeout(), request.getSignHeaderPrefixList());
            printcode(httpResponse);
        } catch (Exception e) {
            Log.e("test", e.toString());
            toast("网络连接错误,请重试");
        }
    }

    /**
     * 处理支付请求的返回,取得微信支付参数
     */
    private void printcode(HttpResponse httpResponse) throws IOException {
        // Only status 200 reaches WeChat. On any other status the network-error toast also closes
        // the dialog, but a JSON or stream error here is only printed.
        int statuscode = httpResponse.getStatusLine().getStatusCode();
        if (statuscode == 200) {
            try {
                JSONObject json_sup = new JSONObject(readStreamAsStr(httpResponse.getEntity().getContent()));
                Log.e("test", "微信返回结果" + json_sup);
                //拉起微信，进行支付
                weixingpay(json_sup);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            toast("网络连接错误,请重试");
        }
    }


    /**
     * 调起微信支付
     */
    private void weixingpay(JSONObject json_sup) {
        // Missing keys become empty strings through optString, so the request is still sent and
        // WeChat itself rejects bad parameters.
        Log.e("test", "打赏" + json_sup);
        PayReq req = new PayReq();
        try {
            req.appId = Constant.appid;
            req.partnerId = json_sup.optString("partnerid");
            req.prepayId = json_sup.optString("prepayid");
            req.nonceStr = json_sup.optString("noncestr");
            req.timeStamp = json_sup.optString("timestamp");
            req.packageValue = json_sup.optString("package");
            req.sign = json_sup.optString("sign");
            msgApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent after the WeChat request whether or not it succeeded, so the dialog closes once
        // control passes to WeChat.
        handler.sendEmptyMessage(300);
    }


    /**
     * Worker-thread code cannot show a Toast directly, so the text goes to handler code 100, which
     * also closes the progress dialog.
     */
    private void toast(String message) {
        Message msg = new Message();
        msg.what = 100;
        msg.obj = message;
        handler.sendMessage(msg);
    }


    /**
     * 处理订单请求的返回结果
     */
    private void print(HttpResponse httpResponse) throws IOException {
        Log.e("test", "订单返回结果" + "response" + "----------" + httpResponse.getStatusLine());
        int statuscode = httpResponse.getStatusLine().getStatusCode();
        // A 200 reply holds a JSON object whose "code" picks the outcome. Only code 1 continues to
        // payment, and each other listed code maps to its own message.
        if (statuscode == 200) {
            try {
                JSONObject json_sup = new JSONObject(readStreamAsStr(httpResponse.getEntity().getContent()));
                int sub_code = json_sup.optInt("code");
                if (sub_code == 1) {
                    // "content" is read as a string and parsed again as JSON, so it may come as a
                    // nested object or as a JSON text; its order_code starts the payment request.
                    JSONObject json_content = new JSONObject(json_sup.optString("content"));
                    String string_code = json_content.optString("order_code");
                    pay(string_code);
                } else if (sub_code == 0) {
                    toast("参数错误");
                } else if (sub_code == 4000) {
                    toast("未找到订单商品，参数缺少 items 部分");
                } else if (sub_code == 4002) {
                    toast("订单中商品未找到，某个商品不存在");
                } else if (sub_code == 4003) {
                    toast("订单中商品价格错误");
                } else if (sub_code == 4004) {
                    toast("订单销售总金额错误");
                } else if (sub_code == 4005) {
                    toast("订单支付金额错误");
                } else if (sub_code == 4006) {
                    toast("订单创建失败");
                } else if (sub_code == 4007) {
                    toast("该视频已经购买");
                } else {
                    // Any code not listed above, and any non-200 status, shows the same
                    // server-error message.
                    toast("服务器异常");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            toast("服务器异常");
        }

    }


}
