/*
 * Lists goods for category 4 with pull-to-refresh and page-by-page loading, and shows a
 * shopping-cart count badge. The screen first shows goods cached in ZhuDouDB1, then requests page
 * 1 of 15 items through RequestService. Each reply reaches handler as message 100 and updates
 * goodsList, the list the adapter displays. Refresh, load-more and the two placeholder images
 * reuse that one request with different page numbers. The badge is refreshed on resume, after
 * login, and by a broadcast receiver that the activity holds from onCreateView until onDestroy.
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

/**
 * Fragment 衍生品商品列表（分类 4）
 */
public class Year3Fragment extends Fragment {
	private Context mContext;
	private ArrayList<GoodsBean> goodsList;
	private XListView lv_yanshen;
	private GoodsListViewAdapter goodsListAdapter;
	/**
	 * Most recent reply, null before the first one; its lastPage and pageNumber drive onLoadMore.
	 */
	private Parsederivativelists parsederivativelists;
	private RelativeLayout rl_shopcar;
	/**
	 * Passed to the login screen as the "tag" extra.
	 */
	private String tag = "YanShengPinFragment";
	private ImageView iv_empty, iv_net;
	private TextView tv_shopcar_num; // 购物车数量
	private ShopCarReciver shopCarReciver;
	
	private ImageView progressBar; // 正在加载转圈的图片
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_yansheng, container, false);
		lv_yanshen = (XListView)view.findViewById(R.id.lv_yanshen);
		tv_shopcar_num = (TextView)view.findViewById(R.id.m_list_num);
		rl_shopcar = (RelativeLayout)view.findViewById(R.id.rl_shopcar);
		iv_empty = (ImageView)view.findViewById(R.id.iv_empty);
		iv_net = (ImageView)view.findViewById(R.id.iv_net);
		progressBar = (ImageView)view.findViewById(R.id.progressBar);
		
		//注册广播记录购物车数量
		if(shopCarReciver == null){
			shopCarReciver = new ShopCarReciver();
			IntentFilter filter = new IntentFilter(SvrInfo.SHOPCARRECEIVER);
			mContext.registerReceiver(shopCarReciver, filter);
		}
		
		//商品列表
		goodsList = ZhuDouDB1.getInstance(mContext).requryOnlineGoods(4);
		if(goodsList == null){
			goodsList = new ArrayList<GoodsBean>();
		}
		goodsListAdapter = new GoodsListViewAdapter(mContext, goodsList);
		lv_yanshen.setAdapter(goodsListAdapter);
		// Load-more is disabled until handler receives the first reply.
		lv_yanshen.setPullLoadEnable(false, true);
		if(Utils.isNetworkAvailable(mContext)){
			lv_yanshen.setEmptyView(iv_empty);
			iv_net.setVisibility(View.GONE);
		}else {
			// The null test cannot succeed after the replacement above; the no-network image
			// appears only when there are no cached goods to show.
			if(goodsList==null || goodsList.size()==0){
				iv_net.setVisibility(View.VISIBLE);
			}else {
				iv_net.setVisibility(View.GONE);
			}
		}
		
		iv_net.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping has an effect only once the network is back; it then swaps to the
				// empty-list image and fetches page 1.
				if(Utils.isNetworkAvailable(mContext)){
					iv_net.setVisibility(View.GONE);
					lv_yanshen.setEmptyView(iv_empty);
					RequestService.getderivativelists(mContext, handler, 1, 15, 4);
				}
				
			}
		});
		
		lv_yanshen.setPullRefreshEnable(true);
		lv_yanshen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),GoodsDetailActivity.class );
				Bundle bundle = new Bundle();
				// One row sits ahead of the data rows, so position 1 is goodsList index 0.
				bundle.putSerializable("goods", (Serializable) goodsList.get(position-1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		lv_yanshen.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if(Utils.isNetworkAvailable(mContext)){
					// Page 1 again; a reply flagged firstPage makes handler clear the list before
					// adding items.
					RequestService.getderivativelists(mContext, handler, 1, 15, 4);
				}else {
					lv_yanshen.stopRefresh();
					Utils.ShowToast(mContext, "没有可用网络");
				}
				
			}

			@Override
			public void onPullRefreshTime() {

			}

			@Override
			public void onLoadMore() {
				if(Utils.isNetworkAvailable(mContext)){
					// Before any reply the request starts at page 1. After a reply with pageNumber
					// 3 and lastPage false it requests page 4; lastPage true or pageNumber 0 only
					// ends the spinner.
					if(parsederivativelists == null){
						RequestService.getderivativelists(mContext, handler, 1, 15, 4);
					}else {
						if(!parsederivativelists.lastPage && parsederivativelists.pageNumber>0){
							RequestService.getderivativelists(mContext, handler, parsederivativelists.pageNumber + 1, 15, 4);
						}else {
							lv_yanshen.stopLoadMore();
						}
						
					}
				}else {
					Utils.ShowToast(mContext, "没有可用网络");
					lv_yanshen.stopLoadMore();
				}
				
			}

		});
		
		iv_empty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The spinner image shown here is dismissed by handler.
				Utils.showDialog(mContext, progressBar);
				RequestService.getderivativelists(mContext, handler, 1, 15, 4);
			}
		});
		
		RequestService.getderivativelists(mContext, handler, 1, 15, 4);
		rl_shopcar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty token means not signed in, so login is offered before the cart can
				// open.
				if(Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){
					tologin();
				}else {
					startActivity(new Intent(mContext,ShopCarActivity.class) );
				}
			}
		});
		
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Rechecked on every resume because the login state can change while this screen is
		// hidden.
		if(Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){
			tv_shopcar_num.setVisibility(View.GONE);
		}else {
			tv_shopcar_num.setVisibility(View.VISIBLE);
			setShopCarNum();
		}
	
	}
	/**
	 * 如果未登录跳转到登录界面
	 */
	private void tologin() {
		Intent intent = new Intent(mContext,Login_Activity.class);
		intent.putExtra("tag", tag);
		// The login result comes back to onActivityResult.
		startActivityForResult(intent, Login_Activity.requestCode);
	}
	
	/**
	 * Bound to the thread that constructs the fragment; any message code other than 100 is
	 * ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				Utils.dismissDialog(mContext, progressBar);
				lv_yanshen.setPullLoadEnable(true, false);
				// If obj is null, nothing is merged, but the spinners still stop and load-more
				// remains enabled.
				parsederivativelists = (Parsederivativelists)msg.obj;
				if(parsederivativelists!=null){
					if(parsederivativelists.firstPage){
						goodsList.clear();
					}
					// 只保留状态为 1 的商品
					for(int i=0;i<parsederivativelists.list.size();i++){
						if(parsederivativelists.list.get(i).status==1){
							goodsList.add((GoodsBean) parsederivativelists.list.get(i));
						}
					}
					
					goodsListAdapter.notifyDataSetChanged();
				}
				// Both spinners stop whichever gesture started the request.
				lv_yanshen.stopRefresh();
				lv_yanshen.stopLoadMore();
				if(parsederivativelists!=null && parsederivativelists.lastPage){
					lv_yanshen.setPullLoadEnable(false, true);
				}
				
				break;

			default:
				break;
			}
			
		}
		
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in onCreateView.
		mContext.unregisterReceiver(shopCarReciver);
	}
	/**
	 * 登陆后返回购物车数量
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login screen's success code shows the badge; anything else hides it.
		if(resultCode==Login_Activity.resultCode){
			tv_shopcar_num.setVisibility(View.VISIBLE);
			setShopCarNum();
		}else {
			tv_shopcar_num.setVisibility(View.GONE);
		}
	}
	/**
	 * 购物车数量广播接收器
	 */
	class ShopCarReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on each SvrInfo.SHOPCARRECEIVER broadcast.
			setShopCarNum();
		}
	}
	
	/**
	 * 数量显示
	 */
	private void setShopCarNum() {
		// Totals of 99 or more become "99+" at text size 9, and smaller totals show the number at
		// size 12; for example, 45 shows "45".
		if(ZhuDouDB1.getInstance(mContext).getGoodsNumberAll(mContext) >= 99){
			tv_shopcar_num.setTextSize(9);
			tv_shopcar_num.setText("99+");
		}else{
			tv_shopcar_num.setTextSize(12);
			tv_shopcar_num.setText(+ZhuDouDB1.getInstance(mContext).getGoodsNumberAll(mContext)+"");
		}
		
	}
}
