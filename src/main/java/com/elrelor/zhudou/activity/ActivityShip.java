/*
 * Shows one shipment's tracking details from a ShipBean passed as the "shipbean" extra: the
 * carrier, the tracking code, a status label and a list of tracking events. If the extra is null,
 * the views stay empty. ShipAdapter builds each event row and highlights the first row, which gets
 * darker text and an icon chosen by whether its text contains "已签收"; in that case the word is
 * colored with `inittext`.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.bean.ShipBean;
import com.elrelor.zhudou.utils.Utils;

import java.util.List;

public class ActivityShip extends Activity implements View.OnClickListener {


    private Context mContext;
    private TextView tv_state,tv_shipcompany,tv_code;
    private ListView lv_pro;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        mContext = this;
        setContentView(R.layout.dialog_ordership);
        initview();
        ShipBean shipBean = (ShipBean) getIntent().getExtras().get("shipbean");
        if (shipBean == null){
            return;
        }
        initship(shipBean);
    }

    private void initview(){
        findViewById(R.id.iv_sure).setOnClickListener(this);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_shipcompany = (TextView) findViewById(R.id.tv_shipcompany);
        tv_code = (TextView) findViewById(R.id.tv_code);
        lv_pro = (ListView) findViewById(R.id.lv_pro);
    }

    /**
     * Colors only the first occurrence of "已签收" with base_green. Callers pass text that contains
     * it, so the index is at least 0; for example "快件已签收" gives index 2 and spans characters 2 to
     * 5.
     */
    private void inittext(TextView tv,String str){
        String strs = "已签收";
        int index = str.indexOf(strs);
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.base_green));
        builder.setSpan(redSpan, index, index+strs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }

    /**
     * Status codes 0 to 7 map to fixed labels, and any other code leaves the state text empty.
     */
    private void initship(ShipBean shipBean) {
        tv_shipcompany.setText(shipBean.company);
        tv_code.setText(shipBean.express_code);
        lv_pro.setAdapter(new ShipAdapter(shipBean.shiplist));
        String state = "";
        if (shipBean.status == 0 ){
            state = "在途中";
        }else if (shipBean.status == 1) {
            state = "已揽收";
        }else if (shipBean.status == 2) {
            state = "疑难";
        }else if (shipBean.status == 3) {
            state = "已签收";
        }else if (shipBean.status == 4) {
            state = "退签";
        }else if (shipBean.status == 5) {
            state = "同城派送中";
        }else if (shipBean.status == 6) {
            state = "退回";
        }else if (shipBean.status == 7) {
            state = "转单";
        }
        tv_state.setText(state);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sure:
                finish();
                break;
        }
    }

    class ShipAdapter extends BaseAdapter{

      /**
       * May be null, in which case `getCount` reports 0 and no rows are built.
       */
      public List<ShipBean.Ship>  list;
        public ShipAdapter(List<ShipBean.Ship> list){
            this.list = list;
        }
        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the Ship at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call, ignoring `convertView`, so no leftover styling
            // from a recycled row has to be reset.
            View view = LayoutInflater.from(ActivityShip.this).inflate(R.layout.activityshipitem, null);
            ImageView iv2 = (ImageView) view.findViewById(R.id.iv_tou);
            ImageView iv3 = (ImageView) view.findViewById(R.id.iv_xian);
            TextView ivgwc_time = (TextView) view.findViewById(R.id.tv_time);
            TextView ivgwc_state = (TextView) view.findViewById(R.id.tv_state);
            ShipBean.Ship ship = list.get(position);
            // Only the first row gets the darker text and an icon. Text containing "已签收" gets the
            // green span and ship_w; otherwise it gets ship_k.
            if (position == 0){
                ivgwc_state.setTextColor(mContext.getResources().getColor(R.color.topic_balck));
                if (ship.context.contains("已签收")){
                    inittext(ivgwc_state, ship.context);
                    iv2.setImageResource(R.drawable.ship_w);
                }else {
                    ivgwc_state.setText(ship.context);
                    iv2.setImageResource(R.drawable.ship_k);
                }
            }else {
                ivgwc_state.setText(ship.context);
            }
            ivgwc_time.setText(ship.ftime);
            // The last row hides the iv_xian image.
            if (position == list.size() - 1){
                iv3.setVisibility(View.GONE);
            }


            return view;
        }
    }
}
