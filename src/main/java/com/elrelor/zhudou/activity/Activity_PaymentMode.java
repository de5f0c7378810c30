/*
 * Lets the user pick Alipay (pay_model 2, the default) or WeChat (3) for the order passed in as
 * "order_code", fetches payment parameters from the server and hands them to the matching SDK.
 * When SvrInfo.istest is false, pay runs on a background thread, posts a signed form through
 * HttpUtil and passes the response to printcode; otherwise pay_test posts through AsyncHttpClient.
 * Both routes end in zhifubaopay or weixingpay. Alipay's outcome comes back through handler, and a
 * receiver registered in initUi and removed in onDestroy turns "com.example.corn" broadcasts into
 * the success, fail or cancel dialogs.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.aliyunrequest.HttpUtil;
import com.elrelor.zhudou.aliyunrequest.Method;
import com.elrelor.zhudou.aliyunrequest.Request;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.service.LoginStatus;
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
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_PaymentMode extends Activity {

    /**
     * The what code the Alipay thread puts on its Message; handler reacts only to this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private Context mContext;
    private RelativeLayout rl_zhifubao;
    private RelativeLayout rl_weixin;
    private ImageView iv_zhifubaocheck;
    private ImageView iv_weixingcheck;
    /**
     * Sent as "code" in both payment requests and passed to OrderDetailActivity from each dialog
     * that opens the order.
     */
    private String order_code;
    /**
     * Starts at 2, so Alipay is used if no row is tapped. Every value other than 3 takes the
     * Alipay branch in printcode and pay_test.
     */
    private int pay_model = 2;
    private AsyncHttpClient asyncHttpClient;
    /**
     * Created and registered in initUi, before any payment can start, so weixingpay can call
     * sendReq on it.
     */
    private IWXAPI msgApi;
    private MyBroadcastReceiver broadcastReceiver;
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        mContext = this;
        asyncHttpClient = new AsyncHttpClient();
        setContentView(R.layout.activity_paymentmode);

        order_code = getIntent().getStringExtra("order_code");
        type = getIntent().getIntExtra("type", 0);
        initUi();


    }

    private void initUi()
    {
        ((TextView) findViewById(R.id.center_title_text)).setText("支付方式");
        ImageView iv_back = (ImageView) findViewById(R.id.left_back_btn);
        rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixing);
        iv_zhifubaocheck = (ImageView) findViewById(R.id.iv_zhifubaocheck);
        iv_weixingcheck = (ImageView) findViewById(R.id.iv_weixingcheck);

        iv_back.setVisibility(View.VISIBLE);

        iv_back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
               // The back image does not finish directly; the cancel dialog decides whether the
               // screen closes.
               cancelDialog(mContext);
            }
        });
        rl_zhifubao.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                iv_zhifubaocheck.setImageResource(R.drawable.vedio_payclick);
                iv_weixingcheck.setImageResource(R.drawable.vedio_payunclick);
                // The two row listeners swap the check images and set pay_model, which the confirm
                // button reads when it is pressed.
                pay_model = 2;
            }
        });
        rl_weixin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                iv_weixingcheck.setImageResource(R.drawable.vedio_payclick);
                iv_zhifubaocheck.setImageResource(R.drawable.vedio_payunclick);
                pay_model = 3;
            }
        });
        findViewById(R.id.ll_surepay).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (Utils.isNetworkAvailable(mContext))
                {
                    // SvrInfo.istest chooses the route: the signed request through pay, or the
                    // plain AsyncHttpClient post through pay_test.
                    if (!SvrInfo.istest)
                    {
                        // pay does blocking network I/O, so it runs on its own thread rather than
                        // the main thread.
                        new Thread(networkTask).start();
                    }
                    else
                    {
                        pay_test(order_code, pay_model);
                    }
                }
                else
                {
                    Utils.ShowToast(mContext, "请检查网络后重试");
                }

            }
        });
        msgApi = WXAPIFactory.createWXAPI(mContext, Constant.appid);
        msgApi.registerApp(Constant.appid);
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // handler's success broadcast uses this same action, so an Alipay success reaches
        // paySuccessDialog through this receiver.
        filter.addAction("com.example.corn");
        // From Android 13 a runtime receiver can be given an export flag. RECEIVER_NOT_EXPORTED
        // keeps broadcasts from other apps out, and handler targets this package so its broadcast
        // still arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            mContext.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            mContext.registerReceiver(broadcastReceiver, filter);
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in initUi; mContext is this activity, so both calls use the
        // same context.
        mContext.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Any exception from pay is only printed, so a failure here leaves the screen unchanged with
     * no message.
     */
    Runnable networkTask = new Runnable()
    {

        @Override
        public void run()
        {
            try
            {
                pay(order_code, pay_model);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    };

    /**
     * Copies the stream into memory through a 4096-byte buffer and decodes it as UTF-8; an empty
     * stream yields an empty string. Both channels are closed in finally even if a read fails.
     * Each read takes up to 4096 bytes, so a 10000-byte body is read in chunks such as 4096, 4096
     * and 1808.
     */
    public static String readStreamAsStr(InputStream is) throws IOException
    {
        WritableByteChannel dest = null;
        ReadableByteChannel src = null;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        dest = Channels.newChannel(bout);
        src = Channels.newChannel(is);

        ByteBuffer bufer = ByteBuffer.allocate(4096);

        try
        {
            while (src.read(bufer) != -1)
            {
                // flip limits the buffer to the bytes just read so write sends only those; clear
                // then makes the whole buffer free for the next read.
                bufer.flip();
                dest.write(bufer);
                bufer.clear();
            }
        } finally
        {
            src.close();
            dest.close();
        }
        // Bytes are decoded only after the whole stream is read, so a multi-byte character split
        // across two buffer fills is still decoded intact.
        return new String(bout.toByteArray(), "UTF-8");
    }

    /**
     * Builds a form with the app version, os "1", login token, order code, pay model and sandbox
     * flag. It wraps the form in a POST_FORM Request with the app key, secret, a timeout of 1000
     * and the sign-header prefixes, and posts it on the calling thread. The model argument is
     * forwarded so printcode branches on the choice made when the request began.
     */
    private void pay(String code, int pay_model1) throws Exception
    {

        final Map<String, String> formBody = new HashMap<>();
        formBody.put("ver", Utils.getVersionName(mContext));
        formBody.put("os", "1");
        formBody.put("token", LoginStatus.getLoginStatus(mContext).getToken());
        formBody.put("code", code);
        formBody.put("pay_model", pay_model1 + "");// 2支付宝，3微信
        formBody.put("sandbox", "1");//是否为沙箱模式

        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Host", "api.example");

        Request request = new Request(Method.POST_FORM, Constant.PAYMENT, Constant.APP_KEY, Constant.APP_SECRET, 1000);
        request.setHeaders(headers);
        request.setSignHeaderPrefixList(Constant.CUSTOM_HEADERS_TO_SIGN_PREFIX);
        request.setFormBody(formBody);
        try
        {
            // Runs on networkTask's thread, so printcode, zhifubaopay and weixingpay run there
            // too. Any exception from the post is only logged.
            HttpResponse response = HttpUtil.httpPost(request.getUrl(), request.getHeaders(), request.getFormBody(), request.getAppKey(), request.getAppSecret(), request.getTimeout(), request.getSignHeaderPrefixList());
            printcode(response, pay_model1);
        } catch (Exception e)
        {
            Log.e("test", e.toString());
        }
    }

    /**
     * Any status other than 200 is ignored. The branch uses the given model, so it follows
     * the row selected when the request was sent.
     */
    private void printcode(HttpResponse response, int model) throws IOException
    {
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == 200)
        {
            try
            {
                // A body that is not a JSON object throws JSONException, which is printed and
                // stops the payment with no dialog.
                JSONObject jsonObject = new JSONObject(readStreamAsStr(response.getEntity().getContent()));
                Log.e("test", "支付衍生品----" + jsonObject);

                if (model == 3)
                {
                    // Called from the background thread here, which is why weixingpay posts its
                    // toast to handler instead of showing it directly.
                    weixingpay(jsonObject);
                }
                else
                {
                    zhifubaopay(jsonObject);
                }

            } catch (JSONException e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void zhifubaopay(JSONObject jsonObject)
    {
        // Only a "code" of 1 starts Alipay; any other value, or a missing key (optInt gives 0),
        // ends the flow silently.
        if (jsonObject.optInt("code") == 1)
        {
            final String orderInfo = jsonObject.optString("body");
            Runnable payRunnable = new Runnable()
            {

                @Override
                public void run()
                {
                    // PayTask is given this activity, and payV2 blocks until the Alipay flow
                    // finishes, so it runs on its own thread and reports back through handler.
                    PayTask alipay = new PayTask(Activity_PaymentMode.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.e("test", result.toString());

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // Moves the result map to the main thread, where handler reads its status and
                    // shows the matching outcome.
                    handler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    private void weixingpay(JSONObject jsonObject)
    {
        // The toast has to be posted to the main-thread handler because this method can run on
        // networkTask's thread.
        if (!Utils.isWXAppInstalledAndSupported(mContext))
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Utils.ShowToast(mContext, "请安装微信后重试");
                }
            });
        }
        else
        {
            Log.e("test", "支付衍生品----" + jsonObject);
            PayReq req = new PayReq();
            try
            {
                // Values come from the JSON with optString, which yields an empty string for a
                // missing key, so a reply without these fields still produces a request.
                req.appId = Constant.appid;
                req.partnerId = jsonObject.optString("partnerid");

                req.prepayId = jsonObject.optString("prepayid");
                req.nonceStr = jsonObject.optString("noncestr");
                req.timeStamp = jsonObject.optString("timestamp");
                req.packageValue = jsonObject.optString("package");
                req.sign = jsonObject.optString("sign");
                msgApi.sendReq(req); // 函数调用后，跳转到微信进行支付
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created during activity construction, so it runs on the main thread; only SDK_PAY_FLAG
     * messages are handled.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String info = payResult.getResult();
                    String result = payResult.getResultStatus();
                    Log.e("test", "支付宝支付订单信息---" + info + ",订单状态---" + result);
                    // Status "9000" broadcasts "paysuccess", which the receiver turns into
                    // paySuccessDialog. "6001" opens the cancel dialog, and any other status, null
                    // included, opens the failure dialog.
                    if (TextUtils.equals(result, "9000"))
                    {
                        Intent intent = new Intent();
                        intent.setAction("com.example.corn");
                        // Setting the package addresses the broadcast to this app, so the
                        // not-exported receiver registered in initUi still receives it.
                        intent.setPackage(getPackageName());
                        intent.putExtra("action", "paysuccess");
                        sendBroadcast(intent);
                    }
                    else if (TextUtils.equals(result, "6001"))
                    {
                        cancelDialog(mContext);
                    }
                    else
                    {
                        payFailDialog(mContext);
                    }
                    break;
            }
        };
    };

    /**
     * Test route: common parameters from ProcessHttpPostParams plus the token, code, model and a
     * sandbox of "0" are posted to SvrInfo.PAYCODE. A failure is only logged. On success the reply
     * is parsed and sent to the WeChat or Alipay handler.
     */
    public void pay_test(String code, final int pay_model)
    {
        final RequestParams params = ProcessHttpPostParams.ProcessParams(mContext);
        params.put("token", LoginStatus.getLoginStatus(mContext).getToken());

        params.put("code", code);
        params.put("pay_model", pay_model + "");// 2支付宝，3微信
        params.put("sandbox", 0 + "");//是否为沙箱模式

        asyncHttpClient.post(mContext, SvrInfo.PAYCODE, params, new TextHttpResponseHandler()
        {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                Log.e("test", "支付接口-----" + responseString);
            }

            @Override
            public void onStart()
            {
                super.onStart();
                Log.e("test", "支付接口-----" + SvrInfo.PAYCODE + params.toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                Log.e("test", "支付接口-----" + responseString);
                if (statusCode == 200)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // pay_model here is the final parameter, which shadows the field, so the
                        // branch follows the choice made when the request was sent.
                        if (pay_model == 3)//微信支付
                        {
                            weixingpay(jsonObject);
                        }
                        else
                        {
                            zhifubaopay(jsonObject);
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();

            }

        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The key is consumed, so the dialog decides whether the screen closes.
            cancelDialog(mContext);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消支付
     *
     * @param mContext
     */

    private void cancelDialog(Context mContext)
    {
        // A new dialog is built on each call. Confirm opens OrderDetailActivity for order_code and
        // finishes this screen; cancel only dismisses it and leaves the user on this screen.
        final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
        View Code_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_source, null);
        TextView content = (TextView) Code_view.findViewById(R.id.content);
        TextView title = (TextView) Code_view.findViewById(R.id.mTitle);
        title.setText("是否取消支付");
        content.setText("订单会保留一段时间,请尽快支付");
        Button btn_sure = (Button) Code_view.findViewById(R.id.btn_sure);
        Button btn_cancle = (Button) Code_view.findViewById(R.id.btn_cancle);
        Code_dialog.setContentView(Code_view);
        Code_dialog.show();

        btn_cancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Code_dialog.dismiss();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Code_dialog.dismiss();
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("code", order_code);
                startActivity(intent);
                Activity_PaymentMode.this.finish();
            }
        });
    }

    /**
     * 支付成功
     *
     * @param mContext
     */
    private void paySuccessDialog(Context mContext)
    {
        // Both buttons finish this screen: close returns to the previous screen, and "see order"
        // first opens OrderDetailActivity with order_code.
        final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
        View Code_view = LayoutInflater.from(mContext).inflate(R.layout.pay_success, null);
        TextView tv_see_order = (TextView) Code_view.findViewById(R.id.tv_see_order);
        Button btn_cancle = (Button) Code_view.findViewById(R.id.btn_cancle);

        Code_dialog.setContentView(Code_view);
        Code_dialog.show();
        btn_cancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Code_dialog.dismiss();
                Activity_PaymentMode.this.finish();
            }
        });
        tv_see_order.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Code_dialog.dismiss();
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("code", order_code);
                startActivity(intent);
                Activity_PaymentMode.this.finish();
            }
        });
    }

    /**
     * 支付失败
     *
     * @param mContext
     */

    private void payFailDialog(Context mContext)
    {
        // Close finishes the screen and "see order" opens the order details. "Pay again" repeats
        // the payment through the same istest choice, using the current pay_model field and
        // order_code.
        final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
        View Code_view = LayoutInflater.from(mContext).inflate(R.layout.pay_fail, null);
        TextView tv_see_order = (TextView) Code_view.findViewById(R.id.tv_see_order);
        TextView tv_pay_again = (TextView) Code_view.findViewById(R.id.tv_pay_again);
        Button btn_cancle = (Button) Code_view.findViewById(R.id.btn_cancle);

        Code_dialog.setContentView(Code_view);
        Code_dialog.show();
        btn_cancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Code_dialog.dismiss();
                Activity_PaymentMode.this.finish();
            }
        });
        tv_see_order.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Code_dialog.dismiss();
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("code", order_code);
                startActivity(intent);
                Activity_PaymentMode.this.finish();
            }
        });
        tv_pay_again.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Code_dialog.dismiss();
                if (!SvrInfo.istest)
                {
                    // A new Thread is started each time around the shared networkTask runnable.
                    new Thread(networkTask).start();
                }
                else
                {
                    pay_test(order_code, pay_model);
                }
            }
        });
    }

    /**
     * Maps the "action" extra to a dialog: "paysuccess", "payfail" and "paycancel" each show their
     * dialog, and other values are ignored. The dialogs use mContext, not the context passed to
     * onReceive.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String actionString = intent.getStringExtra("action");
            if (actionString.equals("paysuccess")) {
                paySuccessDialog(mContext);
            } else if (actionString.equals("payfail")) {
                payFailDialog(mContext);
            } else if (actionString.equals("paycancel")) {
                cancelDialog(mContext);
            }
        }
    }
}
