/*
 * Shows the shopping cart stored in the local ZhuDouDB1 database as a list and lets the user
 * either select rows for checkout or switch to an edit mode that deletes them. initData reloads
 * the rows, picks ShopAdapter or ShopEditAdapter by isEditStatus, and asks RequestService for
 * current goods status, showing a progress dialog until the handler gets message 100. The adapters
 * report the total price, the select-all state and the selected count back through that same
 * handler (messages 10, 11, 12). The selections live in each adapter's static getIsSelected map
 * and are read here by row index. A connectivity receiver reloads the cart when the network
 * returns.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.ShopAdapter;
import com.elrelor.zhudou.adapter.ShopEditAdapter;
import com.elrelor.zhudou.bean.GoodsBean;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.datasave.ZhuDouDB1;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.utils.Utils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShopCarActivity extends Activity {

	private Context mContext;
	private ListView listView;
	private TextView popTotalPrice, popCheckOut, mEdit, mSeclectedNum;
	private List<GoodsBean> list;
	private CheckBox checkBox;
	/**
	 * Tells the next select-all click which way to go: true selects, false deselects.
	 */
	private boolean flag = true;
	private ShopAdapter adapter;
	private ShopEditAdapter editAdapter;
	private ImageView left_back_btn, iv_nodata;
	/**
	 * counts is how many times onResume has run, so the first resume can skip a reload;
	 * selectedCount mirrors the last count sent with message 12.
	 */
	private int selectedCount, counts;
	private boolean isEditStatus = false;
	private LinearLayout ll_price;
	private Dialog dg;
	/**
	 * Counts disconnect broadcasts since the last connection, so the network dialog appears only
	 * on the first one.
	 */
	private int connectCounts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_shop_car);
		mContext = this;
		initViews();
		initData();

		IntentFilter connectFilter = new IntentFilter();
		connectFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(connectReceiver, connectFilter);
		MobclickAgent.onEvent(mContext, "shopcaractivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has already loaded the data, so the first resume skips it. Example: counts is 0
		// on the first resume, so there is no reload and counts becomes 1; returning from checkout
		// finds counts 1 and reloads.
		if (counts > 0) {
			initData();
		}
		counts++;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dg != null && !isFinishing()) {
			dg.dismiss();
		}
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(connectReceiver);
	}

	private void initViews() {
		checkBox = (CheckBox) findViewById(R.id.all_check);
		listView = (ListView) findViewById(R.id.main_listView);
		popTotalPrice = (TextView) findViewById(R.id.shopTotalPrice);
		popCheckOut = (TextView) findViewById(R.id.checkOut);
		mEdit = (TextView) findViewById(R.id.tv_edit);
		mSeclectedNum = (TextView) findViewById(R.id.tv_seclect_num);
		left_back_btn = (ImageView) findViewById(R.id.left_back_btn);
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		ll_price = (LinearLayout) findViewById(R.id.ll_price);

		ClickListener listener = new ClickListener();
		checkBox.setOnClickListener(listener);
		popCheckOut.setOnClickListener(listener);
		mEdit.setOnClickListener(listener);
		left_back_btn.setOnClickListener(listener);
		dg = new Dialog(mContext, R.style.custom_dialog);
		View progress_view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_progresssbar, null);
		dg.setContentView(progress_view);

		// Pressing back while the loading dialog is shown closes both the dialog and the activity.
		dg.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					dialogInterface.dismiss();
					finish();
				}
				return false;
			}
		});

	}

	private void initData() {
		if (list != null) {
			list.clear();
		}
		// Drops pending total, select-all and count messages from the previous adapter, so they
		// can't overwrite the reset values set below.
		handler.removeMessages(10);
		handler.removeMessages(11);
		handler.removeMessages(12);
		checkBox.setChecked(false);
		flag = true;
		selectedCount = 0;
		popTotalPrice.setText("￥0");
		mSeclectedNum.setText("全选");
		list = ZhuDouDB1.getInstance(this).requryShopCarGoods();

		if (list == null || list.size() == 0) {
			iv_nodata.setVisibility(View.VISIBLE);
			mEdit.setVisibility(View.GONE);
		} else {
			iv_nodata.setVisibility(View.GONE);
			mEdit.setVisibility(View.VISIBLE);
			if (!isEditStatus) {
				// A new adapter is built on every reload, so all selections start cleared.
				adapter = new ShopAdapter(this, list, handler, R.layout.main_item);
				listView.setAdapter(adapter);
			} else {
				editAdapter = new ShopEditAdapter(this, list, handler,
						R.layout.edit_shopcar_item);
				listView.setAdapter(editAdapter);
			}
			if (Utils.isNetworkAvailable(mContext)) {
				// Joins the row ids with commas. Example: ids 5, 8 and 9 give "5,8,9".
				StringBuffer pids = new StringBuffer();
				for (int i = 0; i < list.size(); i++) {
					if (i == 0) {
						pids.append(list.get(i).id);
					} else {
						pids.append(",");
						pids.append(list.get(i).id);
					}
				}
				RequestService.getGoodstatus(this, pids.toString(), handler);
				if (dg != null && !isFinishing()) {
					dg.show();
				}
			}
		}
	}

	/***
	 * 根据获取的坐标 检查跳转到结算界面
	 */
	private void goCheckOut() {
		// Adds up goodsnum over the selected rows. Example: rows 0 and 2 with quantities 3 and 4
		// give count 7. If the sum is above Constant.max_order_item, only a toast is shown and
		// nothing is passed on.
		int count = 0;
		List<GoodsBean> checkList = new ArrayList<>();
		String indexStr = deleteOrCheckOutShop();
		String[] array = indexStr.split(",");
		for (String index_str : array) {
			int pos = Integer.valueOf(index_str);

			GoodsBean goods = list.get(pos);

			count += goods.goodsnum;
			checkList.add(goods);
		}
		Log.e("test", "结算的总数量---" + count + ",结算的种类---" + checkList.size());
		if (count > Constant.max_order_item) {
			Utils.ShowToast(mContext, "总下单量一次不能超过"
					+ Constant.max_order_item + "件");
			return;
		}
		Intent intent = new Intent(ShopCarActivity.this, CheckOutActivity.class);
		Bundle bundle = new Bundle();
		// The selected GoodsBean objects go to CheckOutActivity under the key "checkList".
		bundle.putSerializable("checkList", (Serializable) checkList);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/***
	 * 点击全选和全部反选
	 */
	private void selectedAll() {
		checkBox.setChecked(flag);
		if (list == null) {
			return;
		}
		// In normal mode only rows with status 1 and no stock list yet or a first stock quantity
		// above 1 are toggled. In edit mode every row is toggled.
		if (!isEditStatus) {
			if (flag) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).status == 1 && (list.get(i).stockList == null || list.get(i).stockList.size() == 0
							|| list.get(i).stockList.get(0).quantity > 1)) {
						ShopAdapter.getIsSelected().put(i, flag);
					}
				}
				// Flip the direction so the next click does the opposite.
				flag = false;
			} else {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).status == 1 && (list.get(i).stockList == null || list.get(i).stockList.size() == 0
							|| list.get(i).stockList.get(0).quantity > 1)) {
						ShopAdapter.getIsSelected().put(i, flag);
					}
				}
				flag = true;
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			if (flag) {
				for (int i = 0; i < list.size(); i++) {
					ShopEditAdapter.getIsSelected().put(i, flag);
				}
				flag = false;
			} else {
				for (int i = 0; i < list.size(); i++) {
					ShopEditAdapter.getIsSelected().put(i, flag);
				}
				flag = true;
			}
			if (editAdapter != null) {
				editAdapter.notifyDataSetChanged();
			}
		}

	}

	/***
	 * 返回要结算对象的位置索引
	 */
	private String deleteOrCheckOutShop() {
		// Builds the indexes of selected rows from the active adapter's map. Example: with rows 0
		// and 3 selected it returns "0,3". With nothing selected it returns null, so callers check
		// selectedCount or null first.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (!isEditStatus) {
				if (ShopAdapter.getIsSelected().get(i)) {
					buffer.append(i);
					buffer.append(",");
				}
			} else {
				if (ShopEditAdapter.getIsSelected().get(i)) {
					buffer.append(i);
					buffer.append(",");
				}
			}
		}
		if (buffer.length() > 0) {
			buffer.deleteCharAt(buffer.length() - 1);
			return buffer.toString();
		}
		return null;
	}

	private void showDialogDelete(String str) {
		final String[] delShopIndex = str.split(",");

		final Dialog Code_dialog = new Dialog(this, R.style.custom_dialog);
		View Code_dialog_view = LayoutInflater.from(this).inflate(
				R.layout.dialog_exitaccount, null);
		Button sure_btn = (Button) Code_dialog_view
				.findViewById(R.id.btn_sure);
		Button cancel_btn = (Button) Code_dialog_view
				.findViewById(R.id.btn_cancle);
		TextView content = (TextView) Code_dialog_view
				.findViewById(R.id.content);
		content.setText("您确定删除选中商品吗？");
		Code_dialog.setContentView(Code_dialog_view);
		Code_dialog.show();

		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();
			}
		});

		sure_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes from the highest index down, so that removing a row does not shift the
				// indexes still waiting to be deleted.
				for (int k = delShopIndex.length - 1; k >= 0; k--) {
					int pos = Integer.valueOf(delShopIndex[k]);
					if (pos >= list.size()) {
						pos = 0;
					}
					GoodsBean goods = list.get(pos);
					// 从list中清除并更新数据库字段
					list.remove(goods);
					// The row stays in the database but gets quantity "0" and its cart flag
					// cleared, so requryShopCarGoods no longer returns it.
					ZhuDouDB1.getInstance(mContext).updateNum(mContext, goods.id,
							"0");
					ZhuDouDB1.getInstance(mContext).updateIsShopCar(mContext,
							goods.id, 0);
				}
				// Reloading rebuilds the adapter and resets the price, the count and the
				// select-all box.
				initData();
				Code_dialog.dismiss();
			}
		});
	}

	private final class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.all_check) {
				selectedAll();
			} else if (v.getId() == R.id.checkOut) {
				// selectedCount comes from the adapter through message 12. In edit mode the same
				// button deletes, otherwise it checks out.
				if (selectedCount > 0) {
					if (isEditStatus) {
						String indexStr = deleteOrCheckOutShop();
						showDialogDelete(indexStr);
					} else {
						goCheckOut();
					}
				} else {
					Toast.makeText(mContext, "您还没有选择任何商品", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (v.getId() == R.id.left_back_btn) {
				finish();
			} else if (v.getId() == R.id.tv_edit) {

				// Each switch reloads through initData, which swaps the adapter type and clears
				// every selection made in the other mode.
				if (isEditStatus) {
					isEditStatus = false;
					mEdit.setText("编辑");
					popCheckOut.setText("结算");
					popCheckOut.setBackgroundColor(getResources().getColor(
							R.color.color_4da85c));
					ll_price.setVisibility(View.VISIBLE);
					initData();
				} else {
					isEditStatus = true;
					mEdit.setText("完成");
					popCheckOut.setText("删除");
					popCheckOut.setBackgroundColor(getResources().getColor(
							R.color.red_D42323));
					ll_price.setVisibility(View.GONE);
					initData();
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/***
	 * 商品数量发生改变,需要更新ListView对应数据的数量
	 */
	public void editShopCar() {
		// Reads the quantity shown in each selected row and saves it to the database, using the
		// on-screen text as the source.
		String indexStr = deleteOrCheckOutShop();
		if (indexStr == null || indexStr.equals("")) {
			return;
		}
		String[] array = indexStr.split(",");
		for (String index_str : array) {
			int index = Integer.valueOf(index_str);
			int visiblePosition = listView.getFirstVisiblePosition();
			// ListView children cover only the visible rows, so the index is offset by the first
			// visible position. Example: row 7 with first visible row 5 is child 2.
			View view = listView.getChildAt(index - visiblePosition);
			TextView goodsNumber_txt = (TextView) view
					.findViewById(R.id.tv_number);
			Log.e("test", "当前的数量------=" + goodsNumber_txt.getText().toString());
			GoodsBean goods = list.get(index);
			ZhuDouDB1.getInstance(mContext).saveGoodsNumber(this, goods,
					goodsNumber_txt.getText().toString());
		}
	}

	BroadcastReceiver connectReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectMgr = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
			// 网连接成功
			if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
				connectCounts = 0;
				Utils.dismissNetWorkDialog();
				initData();
				// 获取商品状态
			} else {
				if (connectCounts == 0) {
					Utils.showNetWorkDialog(ShopCarActivity.this, mContext,
							handler, "很抱歉,当前您的网络请求超时,无法更新商品库存信息");
				}
				connectCounts++;
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10:
				Double price = (Double) msg.obj;
				DecimalFormat df = new DecimalFormat("######0.00");
				popTotalPrice.setText(("￥" + df.format(price)));
				break;
			case 11:
				// The adapter reports whether all rows are checked. flag is set to the opposite,
				// so the next click on the box reverses that state.
				flag = !((Boolean) msg.obj);
				checkBox.setChecked((Boolean) msg.obj);
				break;
			case 12:
				// The count arrives as a string. "0" shows the plain select-all label, any other
				// value shows "已选(n)".
				if (msg.obj.equals("0")) {
					selectedCount = 0;
					mSeclectedNum.setText("全选");
				} else {
					selectedCount = Integer.parseInt(msg.obj.toString());
					mSeclectedNum.setText("已选(" + msg.obj + ")");
				}
				break;
			case 100:
				// Copies status and stockList from each returned goods item onto every cart row
				// with the same id. These are the fields selectedAll checks in normal mode.
				ArrayList<GoodsBean> newList = (ArrayList<GoodsBean>) msg.obj;
				for (int i = 0; i < newList.size(); i++) {
					GoodsBean bean = newList.get(i);
					for (int j = 0; j < list.size(); j++) {
						GoodsBean oldObj = list.get(j);
						if (bean.id == oldObj.id) {
							oldObj.status = bean.status;
							oldObj.stockList = bean.stockList;
							list.set(j, oldObj);
						}
					}
				}
				if (dg != null && !isFinishing()) {
					dg.dismiss();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (editAdapter != null) {
					editAdapter.notifyDataSetChanged();
				}
				break;
			// Message 1000 reloads the whole cart.
			case 1000:
				initData();
				break;
			}
		}
	};

}
