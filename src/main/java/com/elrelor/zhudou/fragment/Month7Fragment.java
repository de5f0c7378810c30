/*
 * Shows a pull-to-refresh list of goods, filled first from the local ZhuDouDB1 cache and then from
 * pages fetched through RequestService, along with a shopping-cart count badge. Each request posts
 * its result to the handler field. The handler merges the page into goodsList, which the adapter
 * shares, and turns paging on or off. parsederivativelists keeps the latest page so onLoadMore can
 * ask for the next one. The badge is kept current by onResume, by the login result, and by a
 * broadcast receiver that is registered in onCreateView and removed in onDestroy.
 */
package com.elrelor.zhudou.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.widget.XListView;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.GoodsDetailActivity;
import com.elrelor.zhudou.activity.Login_Activity;
import com.elrelor.zhudou.activity.ShopCarActivity;
import com.elrelor.zhudou.adapter.GoodsListViewAdapter;
import com.elrelor.zhudou.bean.GoodsBean;
import com.elrelor.zhudou.data.Parsederivativelists;
import com.elrelor.zhudou.datasave.ZhuDouDB1;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class Month7Fragment extends Fragment {
	private ArrayList<GoodsBean> goodsList;
	private GoodsListViewAdapter goodsListAdapter;
	private XListView lv_yanshen;
	private TextView tv_shopcar_num;
	private ImageView iv_empty, iv_net;
	private RelativeLayout rl_shopcar;
	private ShopCarReciver shopCarReciver;
	private Context mContext;
	private String tag = "Month7Fragment";
	/**
	 * Holds the latest page response and stays null until the first response arrives; onLoadMore
	 * then falls back to requesting page 1.
	 */
	private Parsederivativelists parsederivativelists;
	private ImageView progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_yansheng, container,
				false);
		lv_yanshen = (XListView) view.findViewById(R.id.lv_yanshen);
		tv_shopcar_num=(TextView)view.findViewById(R.id.m_list_num);
		iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
		rl_shopcar=(RelativeLayout)view.findViewById(R.id.rl_shopcar);
		iv_net = (ImageView) view.findViewById(R.id.iv_net);
		progressBar =  (ImageView) view.findViewById(R.id.progressBar);
		// onCreateView can run again on the same instance when its view is rebuilt, so an earlier
		// receiver is removed first to avoid registering twice.
		if (shopCarReciver != null) {
			mContext.unregisterReceiver(shopCarReciver);
		}
		shopCarReciver = new ShopCarReciver();
		IntentFilter filter = new IntentFilter(SvrInfo.SHOPCARRECEIVER);
		mContext.registerReceiver(shopCarReciver, filter);
		// Cached goods are shown at once; a null result becomes an empty list so the adapter and
		// handler can always add to it.
		goodsList = (ArrayList<GoodsBean>) ZhuDouDB1.getInstance(mContext)
				.requryOnlineGoods(1);
		if (goodsList == null) {
			goodsList = new ArrayList<GoodsBean>();
		}
		goodsListAdapter = new GoodsListViewAdapter(mContext, goodsList);
		lv_yanshen.setAdapter(goodsListAdapter);
		// Load-more stays off until the first network response, which the handler uses to turn it
		// on.
		lv_yanshen.setPullLoadEnable(false, true);
		// With a network, the empty image acts as the list's empty view; offline, the no-network
		// image appears only when nothing was cached.
		if (Utils.isNetworkAvailable(mContext)) {
			lv_yanshen.setEmptyView(iv_empty);
			iv_net.setVisibility(View.GONE);
		} else {
			if (goodsList == null || goodsList.size() == 0) {
				iv_net.setVisibility(View.VISIBLE);
			} else {
				iv_net.setVisibility(View.GONE);
			}
		}
		iv_net.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Utils.isNetworkAvailable(mContext)) {
					iv_net.setVisibility(View.GONE);
					lv_yanshen.setEmptyView(iv_empty);
					RequestService.getderivativelists(mContext, handler, 1, 15,
							1);
				}
			}
		});

		lv_yanshen.setPullRefreshEnable(true);
		lv_yanshen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						GoodsDetailActivity.class);
				Bundle bundle = new Bundle();
				// The clicked position is shifted down by one to index goodsList, so position 1
				// opens goodsList.get(0).
				bundle.putSerializable("goods", (Serializable) goodsList.get(position - 1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		lv_yanshen.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (Utils.isNetworkAvailable(mContext)) {
					RequestService.getderivativelists(mContext, handler, 1, 15,
							1);
				} else {
					lv_yanshen.stopRefresh();
					Utils.ShowToast(mContext, "没有可用网络");
				}
			}

			@Override
			public void onPullRefreshTime() {
			}

			@Override
			public void onLoadMore() {
				if (Utils.isNetworkAvailable(mContext)) {
					// The third argument is the page number; for example, after page 2 loaded and
					// was not the last, page 3 is requested, while a last page or a pageNumber of
					// 0 or less just ends the load-more spinner.
					if (parsederivativelists == null) {
						RequestService.getderivativelists(mContext, handler, 1,
								15, 1);
					} else if (parsederivativelists.lastPage
							|| parsederivativelists.pageNumber <= 0) {
						lv_yanshen.stopLoadMore();
					} else {
						RequestService.getderivativelists(mContext, handler,
								parsederivativelists.pageNumber + 1, 15, 1);
					}
				} else {
					Utils.ShowToast(mContext, "没有可用网络");
					lv_yanshen.stopLoadMore();
				}
			}
		});

		iv_empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Utils.showDialog(mContext,progressBar);
				RequestService.getderivativelists(mContext, handler, 1, 15, 1);
			}
		});
		// Page 1 is fetched every time the view is created, and its firstPage response replaces
		// the cached entries.
		RequestService.getderivativelists(mContext, handler, 1, 15, 1);
		rl_shopcar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An empty token means no login, so the login screen opens instead of the cart.
				if (Utils.isempty(LoginStatus.getLoginStatus(mContext)
						.getToken())) {
					tologin();
				} else {
					Intent intent = new Intent(mContext, ShopCarActivity.class);
					startActivity(intent);
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(Utils.isempty(LoginStatus.getLoginStatus(mContext)
				.getToken())){
			tv_shopcar_num.setVisibility(View.GONE);
		}else{
			tv_shopcar_num.setVisibility(View.VISIBLE);
			setShopCarNum();
		}
	}

	private void tologin() {
		Intent intent = new Intent(mContext, Login_Activity.class);
		intent.putExtra("tag", tag);
		// Started for a result so onActivityResult can show the badge once login succeeds.
		startActivityForResult(intent, Login_Activity.requestCode);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView.
		mContext.unregisterReceiver(shopCarReciver);
	}

	/**
	 * Created with the fragment, so it is bound to the looper of the constructing thread; only
	 * messages with what == 100 are handled.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				Utils.dismissDialog(mContext,progressBar);
				lv_yanshen.setPullLoadEnable(true, false);
				parsederivativelists = (Parsederivativelists) msg.obj;
				if (parsederivativelists != null) {
					// A first page replaces the list, and later pages append to it.
					if (parsederivativelists.firstPage) {
						goodsList.clear();
					}
					for (int i = 0; i < parsederivativelists.list.size(); i++) {
						// Only entries with status 1 are kept; a page of 15 with 3 other statuses
						// adds 12 rows.
						if (parsederivativelists.list.get(i).status == 1) {
							goodsList.add((GoodsBean) parsederivativelists.list.get(i));
						}
					}
					goodsListAdapter.notifyDataSetChanged();
				}
				// Both spinners stop even when msg.obj is null, so a failed response still ends
				// the pull gesture.
				lv_yanshen.stopRefresh();
				lv_yanshen.stopLoadMore();
				// Reaching the last page turns load-more off again.
				if (parsederivativelists != null && parsederivativelists.lastPage) {
					lv_yanshen.setPullLoadEnable(false, true);
				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code hides the badge.
		if (resultCode == Login_Activity.resultCode) {
			tv_shopcar_num.setVisibility(View.VISIBLE);
			setShopCarNum();
		} else {
			tv_shopcar_num.setVisibility(View.GONE);
		}
	}

	private void setShopCarNum(){
		// A count of 120 shows "99+" at size 9, while a count of 5 shows "5" at size 12.
		if(ZhuDouDB1.getInstance(mContext).getGoodsNumberAll(mContext)>=99){
			tv_shopcar_num.setTextSize(9);
			tv_shopcar_num.setText("99+");
		}else{
			tv_shopcar_num.setTextSize(12);
			tv_shopcar_num.setText(ZhuDouDB1.getInstance(mContext).getGoodsNumberAll(mContext)+"");
		}
	}
	
	class ShopCarReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
				// Redraws the badge whenever a SvrInfo.SHOPCARRECEIVER broadcast arrives.
				setShopCarNum();

		}
	}
}
