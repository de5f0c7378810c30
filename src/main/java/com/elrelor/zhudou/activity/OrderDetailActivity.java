/*
 * Shows one order's details and offers actions on it, keyed by the order code from the starting
 * intent. onCreate shows a loading indicator and asks RequestService for the detail, passing the
 * handler. The handler's branches fill the screen through init, end a shipment request, open one
 * screen per shipment entry, or broadcast an order update and close. init builds the list's header
 * and footer and picks the status text, colors and visible buttons from the order state. It also
 * wires the buttons that onClick sends to the call, cancel, shipment and payment flows.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.InsideAdapter;
import com.elrelor.zhudou.bean.OrderInfo;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ParseOrderDetail;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.utils.Utils;

import java.io.Serializable;
import java.util.List;

public class OrderDetailActivity extends Activity implements View.OnClickListener {
    private ImageView iv_pg;
    private RelativeLayout rl_pr;
    private ProgressDialog progressDialog;
    /**
     * True while a shipment request is pending; set by the tap that sends it and cleared by
     * message 500 or 600, so repeated taps send no second request.
     */
    private boolean shipRequesting;

    /**
     * Created on the main thread with no looper argument, so every branch runs on the UI thread
     * and may touch views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // obj is a ParseOrderDetail; the indicator and rl_pr are hidden before init fills
                // the screen from its struct.
                case 100:
                    Utils.dismissDialog(OrderDetailActivity.this, iv_pg);
                    rl_pr.setVisibility(View.GONE);
                    ParseOrderDetail parseOrderDetail = (ParseOrderDetail) msg.obj;
                    OrderInfo info = parseOrderDetail.struct;
                    init(info);
                    break;

                case 600:
                    shipRequesting = false;
                    progressDialog.dismiss();
                    break;

                // obj is a list of serializable shipment entries, and one ActivityShip screen
                // starts per entry in list order. A two-entry list stacks two screens, and an
                // empty list starts none.
                case 500:

                    shipRequesting = false;
                    progressDialog.dismiss();
                    List shipBeanList = (List) msg.obj;
                    for (int i = 0; i < shipBeanList.size(); i++) {
                        Intent ship_intent = new Intent(OrderDetailActivity.this, ActivityShip.class);
                        ship_intent.putExtra("shipbean", (Serializable) shipBeanList.get(i));
                        startActivity(ship_intent);
                    }
                    break;

                // 208 and 209 send the same broadcast with this order's code and differ only in
                // the delete flag, false here and true below; the activity finishes after either.
                case 208:
                    Intent intent = new Intent();
                    intent.setAction("com.example.corn");
                    intent.putExtra("delete", false);
                    intent.putExtra("action", "updatepayorder");
                    intent.putExtra("order_code", code);
                    sendBroadcast(intent);
                    finish();
                    break;

                case 209:
                    Intent intent2 = new Intent();
                    intent2.setAction("com.example.corn");
                    intent2.putExtra("delete", true);
                    intent2.putExtra("action", "updatepayorder");
                    intent2.putExtra("order_code", code);
                    sendBroadcast(intent2);
                    finish();
                    break;
            }
        }
    };

    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        setContentView(R.layout.activity_order_detail);

        TextView center_title_text = (TextView) findViewById(R.id.center_title_text);
        center_title_text.setText("订单详情");

        ImageView left_back_btn = (ImageView) findViewById(R.id.left_back_btn);
        left_back_btn.setVisibility(View.VISIBLE);
        left_back_btn.setOnClickListener(this);

        iv_pg = (ImageView) findViewById(R.id.progressBar);

        rl_pr= (RelativeLayout)findViewById(R.id.rl_pr);

        Utils.showDialog(this, iv_pg);

        // The starting intent must carry extras holding a code string; with no extras, getExtras
        // returns null and this line throws.
        code = getIntent().getExtras().getString("code");

        // code is set before this request because the 208 and 209 branches and later requests read
        // it.
        RequestService.orderDetail(this, code, handler);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_btn:
                finish();
                break;

            case R.id.tv_contanct:
                telephone();
                break;

            case R.id.tv_cancal:
                //取消订单
                cancleorder();
                break;

            case R.id.tv_ship:
                // A cancelable progress dialog appears on every tap and is dismissed by message
                // 500 or 600, but the request goes out only when none is pending.
                progressDialog = ProgressDialog.show(this, "", "数据请求中...", true, true);
                if (!shipRequesting) {
                    shipRequesting = true;
                    RequestService.ordership(this, code, handler);
                }
                break;

            case R.id.tv_dosth:
                Intent intent = new Intent(this, Activity_PaymentMode.class);
                intent.putExtra("order_code", code);
                startActivity(intent);
                break;


            default:
                break;
        }
    }

    /**
     * Header and footer are added before the adapter is set, and the footer's contact button and
     * the three bottom buttons get this activity as listener, so their taps reach onClick.
     */
    private void init(OrderInfo info) {

        //headerview
        View headerview = LayoutInflater.from(this).inflate(R.layout.orderdetail_header, null);
        TextView tv_name = (TextView) headerview.findViewById(R.id.tv_name);
        TextView tv_phonenum = (TextView) headerview.findViewById(R.id.tv_phonenum);
        TextView tv_address = (TextView) headerview.findViewById(R.id.tv_address);
        TextView tv_status = (TextView) headerview.findViewById(R.id.tv_status);
        TextView tv_order_num = (TextView) headerview.findViewById(R.id.tv_order_num);

        View bottom_view = LayoutInflater.from(this).inflate(R.layout.orderdetail_footer, null);
        TextView tv_payway = (TextView) bottom_view.findViewById(R.id.tv_payway);
        TextView tv_pay_yunfei = (TextView) bottom_view.findViewById(R.id.tv_pay_yunfei);
        TextView tv_paytotal = (TextView) bottom_view.findViewById(R.id.tv_paytotal);
        TextView tv_realpay = (TextView) bottom_view.findViewById(R.id.tv_realpay);
        bottom_view.findViewById(R.id.tv_contanct).setOnClickListener(this);

        ListView recyclerview = (ListView) findViewById(R.id.recyclerview);
        recyclerview.addHeaderView(headerview);
        recyclerview.addFooterView(bottom_view);

        findViewById(R.id.tv_dosth).setOnClickListener(this);
        findViewById(R.id.tv_cancal).setOnClickListener(this);
        findViewById(R.id.tv_ship).setOnClickListener(this);

        LinearLayout ll_bottom_content = (LinearLayout) findViewById(R.id.ll_bottom_content);
        TextView tv_ship = (TextView) findViewById(R.id.tv_ship);

        //set data
        String status = "";
        // Joins province, city, area and street address with no separator; for example, A, B, C
        // and D give ABCD.
        tv_name.setText(info.addressInfo.name);
        tv_phonenum.setText(info.addressInfo.mobile);
        tv_address.setText(info.addressInfo.province + info.addressInfo.city + info.addressInfo.area + info.addressInfo.address);
        tv_name.setText(info.addressInfo.name);
        tv_order_num.setText("订单号:" + info.order_code);
        // State 1 shows red pending-payment text and reveals the bottom bar; 2 and 3 share green
        // awaiting-shipment text; 4 shows green shipped text and reveals the shipment button; any
        // other state leaves the status empty and visibility as laid out.
        if (info.state == 1) {//待支付
            tv_status.setTextColor(getResources().getColor(R.color.red_D42323));
            status = "待付款";
            ll_bottom_content.setVisibility(View.VISIBLE);

        } else if (info.state == 2 || info.state == 3) {
            tv_status.setTextColor(getResources().getColor(R.color.base_green));
            status = "待发货";

        } else if (info.state == 4) {
            tv_status.setTextColor(getResources().getColor(R.color.base_green));
            status = "已发货";
            tv_ship.setVisibility(View.VISIBLE);
        }
        tv_status.setText(status);

        // pay_model 2 picks the first label; any other value, 0 included, shows the second.
        tv_payway.setText("支付方式:"+(info.pay_model==2?"支付宝":"微信"));
        tv_pay_yunfei.setText("运费: ¥"+info.ship_price);
        tv_paytotal.setText("商品合计: ¥"+info.sale_price);
        tv_realpay.setText("¥"+info.pay_price);


        InsideAdapter adapter = new InsideAdapter(this, info.goodsList, info, info.order_code);
        recyclerview.setAdapter(adapter);
    }

    /**
     * Only the confirm button sends the cancel request, with handler as reply target; both buttons
     * close the dialog.
     */
    private void cancleorder() {
        final Dialog Code_dialog = new Dialog(this, R.style.custom_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exitaccount, null);

        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);

        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);


        TextView content = (TextView) view.findViewById(R.id.content);

        content.setText("确定取消订单");

        Code_dialog.setContentView(view);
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
                RequestService.cancleorder(OrderDetailActivity.this, code, handler);
                Code_dialog.dismiss();
            }
        });
    }

    /**
     * Reuses the confirm dialog with the button relabeled; confirming places the call at once
     * through ACTION_CALL rather than opening the dialer, which Android allows only with the
     * call-phone permission granted.
     */
    private void telephone() {

        final Dialog Code_dialog = new Dialog(this, R.style.custom_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exitaccount, null);

        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        btn_sure.setText("呼叫");
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);


        TextView content = (TextView) view.findViewById(R.id.content);

        content.setText(""+ Constant.customservicetell);

        Code_dialog.setContentView(view);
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
                Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Constant.customservicetell));
                startActivity(phone);
                Code_dialog.dismiss();
            }
        });
    }
}
