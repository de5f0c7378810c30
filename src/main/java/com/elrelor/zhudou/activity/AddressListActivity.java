/*
 * Shows the user's delivery addresses from the local AddressDB in a list, with an edit mode for
 * picking and deleting several at once. The address field is the one list that the adapter, the
 * click handlers and the Handler all share. Each AddressInfo's ischeck flag holds its selection,
 * while checknum and deleteall hold the count and the select-all state. A delete sends the joined
 * ids through RequestService, and on reply code 100 the Handler removes those rows from AddressDB
 * and keeps the rest. When the local list is empty, onResume asks RequestService for the list, and
 * code 300 fills it.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.bean.AddressInfo;
import com.elrelor.zhudou.datasave.AddressDB;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends Activity implements View.OnClickListener {
	private ListView listView;
	private Button add_button;
	/**
	 * Rows shown by MyAdapter, which reads them by position; several callers check it for null
	 * before use.
	 */
	private List<AddressInfo> address;
	/**
	 * Rows left unchecked at the last delete confirmation; they become the contents of address on
	 * reply 100.
	 */
	private List<AddressInfo> list;
	/**
	 * Rows checked at the last delete confirmation; each is removed from AddressDB on reply 100.
	 */
	private List<AddressInfo> deleteList;
	private MyAdapter adapter = null;
	private int newDefaultPosition = 0;
	private Context mContext;
	private TextView right_text;
	private ImageView dizhi;
	private RelativeLayout rl_delete;
	private ImageView iv_checkall;
	private TextView tv_checknum;
	private TextView tv_delete;
	/**
	 * Number of rows whose ischeck is true, shown as 已选(n); a delete needs it above zero.
	 */
	private int checknum;
	/**
	 * True while every row is checked; getView then forces each drawn row's ischeck to true.
	 */
	private boolean deleteall;
	/**
	 * Edit mode, which shows the delete bar and each row's checkbox.
	 */
	private boolean isedite;
	private String tag;
	private ImageView progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		Utils.settitle_normal(this);
		setContentView(R.layout.myset_address);
		mContext = this;
		// Optional extra naming the caller; only "CheckOutActivity" changes behaviour, below.
		tag = getIntent().getStringExtra("tag");
		TextView center_title_text = (TextView) findViewById(R.id.center_title_text);
		center_title_text.setText("地址管理");
		ImageView lefttext = (ImageView) findViewById(R.id.left_back_btn);
		progressBar = (ImageView) findViewById(R.id.progressBar);
		lefttext.setVisibility(View.VISIBLE);
		lefttext.setOnClickListener(this);
		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setText("编辑");
		right_text.setOnClickListener(this);
		right_text.setVisibility(View.VISIBLE);

		listView = (ListView) findViewById(R.id.myset_address_listView1);
		dizhi = (ImageView) findViewById(R.id.dizhi);

		rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
		iv_checkall = (ImageView) findViewById(R.id.iv_checkall);
		tv_checknum = (TextView) findViewById(R.id.tv_checknum);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_delete.setOnClickListener(this);
		iv_checkall.setOnClickListener(this);


		// Initial load; onResume uses whether this is empty to decide if it must reload on first
		// resume.
		address = AddressDB.getInstance(mContext).queryAddress();
		adapter = new MyAdapter(getBaseContext());
		listView.setAdapter(adapter);

		add_button = (Button) findViewById(R.id.myset_address_linear);
		add_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Allows at most five addresses; a null list counts as having room.
				if(address != null && address.size()>=5){
					Utils.ShowToast(mContext, "最多只能添加5个收货地址哦");
				}else{
					Intent intent = new Intent(AddressListActivity.this,EditAddressActivity.class);
					startActivity(intent);
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final AddressInfo info = address.get(position);
				new AlertDialog.Builder(AddressListActivity.this)
						.setTitle("删除收货地址")
						.setMessage("确定删除这个收货地址吗?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {

							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create().show();
				return true;
			}
		});
		// Only when opened from checkout does tapping a row pick it: the row's position in the
		// current address order is returned under "position" with RESULT_OK, and the screen
		// closes.
		if(null!=tag && tag.equals("CheckOutActivity")){
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					intent.putExtra("position",position);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The edit toggle is hidden when there is nothing to edit.
		if (address == null || address.size() == 0){
			right_text.setVisibility(View.GONE);
		}else{
			right_text.setVisibility(View.VISIBLE);
		}
		// The first onResume only counts when onCreate has just loaded a non-empty list; an empty
		// first load and every later resume (count 1, 2, …) reload from AddressDB, e.g. after
		// returning from EditAddressActivity.
		if(count >= 1 || address == null || address.size() == 0){
			Log.e("test", "count----------" + count);
			if(address != null)
				address.clear();
			address = AddressDB.getInstance(mContext).queryAddress();
			if (address != null && address.size() != 0) {
				dizhi.setVisibility(View.GONE);
				right_text.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				if(adapter != null){
					adapter = null;
				}
				// A fresh adapter is set so the list shows the reloaded field.
				adapter = new MyAdapter(getBaseContext());
				listView.setAdapter(adapter);
			} else {
				dizhi.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				// The local store is empty, so the list is requested from the server, and the
				// reply comes back through handler.
				RequestService.getAddresslist(mContext, handler);
			}
			// A reloaded list starts with no selection, so the counter and the select-all box are
			// reset to match.
			checknum = 0;
			tv_checknum.setText("已选(" + checknum + ")");
			deleteall = false;
			iv_checkall.setImageResource(R.drawable.checkbox_false);
		}
		count++;
	}

	/**
	 * Counts onResume calls; it is declared here but is an instance field like the rest.
	 */
	int count = 0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_back_btn://返回
				finish();
				break;
			case R.id.right_text://编辑，完成
				// Toggles edit mode; leaving it hides the delete bar but keeps each row's ischeck
				// and checknum as they are.
				if(!isedite){
					isedite = true;
					rl_delete.setVisibility(View.VISIBLE);
					right_text.setText("完成");
				}else{
					isedite = false;
					rl_delete.setVisibility(View.GONE);
					right_text.setText("编辑");
				}
				// Redraw so getView shows or hides the row checkboxes to match isedite.
				adapter.notifyDataSetChanged();
				break;
			case R.id.iv_checkall://全选
				if(!deleteall){
					deleteall = true;
					// Select-all sets the count and each row's ischeck for every row; clearing it
					// also resets each row's ischeck so no stale selection reaches the delete loop.
					checknum  = address.size();
					for (int i = 0; i < address.size(); i++) {
						address.get(i).ischeck = true;
					}
					tv_checknum.setText("已选(" + checknum + ")");
					iv_checkall.setImageResource(R.drawable.checkbox_true);
				}else{
					deleteall = false;
					checknum = 0;
					tv_checknum.setText("已选("+checknum+")");
					iv_checkall.setImageResource(R.drawable.checkbox_false);
					for (int i = 0; i < address.size(); i++) {
						address.get(i).ischeck = false;
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.tv_delete:
				// The server is asked first, and local rows are removed only after reply 100, so a
				// network connection is required.
				if(checknum>0){
					if(!Utils.isNetworkAvailable(mContext)){
						Utils.ShowToast(mContext,"无法删除,请检查网络连接");
						return;
					}
					final Dialog dg = new Dialog(mContext, R.style.custom_dialog);
					LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
					View promptsView = mLayoutInflater.inflate(R.layout.dialog_sure, null);

					TextView content = (TextView) promptsView.findViewById(R.id.content);
					content.setText("确定删除吗?");
					Button btnQD = (Button) promptsView.findViewById(R.id.btnQD);
					Button btnQX = (Button) promptsView.findViewById(R.id.btnQX);
					// btnQX carries the confirm label and runs the delete; btnQD carries the
					// cancel label and only dismisses the dialog.
					btnQX.setText("确定");
					btnQD.setText("取消");
					btnQX.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							list = new ArrayList<AddressInfo>();
							deleteList = new ArrayList<AddressInfo>();
							// Builds a comma-separated id string while splitting rows into
							// deleteList (checked) and list (kept), both in address order; for
							// example, checked ids 3 and 7 give "3,7".
							String id = "";
							for (int i = 0; i < address.size(); i++) {
								if(address.get(i).ischeck){
									if(Utils.isempty(id)){
										id = address.get(i).id;
									}else{
										id = id + "," + address.get(i).id;
									}
									deleteList.add(address.get(i));
								}else{
									list.add(address.get(i));
								}
							}
							// The progress indicator stays up until the handler dismisses it.
							Utils.showDialog(mContext, progressBar);
							RequestService.deleteaddress(mContext, id, handler);
							dg.dismiss();
						}
					});
					btnQD.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dg.dismiss();
						}
					});

					dg.setContentView(promptsView);
					dg.show();
				}else{
					Utils.ShowToast(AddressListActivity.this, "请选择需要删除的地址");
				}

				break;

			default:
				break;
		}
	}

	/**
	 * Reads the activity's address field on every call, so refilling or replacing that field and
	 * then calling notifyDataSetChanged refreshes the list; rows are identified by position only.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return address != null ? address.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates and caches child views once per row view; recycled views reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.myset_adress_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.myset_address_item_name);
				viewHolder.listViewItem = (LinearLayout) convertView.findViewById(R.id.listview_item);
				viewHolder.provinces = (TextView) convertView.findViewById(R.id.myset_address_item_provinces);
				viewHolder.phone = (TextView) convertView.findViewById(R.id.myset_address_phone);
				viewHolder.loading_checkbox = (TextView) convertView.findViewById(R.id.loading_checkbox);
				viewHolder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
				viewHolder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			AddressInfo info = address.get(position);
			viewHolder.name.setText(info.name);
			viewHolder.provinces.setText(info.province + info.city + info.area + info.address);
			viewHolder.phone.setText(info.mobile);
			viewHolder.listViewItem.setTag(address.get(position).id);
			// isDefault == 1 marks the default address and shows its badge.
			if (info.isDefault == 1) {
				viewHolder.loading_checkbox.setVisibility(View.VISIBLE);
			} else {
				viewHolder.loading_checkbox.setVisibility(View.GONE);
			}
			if(isedite)
				viewHolder.iv_check.setVisibility(View.VISIBLE);
			else
				viewHolder.iv_check.setVisibility(View.GONE);
			// While select-all is on, drawing a row also writes ischeck = true into it, so the
			// flags match the checkbox images.
			if(deleteall){
				viewHolder.iv_check.setImageResource(R.drawable.checkbox_true);
				address.get(position).ischeck = true;
			}else{
				if (info.ischeck) {
					viewHolder.iv_check.setImageResource(R.drawable.checkbox_true);
				} else {
					viewHolder.iv_check.setImageResource(R.drawable.checkbox_false);
				}
			}
			// Listeners are set again on each bind so that a recycled view acts on its current
			// position. Edit passes the row's AddressInfo as a Serializable extra, and onResume
			// reloads afterwards.
			viewHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddressListActivity.this,EditAddressActivity.class);
					intent.putExtra("AddressInfo", (Serializable) address.get(position));
					startActivity(intent);
				}
			});

			// The counter is adjusted from the old ischeck before the flag is flipped. Unchecking
			// a row clears select-all, and checking the last unchecked one sets it; for example,
			// with 3 rows and 2 checked, checking the third makes checknum 3 and turns select-all
			// on.
			viewHolder.iv_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(address.get(position).ischeck){
						if(deleteall){
							deleteall = false;
							iv_checkall.setImageResource(R.drawable.checkbox_false);
						}
						checknum --;
					}else{
						checknum ++;
						if(checknum == address.size()){
							deleteall = true;
							iv_checkall.setImageResource(R.drawable.checkbox_true);
						}
					}
					tv_checknum.setText("已选(" + checknum + ")");
					address.get(position).ischeck = !address.get(position).ischeck;
					adapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView name, provinces, phone, loading_checkbox;
			LinearLayout listViewItem;
			ImageView iv_check;
			ImageView iv_edit;
		}
	}

	/**
	 * Runs RequestService replies on the thread that created it and updates the list and views;
	 * msg.what picks the case.
	 */
	Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Server accepted the delete, so the same rows are now removed locally.
				case 100:
					for (int i = 0; i < deleteList.size(); i++) {
						AddressDB.getInstance(mContext).deleteAddress(deleteList.get(i));
					}
					// If rows remain and the first is not the default, it is made the default
					// through RequestService and the progress indicator stays up. Otherwise the
					// indicator is closed here with a success toast.
					if (list != null && list.size() > 0) {
						if (list.get(0).isDefault == 0) {
							RequestService.defaultaddress(mContext, list.get(0).id, 1, handler);
						}else{
							Utils.dismissDialog(mContext,progressBar);
							Utils.ShowToast(mContext, "删除成功");
						}
					}else{
						Utils.dismissDialog(mContext,progressBar);
						Utils.ShowToast(mContext, "删除成功");
					}
					// address is refilled in place from list, so the adapter still reads the same
					// list; edit mode and the selection are then reset.
					address.clear();
					address.addAll(list);
					checknum = 0;
					deleteall = false;
					rl_delete.setVisibility(View.GONE);
					isedite = false;
					right_text.setText("编辑");
					tv_checknum.setText("已选("+checknum+")");
					// With no rows left, the empty image replaces the list and the edit toggle is
					// hidden.
					if (address.size() <= 0) {
						dizhi.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						right_text.setVisibility(View.GONE);
					}else{
						adapter.notifyDataSetChanged();
					}
					break;
				// Shows the empty state without changing address.
				case 200:
					dizhi.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					right_text.setVisibility(View.GONE);
					break;
				case 300:
					// A null or empty address gets a new list built from a non-empty result;
					// otherwise the existing list is refilled in place. A null or empty result
					// leaves the current rows unchanged, and in the first branch the empty state
					// stays visible.
					ArrayList<AddressInfo> addresslist = (ArrayList<AddressInfo>) msg.obj;
					if (address == null || address.size() == 0) {
						dizhi.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						right_text.setVisibility(View.GONE);
						if (addresslist != null && addresslist.size() > 0) {
							address = new ArrayList<AddressInfo>();
							address.addAll(addresslist);
							dizhi.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							right_text.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						}
					} else {
						if (addresslist != null && addresslist.size() > 0) {
							address.clear();
							address.addAll(addresslist);
							dizhi.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							right_text.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						}
					}
					break;
				// Clears every local row, asks the server for the list again (answered through
				// this handler), and closes the progress indicator with a success toast.
				case 103:
					AddressDB.getInstance(mContext).deleteAllAddress();
					RequestService.getAddresslist(mContext, handler);
					Utils.dismissDialog(mContext, progressBar);
					Utils.ShowToast(mContext, "删除成功");
					break;
				default:
					break;
			}
		};
	};


	
}
