/*
 * Builds one page of an order list: it inflates a layout, adds the root view to the caller's list,
 * and attaches an Adapter_Order over the shared listone list to a pull-to-refresh expandable list.
 * Order requests go to RequestService with the handler. Replies with what 100 replace or extend
 * listone, switch between the list and the no-data image, and turn load-more on or off. In state 2
 * every page is requested twice, for states 2 and 3, and both replies merge into one list. A
 * broadcast receiver registered on the context changes entries in listone when an order update
 * arrives.
 */
package com.elrelor.zhudou.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.Adapter_Order;
import com.elrelor.zhudou.bean.OrderInfo;
import com.elrelor.zhudou.data.ParseOrder;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OrderLinearlayout {
	private Context mcontext;
	private MyBroadcastReceiver broadcast;
	private ImageView iv_nodata,progressBar,iv_net;
	private RefreshExpandablelistview xlv_order;
	private Adapter_Order mainAdapter;
	private List<OrderInfo> listone;
	
	private int state;
	public OrderLinearlayout(final Context context,List<View> v,int state){
		mcontext=(Context)context;
		this.state=state;
		// Inflated with no parent; the view only appears once the caller shows the list v it was
		// added to.
		final View v0=LayoutInflater.from(context).inflate(R.layout.layout_mylist, null);
		v.add(v0);
		//初始化控件
		iv_nodata=(ImageView)v0.findViewById(R.id.iv_nodata);
		progressBar=(ImageView)v0.findViewById(R.id.progressBar);
		iv_net=(ImageView)v0.findViewById(R.id.iv_net);
		xlv_order=(RefreshExpandablelistview)v0.findViewById(R.id.xlv_order);
		//listview开启上下滑动加载更多、刷新等功能
		xlv_order.setPullLoadEnable(true);
		xlv_order.setGroupIndicator(null);
		listone=new ArrayList<OrderInfo>();
	
		mainAdapter=new Adapter_Order(context, listone,this.state);
		xlv_order.setAdapter(mainAdapter);
		// In state 2 two requests for states 2 and 3 report to the same handler, so their replies
		// merge; no clear flag is needed here because listone is still empty.
		if(this.state==2){
			RequestService.getMyOrderList(context, 1,10,4,2,handler);
			RequestService.getMyOrderList(context, 1,10,4,3,handler);
		}else{
			RequestService.getMyOrderList(context, 1,10,4,this.state,handler);
		}
		// The progress image stays up until a reply arrives or the offline check below hides it.
		Utils.showDialog(context, progressBar);
		//listview的回调函数，里面实现上下滑动刷新等功能
		xlv_order.setXListViewListener(new RefreshExpandablelistview.IXListViewListener() {
            public void onRefresh() {
            	if(Utils.isNetworkAvailable(context)){
					if(OrderLinearlayout.this.state==2){
						// Set so that only the first of the two first-page replies clears the old
						// orders and the second one appends.
						clearOnFirstPage=true;
						RequestService.getMyOrderList(context, 1,10,4,2,handler);
						RequestService.getMyOrderList(context, 1,10,4,3,handler);
					}else{
				          RequestService.getMyOrderList(context, 1,10,4,OrderLinearlayout.this.state,handler);
					}
				}else{
					// When offline no request is sent; the refresh animation is only stopped.
					xlv_order.stopRefresh();
				}
            }
            public void onLoadMore() {
            	if(Utils.isNetworkAvailable(context)){
					// parseOrder stays null until the first reply, so load-more does nothing
					// before then; otherwise the next page follows the last reply, e.g. pageNumber
					// 1 asks for page 2.
					if(parseOrder!=null){
						if(OrderLinearlayout.this.state==2){
							RequestService.getMyOrderList(context, parseOrder.pageNumber+1,10,4,2,handler);
							RequestService.getMyOrderList(context, parseOrder.pageNumber+1,10,4,3,handler);
						}else{
							RequestService.getMyOrderList(context, parseOrder.pageNumber+1,10,4,OrderLinearlayout.this.state,handler);
						}
					}
				}else{
					xlv_order.stopLoadMore();
				}	
            }
        });
		
		// The first requests were already sent; offline, the retry image replaces the progress
		// image.
		if(!Utils.isNetworkAvailable(mcontext)){
			iv_net.setVisibility(View.VISIBLE);
			Utils.dismissDialog(mcontext, progressBar);
		}
			
		//网络断开的时候 重新加载网络
		iv_net.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Tapping the retry image repeats the first-page load once the network is back,
				// using the same state 2 clear flag as a refresh.
				if(!Utils.isNetworkAvailable(mcontext)){
					iv_net.setVisibility(View.VISIBLE);
		        	Utils.dismissDialog(mcontext, progressBar);
					return;
				}else{
					iv_net.setVisibility(View.GONE);
					Utils.showDialog(mcontext, progressBar);
					if(OrderLinearlayout.this.state==2){
						clearOnFirstPage=true;
						RequestService.getMyOrderList(context, 1,10,4,2,handler);
						RequestService.getMyOrderList(context, 1,10,4,3,handler);
					}else{
						RequestService.getMyOrderList(context, 1,10,4,OrderLinearlayout.this.state,handler);
					}
				}
			}
		});
		
		/************************************************************************
		 * 这里是广播的一些注册
		 ************************************************************************/
		 IntentFilter filter = new IntentFilter(); //创建IntentFilter对象
		 filter.addAction("com.example.corn");
		 broadcast=new MyBroadcastReceiver();
		 mcontext.registerReceiver(broadcast, filter); //注册Broadcast


	}

	/** 获取数据处理*/
	ParseOrder parseOrder;
	private boolean clearOnFirstPage;
	/**
	 * A no-argument Handler uses the Looper of the thread that builds this object, so replies are
	 * handled on that thread.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Messages other than 100 are ignored, which leaves the list and the progress image as
			// they were.
			if(msg.what==100){
				// Both animations are stopped because a reply can answer either a refresh or a
				// load-more.
				xlv_order.stopRefresh();
				xlv_order.stopLoadMore();
				parseOrder=(ParseOrder)msg.obj;
				Utils.dismissDialog(mcontext, progressBar);
				// A first page replaces the list instead of appending to it; in state 2 only the
				// first of the paired first-page replies clears it.
				if(parseOrder.firstPage && (state!=2 || clearOnFirstPage)){
					clearOnFirstPage=false;
					listone.clear();
				}
				if(parseOrder.list.size()>0){
					listone.addAll(parseOrder.list);
				}
				notifydata();
				// The no-data image is chosen from the merged list, not from this reply alone.
				if(listone.size()<=0){
					iv_nodata.setVisibility(View.VISIBLE);
					xlv_order.setVisibility(View.GONE);
				}else{
					iv_nodata.setVisibility(View.GONE);
					xlv_order.setVisibility(View.VISIBLE);
				}
				// Pull-to-load is off on the last page and on again otherwise.
				if(parseOrder.lastPage){
					xlv_order.setPullLoadEnable(false);
				}else{
					xlv_order.setPullLoadEnable(true);
				}
			}
		}
	};
	/**
	 * Every group is expanded again after each change, so each order shows its child rows.
	 */
	private void notifydata(){
		mainAdapter.notifyDataSetChanged();
		for(int i=0; i<mainAdapter.getGroupCount(); i++) {
			  xlv_order.expandGroup(i);
		}
	}
	/** 订单更新广播接收者*/
     class MyBroadcastReceiver extends BroadcastReceiver {
        /**
         * For action "updatepayorder" the entry with a matching order_code is removed when the
         * delete extra is true; otherwise state 0 sets its state to 6, state 1 removes it, and
         * other states leave it unchanged.
         */
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action");
            boolean delete=intent.getBooleanExtra("delete", false);
            if(action.equals("updatepayorder")){
            	String order_codes=intent.getStringExtra("order_code");
            	for(int i=0;i<listone.size();i++){
            		if(listone.get(i).order_code.equals(order_codes)){
            			if(delete){
            				listone.remove(i);
            			}else{
            				if(state==0){
            					listone.get(i).state=6;
            				}else if(state==1){
            					listone.remove(i);
            				}
            				
            			}
            		}
            	}
            	// If the list becomes empty, the no-data image takes the list view's place.
            	if(listone.size()>0){
					mainAdapter.notifyDataSetChanged();
				}else{
					iv_nodata.setVisibility(View.VISIBLE);
					xlv_order.setVisibility(View.GONE);
				}
            }
        }
    }

}
