/*
 * Collects a contact name and phone number for signing up to an activity, and shows the stored
 * user's name, gender and age beside the form. onCreate builds the views through initViews and
 * then reads the activity id from the launching intent. onClick checks both fields before submit
 * posts them with the stored login token. A reply coded 1 sets result 100 and closes the screen,
 * while any other code shows an already-registered message.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.struct.ZDStruct.UserInfoStruct;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Sign extends Activity implements OnClickListener {

	private Context mContext;
	private AsyncHttpClient asyncHttpClient;
	private TextView personal_info_name,personal_info_gender,personal_info_role;// 个人信息
	private EditText personal_info_district, personal_info_recivename;
	private TextView personal_info_telnum;
	private int act_id;

	/**
	 * One client is created per screen instance, and onFinish later uses this same client to
	 * cancel requests.
	 */
	public Activity_Sign() {
		asyncHttpClient = new AsyncHttpClient();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		this.setContentView(R.layout.activity_order);
		this.mContext = this;
		initViews();
		// The launching intent must carry extras, and getInt yields 0 if the "act_id" key is
		// absent.
		Bundle bundle = getIntent().getExtras();
		act_id = bundle.getInt("act_id");
	}

	private void initViews() {
		TextView tv = (TextView) findViewById(R.id.center_title_text);
		tv.setText("活动报名");
		ImageView left_back_btn = (ImageView) findViewById(R.id.left_back_btn);
		left_back_btn.setVisibility(View.VISIBLE);
		left_back_btn.setOnClickListener(this);

		personal_info_name = (TextView) findViewById(R.id.personal_info_name);// 姓名
		personal_info_gender = (TextView) findViewById(R.id.personal_info_gender);// 性别
		// Despite the field's name, this view is the birthday row and is filled with the kid's
		// age.
		personal_info_role = (TextView) findViewById(R.id.tv_birthday);// 年龄
		personal_info_district = (EditText) findViewById(R.id.personal_info_district);// 联系人
																							// 姓名
		personal_info_recivename = (EditText) findViewById(R.id.personal_info_recivename);// 联系方式
		personal_info_telnum = (TextView) findViewById(R.id.personal_info_telnum);// 电话
																						
		// The phone row is hidden because the contact number is typed into the recivename field
		// instead.
		findViewById(R.id.rl_personal_telnum_block).setVisibility(View.GONE);

		findViewById(R.id.tv_tijiao).setOnClickListener(this);

		ZhuDouDB mService = new ZhuDouDB(mContext);
		UserInfoStruct userInfostruct = mService.GetPersonalInfo(mContext);
		// With no stored profile, the name, gender and age views keep their layout defaults, but
		// the submit button is already wired above.
		if (userInfostruct == null) {
			return;
		}
		// Gender code 1 shows female, and every other value, including 0, shows male.
		if (1 == userInfostruct.kidGender) {// 性别
			personal_info_gender.setText("女");
		} else {
			personal_info_gender.setText("男");
		}
		personal_info_name.setText(userInfostruct.niceName);
		personal_info_role.setText(userInfostruct.kidAge);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_btn:
			finish();
			break;
		case R.id.tv_tijiao:// 提交
			String temp1 = personal_info_district.getEditableText().toString();
			if (Utils.isempty(temp1)) {
				Utils.ShowToast(mContext, "请填写联系人姓名");
				return;
			}
			String temp2 = personal_info_recivename.getEditableText().toString();
			if (Utils.isempty(temp2)) {
				Utils.ShowToast(mContext, "请填写联系方式");
				return;
			}
			// Only the length is tested: an 11-character entry passes, while 10 or 12 characters
			// show the error toast.
			if (personal_info_recivename.getEditableText().toString().length() != 11) {
				Utils.ShowToast(mContext, "请输入正确的联系方式");
				return;
			}
			submit();
			break;
		default:
			break;
		}
	}

	public void submit() {

		// The common request parameters come first, then the activity fields are added, with
		// act_id sent as a decimal string.
		RequestParams params = ProcessHttpPostParams.ProcessParams(mContext);
		params.put("act_id", act_id+"");
		params.put("token", LoginStatus.getLoginStatus(mContext).getToken());
		params.put("contact_name", personal_info_district.getEditableText().toString());
		params.put("contact_mobile", personal_info_recivename.getEditableText().toString());

		asyncHttpClient.post(null, SvrInfo.ONLINE_REGISTRATION, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				SvrInfo.SvrResultStruct svrresultstruct = null;
				try {
					svrresultstruct = SvrInfo.ProcessResultJsons(new JSONObject(response));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// response could not be parsed
				if (svrresultstruct == null) {
					return;
				}
				// Code 1 means the signup was accepted, and result code 100 lets the calling
				// screen detect that.
				if (svrresultstruct.code == 1) {
					Utils.ShowToast(mContext,"报名成功");
					Intent intent=new Intent();
					setResult(100, intent);
					finish();
				}else {
					Utils.ShowToast(mContext,"已报名活动");
				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failed request is only logged, so the user sees no message and can tap submit
				// again.
				Utils.LogLock(responseString);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so this cancel happens on every
				// completed request.
				asyncHttpClient.cancelRequests(mContext, true);
			}
		});
	}
}
