/*
 * Shows a pull-to-refresh list of goods. It is filled first from the local ZhuDouDB1 cache through
 * requryOnlineGoods(5), then replaced or extended by pages fetched with
 * RequestService.getderivativelists, whose reply arrives as message 100 on the handler field. The
 * handler keeps parsederivativelists as the latest page, and onLoadMore reads it to choose the
 * next page number, so paging depends on that reply having arrived. A shop-cart badge shows the
 * cart count from ZhuDouDB1. It is refreshed on resume, after login returns, and whenever a
 * SvrInfo.SHOPCARRECEIVER broadcast reaches the receiver registered in onCreateView.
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

public class YanShengPinFragment extends Fragment {

	private Context mContext;
	private XListView lv_yanshen;
	private GoodsListViewAdapter   goodsListAdapter;
	private ImageView iv_empty,iv_net;
	/**
	 * Latest page reply stored by the handler. It is null until the first message 100 arrives, and
	 * while it is null load-more asks for page 1 again.
	 */
	private Parsederivativelists parsederivativelists;
	/**
	 * Backing list for goodsListAdapter. The handler clears or appends to this same instance
	 * before notifying the adapter, and item clicks read from it.
	 */
	private ArrayList<GoodsBean> goodsList;
	private TextView tv_shopcar_num;
	private ShopCarReciver shopCarReciver;
	private ImageView progressBar;
	private String tag="YanShengPinFragment";
	private RelativeLayout rl_shopcar;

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
		tv_shopcar_num=(TextView) view.findViewById(R.id.m_list_num);
		rl_shopcar=(RelativeLayout) view.findViewById(R.id.rl_shopcar);
		iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
		iv_net = (ImageView) view.findViewById(R.id.iv_net);

		progressBar = (ImageView)view.findViewById(R.id.progressBar);

		// onCreateView can run again on the same fragment instance, so a receiver left from an
		// earlier view is unregistered before a new one is registered; the last one is released in
		// onDestroy.
		if(shopCarReciver!=null){
			mContext.unregisterReceiver(shopCarReciver);
		}
		shopCarReciver = new ShopCarReciver();
		IntentFilter filter = new IntentFilter(SvrInfo.SHOPCARRECEIVER);
		mContext.registerReceiver(shopCarReciver, filter);

		// Cached goods are shown at once. A null result becomes an empty list, so the adapter and
		// the handler always have a list to work on. The argument 5 matches the last argument of
		// every getderivativelists call in this class.
		goodsList = ZhuDouDB1.getInstance(mContext).requryOnlineGoods(5);
		if(goodsList==null){
			goodsList = new ArrayList<GoodsBean>();
		}

		goodsListAdapter = new GoodsListViewAdapter(mContext, goodsList);

		lv_yanshen.setAdapter(goodsListAdapter);
		lv_yanshen.setPullLoadEnable(false, true);

		// With a network, the empty image becomes the list's empty view. Offline, the no-network
		// image appears only when the cache gave nothing: zero cached goods shows iv_net, while
		// three cached goods hides it.
		if(Utils.isNetworkAvailable(mContext)){
			lv_yanshen.setEmptyView(iv_empty);
			iv_net.setVisibility(View.GONE);
		}else {
			if(goodsList!=null&&goodsList.size()!=0){
				iv_net.setVisibility(View.GONE);
			}else{
				iv_net.setVisibility(View.VISIBLE);
			}
		}

		// The retry does nothing while offline; once online it hides itself, restores the empty
		// view and requests page 1.
		iv_net.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Utils.isNetworkAvailable(mContext)){
					iv_net.setVisibility(View.GONE);
					lv_yanshen.setEmptyView(iv_empty);
					RequestService.getderivativelists(mContext, handler,1,15,5);
				}
			}
		});

		lv_yanshen.setPullRefreshEnable(true);

		lv_yanshen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				Intent intent = new Intent(getActivity(),GoodsDetailActivity.class);
				Bundle bundle = new Bundle();
				// position 0 is the list header
				bundle.putSerializable("goods", (Serializable) goodsList.get(position-1));

				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// When offline, refresh and load-more stop their own indicators; when a request is sent,
		// the handler stops them on reply.
		lv_yanshen.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if(Utils.isNetworkAvailable(mContext)){
					RequestService.getderivativelists(mContext, handler,1,15,5);
				}else{
					lv_yanshen.stopRefresh();
					Utils.ShowToast(mContext, "没有可用网络");
				}
			}

			@Override
			public void onLoadMore() {
				if(Utils.isNetworkAvailable(mContext)){
					// No page reply has arrived yet, so this falls back to page 1.
					if(parsederivativelists==null){
						RequestService.getderivativelists(mContext, handler,1,15,5);
					}else{
						// Stops at the last page or at a page number that is not positive;
						// otherwise it asks for the next page, so a reply with pageNumber 2 that
						// is not last leads to a request for page 3.
						if(parsederivativelists.lastPage||parsederivativelists.pageNumber<=0){
							lv_yanshen.stopLoadMore();
						}else{
							RequestService.getderivativelists(mContext, handler,parsederivativelists.pageNumber+1,15,5);
						}
					}
				}else{
					Utils.ShowToast(mContext, "没有可用网络");
					lv_yanshen.stopLoadMore();
				}
			}

			@Override
			public void onPullRefreshTime() {
			}
		});

		// The progress image is shown before page 1 is reloaded; the handler dismisses it when
		// message 100 arrives.
		iv_empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.showDialog(mContext,progressBar);

				RequestService.getderivativelists(mContext, handler,1,15,5);
			}
		});
		// Initial fetch of page 1, sent on each view creation after the cached list is already
		// displayed.
		RequestService.getderivativelists(mContext, handler,1,15,5);

		rl_shopcar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty token means no login, so the login screen opens first and
				// onActivityResult later decides the badge.
				if(Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){
					tologin();
				}else{
					startActivity(new Intent(mContext,ShopCarActivity.class));
				}
			}
		});

		return view;
	}

	/**
	 * Login state can change while the fragment is away, so badge visibility is worked out again
	 * on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){

			tv_shopcar_num.setVisibility(View.GONE);
		}else {

			tv_shopcar_num.setVisibility(View.VISIBLE);
			setShopCarNum();
		}
	}

	private void tologin() {
		Intent login = new Intent(mContext, Login_Activity.class);
		login.putExtra("tag", tag);
		startActivityForResult(login, Login_Activity.requestCode);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(shopCarReciver);
	}

	/**
	 * Only resultCode is compared, so a matching result shows and fills the badge, and any other
	 * result hides it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Login_Activity.resultCode) {
			tv_shopcar_num.setVisibility(View.VISIBLE);
			setShopCarNum();
		} else {
			tv_shopcar_num.setVisibility(View.GONE);
		}
	}

	/**
	 * Any broadcast matching SvrInfo.SHOPCARRECEIVER refreshes the badge; the intent's extras are
	 * not read.
	 */
	class ShopCarReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			setShopCarNum();

		}
	}
	/**
	 * Counts of 99 or more are capped as "99+" at text size 9, and lower counts show the number at
	 * size 12. For example, 120 gives "99+" and 7 gives "7".
	 */
	private void setShopCarNum(){
		if(ZhuDouDB1.getInstance(mContext).getGoodsNumberAll(mContext)>=99){
			tv_shopcar_num.setTextSize(9);
			tv_shopcar_num.setText("99+");
		}else{
			tv_shopcar_num.setTextSize(12);
			tv_shopcar_num.setText(""+ZhuDouDB1.getInstance(mContext).getGoodsNumberAll(mContext));
		}
	}
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructs the fragment. Only what 100 is handled; other messages are ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 100:

					Utils.dismissDialog(mContext,progressBar);

					// Load-more is enabled on every reply and switched off again below when the
					// page is the last one.
					lv_yanshen.setPullLoadEnable(true, false);
					parsederivativelists = (Parsederivativelists)msg.obj;
					if(parsederivativelists!=null){

						// A first page replaces the list, so a refresh does not duplicate goods;
						// later pages are appended.
						if(parsederivativelists.firstPage){
							goodsList.clear();
						}
						// Only items with status 1 are kept, so a page of ten items in which four
						// have another status adds six rows.
						for(int i=0;i<parsederivativelists.list.size();i++){
							if(parsederivativelists.list.get(i).status==1){
								goodsList.add(parsederivativelists.list.get(i));
							}
						}
						goodsListAdapter.notifyDataSetChanged();
					}
					// Both indicators are stopped whether or not the reply carried data.
					lv_yanshen.stopRefresh();
					lv_yanshen.stopLoadMore();
					if(parsederivativelists!=null&&parsederivativelists.lastPage){
						lv_yanshen.setPullLoadEnable(false, true);
					}
					break;
			}
		}
	};
}
