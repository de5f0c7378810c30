/*
 * Lets the user book a trial session at a school. The form is prefilled from the stored profile, a
 * dialog picks the reservation date, and the submit button validates the fields before posting
 * them with the login token through AsyncHttpClient. The school_id and rvActivityId extras are
 * logged as an analytics event, and school_id is also sent with the booking. A successful reply
 * broadcasts an order update and closes the activity; other replies only show a toast.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约界面
 */
public class Activity_Order extends Activity implements View.OnClickListener {
    private Context mContext;
    private TextView personal_info_name, personal_info_telnum;
    private TextView personal_info_role;
    private TextView personal_info_gender;
    /**
     * Holds the reservation date last confirmed in the picker, in year-month-day form; the same
     * text is shown in personal_info_telnum.
     */
    private String birthday;
    private DatePicker PersonalAge;
    private EditText personal_info_district, personal_info_recivename;
    private String rvActivityId, school_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);
        setContentView(R.layout.activity_order);
        mContext = this;
        initViews();
        // The starting intent must carry extras. If it does not, getExtras returns null and this
        // line throws.
        school_id = getIntent().getExtras().getString("school_id");
        rvActivityId = getIntent().getExtras().getString("rvActivityId");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("school_id", school_id);
        map.put("rvActivityId", rvActivityId);
        // Both ids are reported to analytics under the event name appointment, but only school_id
        // is sent in the booking request.
        MobclickAgent.onEvent(mContext, "appointment", map);
    }

    private void initViews() {
        TextView textView = (TextView) findViewById(R.id.center_title_text);
        textView.setText("预约试听");
        ImageView imageView = (ImageView) findViewById(R.id.left_back_btn);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);
        personal_info_name = (TextView) findViewById(R.id.personal_info_name);
        personal_info_gender = (TextView) findViewById(R.id.personal_info_gender);
        // personal_info_role is bound to the tv_birthday view and receives the child's age from
        // the profile.
        personal_info_role = (TextView) findViewById(R.id.tv_birthday);
        personal_info_district = (EditText) findViewById(R.id.personal_info_district);
        personal_info_recivename = (EditText) findViewById(R.id.personal_info_recivename);
        personal_info_telnum = (TextView) findViewById(R.id.personal_info_telnum);
        findViewById(R.id.rl_personal_telnum_block).setOnClickListener(this);
        findViewById(R.id.tv_tijiao).setOnClickListener(this);
        // With no stored profile the method returns early, leaving name, gender and age blank. The
        // click listeners are already attached above, so the form still works.
        ZDStruct.UserInfoStruct struct = new ZhuDouDB(mContext).GetPersonalInfo(mContext);
        if (struct == null) {
            return;
        } else {
            // A kidGender of 1 shows 女 (female); any other value, including 0, shows 男 (male).
            if (struct.kidGender == 1) {
                personal_info_gender.setText("女");
            } else {
                personal_info_gender.setText("男");
            }
            personal_info_name.setText(struct.niceName);
            personal_info_role.setText(struct.kidAge);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_btn:
                finish();
                break;
            // Tapping this row opens the date picker, whose confirmed date lands in
            // personal_info_telnum.
            case R.id.rl_personal_telnum_block:
                showDatePIckerDialog();
                break;
            case R.id.tv_tijiao:
                // The checks run in order and stop at the first failure. personal_info_district
                // holds the contact name and personal_info_recivename the phone number, which must
                // be exactly 11 characters, so 10 or 12 are rejected. personal_info_telnum holds
                // the picked date. Only a complete form with a network connection reaches submit.
                if (Utils.isempty(personal_info_district.getEditableText().toString())) {
                    Utils.ShowToast(mContext, "请填写联系人姓名");
                } else if (Utils.isempty(personal_info_recivename.getEditableText().toString())) {
                    Utils.ShowToast(mContext, "请填写联系方式");
                } else if (personal_info_recivename.getEditableText().toString().length() != 11) {
                    Utils.ShowToast(mContext, "请输入正确的联系方式");
                } else if (Utils.isempty(personal_info_telnum.getText().toString())) {
                    Utils.ShowToast(mContext, "请填写预约时间");
                } else {
                    if (Utils.isNetworkAvailable(mContext)) {
                        submit();
                    } else {
                        Utils.ShowToast(mContext, "没有可用网络");
                    }
                }
                break;
        }
    }


    /**
     * Builds a new Dialog on each tap, and PersonalAge is reassigned to its picker, so the confirm
     * listener reads the picker in the dialog that is showing.
     */
    private void showDatePIckerDialog() {
        final Dialog dg;
        dg = new Dialog(mContext);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View PersonDate = inflater.inflate(
                R.layout.person_datepicker, null);
        Button QD = (Button) PersonDate.findViewById(R.id.btnQD);
        QD.setText("确定");
        Button QX = (Button) PersonDate.findViewById(R.id.btnQX);
        QX.setText("取消");
        PersonalAge = (DatePicker) PersonDate
                .findViewById(R.id.datepicker1);//获得DatePick对象
        java.util.Calendar c = java.util.Calendar.getInstance();//获得一个日历
        c.set(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH),
                c.get(java.util.Calendar.DAY_OF_MONTH), 0, 0, 0);
        //设置时间为今天零点
        long timeInMillis = c.getTimeInMillis();//获取milliseconds
        // The minimum is the start of today, so today stays selectable and every earlier day is
        // blocked.
        PersonalAge.setMinDate(timeInMillis);
        PersonalAge.setCalendarViewShown(false);
        QD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DatePicker months are 0-based, hence the +1. Day 7 in month index 2 becomes
                // year-3-7, with no zero padding, and that exact string is later sent as
                // reserve_date.
                int month = PersonalAge.getMonth() + 1;
                birthday = PersonalAge.getYear() + "-" + month + "-"
                        + PersonalAge.getDayOfMonth();
                personal_info_telnum.setText(birthday);
                dg.dismiss();
            }
        });
        QX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dg.dismiss();
            }
        });
        dg.setContentView(PersonDate);
        dg.show();
    }

    /**
     * One client per activity instance, shared by every submit call.
     */
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    public void submit() {
        // Starts from the common parameters built by ProcessHttpPostParams, then adds the current
        // login token and the form values.
        RequestParams jiamngrequestParams = ProcessHttpPostParams.ProcessParams(mContext);
        jiamngrequestParams.put("token", LoginStatus.getLoginStatus(mContext).getToken());
        jiamngrequestParams.put("contact_name", personal_info_district.getEditableText().toString());
        jiamngrequestParams.put("contact_mobile", personal_info_recivename.getEditableText().toString());
        jiamngrequestParams.put("reserve_date", personal_info_telnum.getText().toString());
        jiamngrequestParams.put("school_id", school_id);

        asyncHttpClient.post(null, SvrInfo.ACTIVITY_ORDER, jiamngrequestParams, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.e("test", "预约院所" + s);
                // Only status 200 is handled, and result code 1 means success. A body that fails
                // to parse leaves the result null, and the handler returns without any toast.
                if (i == 200) {
                    SvrInfo.SvrResultStruct resultfromjson = null;

                    try {
                        resultfromjson = SvrInfo.ProcessResultJsons(new JSONObject(s));
                    } catch (JSONException E) {
                        E.printStackTrace();
                    }

                    if (resultfromjson == null) {
                        return;
                    }

                    if (resultfromjson.code == 1) {
                        Utils.ShowToast(mContext, "预约成功");
                        Intent intent = new Intent();
                        // Receivers of com.example.corn get action updateorder with the school id,
                        // and then this screen closes.
                        intent.setAction("com.example.corn");
                        intent.putExtra("action", "updateorder");
                        intent.putExtra("schoolid", school_id);
                        sendBroadcast(intent);
                        finish();
                    } else {
                        // The server message account has joined is shown as already booked (已经预约).
                        // Every other failure gets the generic toast asking the user to contact
                        // the administrator.
                        if (resultfromjson.message.equals("account has joined")) {
                            Utils.ShowToast(mContext, "已经预约");
                        } else {
                            Utils.ShowToast(mContext, "预约失败，请与管理员联系！");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Failures are only logged, so no toast appears and the form stays open for
                // another try.
                Log.e("test", "预约院所" + s);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after either success or failure, and asks the client to cancel requests
                // tagged with mContext.
                asyncHttpClient.cancelRequests(mContext, true);
            }
        });
    }
}
