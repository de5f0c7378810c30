/*
 * Lets the user pick a province and a city on two linked wheels and returns the pick as the
 * activity result. onCreate sets up the wheel listeners and the confirm and cancel buttons, then
 * calls RequestService.getAddress. The reply reaches handler as what 1000 carrying a
 * ParsePersonAddress, and handler fills the province wheel and the first province's cities. index1
 * and index2 follow the wheel positions. The confirm button reads them against pare.list to build
 * the "province", "city" and empty "area" extras.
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

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.data.ParsePersonAddress;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.widget.OnWheelChangedListener;
import com.elrelor.zhudou.widget.WheelView;
import com.elrelor.zhudou.widget.adapters.ArrayWheelAdapter;

/**
 * 收货地址的省市选择：取得省市列表后用两个滚轮选择，确定后把 province/city/area 返回给 EditAddressActivity
 */
public class AddressChooseActivity extends Activity {

	private Context mContext;
	private WheelView id_province;
	private WheelView id_city;
	private ParsePersonAddress pare;
	/**
	 * Current positions on the province and city wheels. Both start at 0, so confirming without
	 * scrolling picks the first province and its first city.
	 */
	private int index1 = 0, index2 = 0;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1000) {
				pare = (ParsePersonAddress) msg.obj;
				// An empty list leaves both wheels without adapters, and the confirm button then
				// returns without setting a result.
				if (pare.list.size() > 0) {
					id_province.setViewAdapter(new ArrayWheelAdapter<>(mContext, pare.list));
					id_city.setViewAdapter(new ArrayWheelAdapter<>(mContext, pare.list.get(0).list));
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.layout_addresschoose);
		mContext = this;
		id_province = (WheelView) findViewById(R.id.id_province);
		id_city = (WheelView) findViewById(R.id.id_city);
		id_province.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				index1 = newValue;
				// A new province resets the city index to 0, because the new city list can be
				// shorter than the one before it.
				index2 = 0;
				id_city.setViewAdapter(new ArrayWheelAdapter<>(mContext, pare.list.get(newValue).list));
				id_city.setCurrentItem(0);
			}
		});
		id_city.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				index2 = newValue;
			}
		});
		((Button) findViewById(R.id.btn_sure)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pare == null || pare.list.size() == 0) {
					return;
				}
				Intent data = new Intent();
				data.putExtra("province", pare.list.get(index1).name);
				// City is sent as an empty string when the chosen province has no cities or index2
				// is past the end of its list.
				data.putExtra("city", pare.list.get(index1).list.size() > index2
						? pare.list.get(index1).list.get(index2).name : "");
				data.putExtra("area", "");
				setResult(EditAddressActivity.RESULTCODE, data);
				finish();
			}
		});
		((Button) findViewById(R.id.btn_cancle)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The address list loads asynchronously. Until handler receives it, pare stays null and
		// the confirm button does nothing.
		RequestService.getAddress(mContext, handler);
	}
}
