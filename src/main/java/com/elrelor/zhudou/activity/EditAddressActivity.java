/*
 * Lets the user add a new delivery address, or edit one passed in the launching intent, then
 * checks the form and sends it to the server through RequestService, with handler receiving the
 * replies. onCreate picks the mode from the "AddressInfo" extra and fills myAddress. The region
 * field opens AddressChooseActivity, whose reply lands in onActivityResult. The save text and the
 * default button send requests from click. handler then clears the local AddressDB cache, asks for
 * a fresh address list, and closes the screen once message 300 arrives.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.bean.AddressInfo;
import com.elrelor.zhudou.datasave.AddressDB;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.utils.Utils;

import java.util.List;

public class EditAddressActivity extends Activity{

	private EditText Edtaddress;
	private EditText Edtname;
	private EditText Edtphone;
	private EditText Edtprince;
	
	private Context mContext;
	
	
	/**
	 * Cached addresses, read once in onCreate only to decide whether a newly added address should
	 * be sent as the default.
	 */
	private List<AddressInfo> addressList;
	/**
	 * Object the form is written into and then sent: a fresh instance in add mode, the intent's
	 * object in edit mode.
	 */
	private AddressInfo myAddress;
	
	/**
	 * True only when an "AddressInfo" extra was supplied; on save it selects exchangeaddress
	 * instead of addaddress.
	 */
	private  boolean isexchange;
	
	public static final int REQUESTCODE = 1;
	/**
	 * Result code that onActivityResult accepts from the region picker; the request code is not
	 * checked there, only this value.
	 */
	public static final int RESULTCODE = 2;
	
	private Button postBtn;
	/**
	 * Passed to addaddress on save. It becomes 1 when the cache is null or empty, so the first
	 * address a user creates is sent as the default.
	 */
	private int isDefault =0;
	
	private ImageView progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.my_set_buyaddress);
		mContext = this;
		
		TextView textview = (TextView)findViewById(R.id.center_title_text);
		
		ImageView ImgBack =(ImageView)findViewById(R.id.left_back_btn);
		progressBar = (ImageView) findViewById(R.id.progressBar);
		ImgBack.setVisibility(View.VISIBLE);
		ImgBack.setOnClickListener(click);
		
		TextView rightTextview = (TextView)findViewById(R.id.right_text);
		rightTextview.setVisibility(View.VISIBLE);
		rightTextview.setText("保存");
		rightTextview.setOnClickListener(click);
		
		addressList = AddressDB.getInstance(mContext)
				.queryAddress();
		if (addressList == null || addressList.size() == 0) {
			isDefault =1;
		}
		myAddress = new AddressInfo();

		Edtaddress = (EditText) findViewById(R.id.my_set_buyaddress_jiequ);
		Edtname = (EditText) findViewById(R.id.my_set_buyaddress_name);
		Edtphone = (EditText) findViewById(R.id.my_set_buyaddress_phone);
		Edtprince = (EditText) findViewById(R.id.my_set_buyaddress_sheng);
		postBtn = (Button) findViewById(R.id.my_set_address_checkbox);
		postBtn.setOnClickListener(click);

		Edtprince.setOnClickListener(click);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("AddressInfo")) {
			isexchange =true;
			textview.setText("编辑地址");
			myAddress = (AddressInfo)bundle.get("AddressInfo");
			
			Edtphone.setText(myAddress.mobile);
			Edtname.setText(myAddress.name);
			Edtaddress.setText(myAddress.address);
			// The region is shown here with no separators, while onActivityResult joins the parts
			// with spaces.
			Edtprince.setText(myAddress.province+myAddress.city+myAddress.area);
			// With the GONE below and in add mode, the default button is visible only while
			// editing an address whose isDefault is not 1.
			postBtn.setVisibility(View.VISIBLE);
			if(myAddress.isDefault == 1){
				postBtn.setVisibility(View.GONE);
				postBtn.setText("取消默认地址设置");
				postBtn.setBackgroundResource(R.drawable.whitebtnimg_bg);
				postBtn.setTextColor(getResources().getColor(R.color.topic_balck));
			}else{
				postBtn.setText("设置为默认地址");
				postBtn.setBackgroundResource(R.drawable.basegreenbg);
				postBtn.setTextColor(getResources().getColor(R.color.white));
			}
		}else{
			textview.setText("新增地址");
			postBtn.setVisibility(View.GONE);
		}
		
	}
	
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.left_back_btn:
				finish();
				break;
			case R.id.my_set_buyaddress_sheng:
				Intent intent = new Intent(EditAddressActivity.this,
						AddressChooseActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.my_set_address_checkbox:
				Utils.showDialog(mContext, progressBar);
				// Sends the opposite of the current flag (0 becomes 1, anything else becomes 0);
				// the local flag and button change only when handler receives 103.
				RequestService.defaultaddress(EditAddressActivity.this, myAddress.id, myAddress.isDefault == 0 ? 1:0 , handler);
				break;
			case R.id.right_text:
				// Checks run in this order, and the first failing one shows a toast and returns
				// with no request sent. For example, the one-letter name "A" passes the empty
				// check but stops at the 2 to 15 character rule.
				if(!Utils.isNetworkAvailable(mContext)){
					Utils.ShowToast(mContext, "没有可用网络");
					return;
				}
				
				if (Utils.isempty(Edtname.getEditableText()
						.toString()) ) {
					Utils.ShowToast(EditAddressActivity.this,
							"请输入收货人姓名");
					return;
				}
				if (Edtname.getEditableText().toString().length() < 2
						|| Edtname.getEditableText().toString()
								.length() > 15) {
					Utils.ShowToast(EditAddressActivity.this, "收货人姓名:2-15个字符限制");
					return;
				}
				if (Utils.isContainsEmoji(Edtname.getEditableText()
						.toString())) {
					Utils.ShowToast(mContext, "收货人姓名:存在非法字符,请重新输入");
					return;
				}
				if (Utils.isempty(Edtphone.getEditableText()
						.toString())) {
					Utils.ShowToast(EditAddressActivity.this, "请输入收货人联系方式");
					return;
				}
				if (!Utils.isPhoneNum(Edtphone.getEditableText()
						.toString())) {
					Utils.ShowToast(EditAddressActivity.this, "请输入正确的收货人联系方式");
					return;
				}
				if (Utils.isempty(Edtprince.getEditableText()
						.toString())) {
					Utils.ShowToast(EditAddressActivity.this, "请选择省份、城市、区县地址");
					return;
				}
				if (Utils.isempty(Edtaddress.getEditableText()
						.toString())) {
					Utils.ShowToast(EditAddressActivity.this, "请输入详细地址");
					return;
				}
				if (Edtaddress.getEditableText().toString().length() < 5
						|| Edtaddress.getEditableText().toString()
								.length() > 60) {
					Utils.ShowToast(EditAddressActivity.this, "收货人地址最少5个字,最多不能超过60个字");
					return;
				}
				if (Utils.isContainsEmoji(Edtaddress.getEditableText()
						.toString())) {
					Utils.ShowToast(mContext, "收货人地址:存在非法字符,请重新输入");
					return;
				}

				// Only these three fields are copied from the form; province, city and area
				// already come from onActivityResult or from the intent's object.
				myAddress.address = Edtaddress.getText().toString();
				myAddress.name = Edtname.getText().toString();
				myAddress.mobile = Edtphone.getText().toString();

				if(isexchange){
					Utils.showDialog(mContext, progressBar);
					RequestService.exchangeaddress(EditAddressActivity.this,myAddress, handler);
				}else{
					Utils.showDialog(mContext, progressBar);
					RequestService.addaddress(EditAddressActivity.this, myAddress,
							handler,isDefault);
				}
				break;
			default:
				break;
			}
			
		}
	};
	
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Messages 100 and 101 both empty the local address table and fetch the list again, so
			// the cache is rebuilt from the server after an add or an edit.
			case 100:
				AddressDB.getInstance(mContext).deleteAllAddress();
				RequestService.getAddresslist(mContext, handler);
				break;
			case 101:
				AddressDB.getInstance(mContext).deleteAllAddress();
				RequestService.getAddresslist(mContext, handler);
				break;
			case 103:// 默认地址切换完成
				// Flips the local flag and the button's text and colours to the state just set on
				// the server, then rebuilds the cache the same way as 100 and 101.
				if(myAddress.isDefault ==1){
					myAddress.isDefault =0;
					postBtn.setText("设置为默认地址");
					postBtn.setBackgroundResource(R.drawable.basegreenbg);
					postBtn.setTextColor(getResources().getColor(R.color.white));
					AddressDB.getInstance(mContext).deleteAllAddress();
					RequestService.getAddresslist(mContext, handler);
				}else{
					myAddress.isDefault =1;
					postBtn.setText("取消默认地址设置");
					postBtn.setBackgroundResource(R.drawable.whitebtnimg_bg);
					postBtn.setTextColor(getResources().getColor(R.color.topic_balck));
					AddressDB.getInstance(mContext).deleteAllAddress();
					RequestService.getAddresslist(mContext, handler);
				}
				break;
			case 300:
					Utils.ShowToast(EditAddressActivity.this, "操作成功");
					Utils.dismissDialog(mContext, progressBar);
					// Posting 600 instead of calling finish here lets the toast and the spinner
					// dismissal run first; the activity closes when 600 is handled.
					handler.sendEmptyMessage(600);
				break;
			case 600:
				finish();
				break;
			default:
				break;
			}
		};
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's province, city and area are stored in myAddress at once, so a later save
		// sends them even though the text field only displays them.
		if (resultCode == RESULTCODE) { // 省市区选择返回
			myAddress.province = data.getStringExtra("province");
			myAddress.city = data.getStringExtra("city");
			myAddress.area = data.getStringExtra("area");
			Edtprince.setText(myAddress.province + " " + myAddress.city + " "
					+ myAddress.area);
		}
	}

}
