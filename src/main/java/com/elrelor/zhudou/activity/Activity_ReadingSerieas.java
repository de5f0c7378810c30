/*
 * Shows reading series as swipeable tabbed pages. onCreate checks the network and asks
 * RequestService for the series, passing the shared handler. Message 2000 delivers a
 * ParseReadingSearies, and initView turns it into one page per entry: either a list adapter or a
 * web page with a buy button. A buy tap requests goods status, and message 100 opens
 * CheckOutActivity when the goods are purchasable. A broadcast receiver marks purchased items,
 * refreshes the adapters built by initView, or reloads the series.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.AuthormusicAdapter;
import com.elrelor.zhudou.adapter.MaterialFreeVideoAdapter;
import com.elrelor.zhudou.bean.GoodsBean;
import com.elrelor.zhudou.data.ParseReadingSearies;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The parsed series in parseReadingSearies is shared by the handler, initView and the broadcast
 * receiver.
 */
public class Activity_ReadingSerieas extends Activity
{
	private ViewPagerIndicator indicator;

	private ViewPager mViewPager;//页卡内容
	private MyBroadcastReceiver broadcastReceiver;
	private List<View> listViews; // Tab页面列表
	
	/**
	 * Hidden once the series data arrives.
	 */
	private RelativeLayout rl_loading;
	/**
	 * Shown when there is no network; tapping it retries the request.
	 */
	private ImageView iv_worknet;
	/**
	 * This ImageView is passed to Utils.showDialog and Utils.dismissDialog as the loading
	 * indicator.
	 */
	private ImageView progressBar;
	
    /**
     * Set only by handler case 2000; the receiver's "payed" branch requires it to be non-null.
     */
    ParseReadingSearies parseReadingSearies;
    
	/**
	 * Created by a buy-button click and dismissed by handler cases 1000 and 100.
	 */
	private ProgressDialog progressDialog;
	private Context mContext;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Assigned first because the listeners, the handler and the receiver all use mContext.
		mContext = this;

		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_readingseriers);
		initUi();
		// Without a network, no request is sent and the retry image is shown instead.
		if(Utils.isNetworkAvailable(mContext))
		{
			Utils.showDialog(mContext, progressBar);
			RequestService.getReadingSeries(mContext,handler);
		}
		else
		{
			Utils.dismissDialog(mContext, progressBar);
			iv_worknet.setVisibility(View.VISIBLE);
		}
		// A tap retries only if the network is back; otherwise it does nothing.
		iv_worknet.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(Utils.isNetworkAvailable(mContext))
				{
					iv_worknet.setVisibility(View.GONE);
					Utils.showDialog(mContext, progressBar);
					RequestService.getReadingSeries(mContext,handler);
				}
			}
		});
		// Registered here and unregistered in onDestroy; each broadcast's intent is told apart by
		// its "action" string extra.
		broadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.corn");
		registerReceiver(broadcastReceiver, intentFilter);
		//友盟统计
		MobclickAgent.onEvent(mContext, "ReadingSearies");
	}


	/**
	 * 初始化控件
	 * 
	 */
	private void initUi()
	{	
		TextView center_title_text=(TextView)findViewById(R.id.center_title_text);
		center_title_text.setText("悦读系列");
		ImageView btnClose = (ImageView
				) findViewById(R.id.left_back_btn);
		btnClose.setVisibility(View.VISIBLE);
		btnClose.setOnClickListener( new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		iv_worknet=(ImageView)findViewById(R.id.iv_worknet);
		progressBar=(ImageView)findViewById(R.id.progressBar);
		rl_loading=(RelativeLayout)findViewById(R.id.rl_loading);
		
		indicator = (ViewPagerIndicator) findViewById(R.id.indicator);
		mViewPager = (ViewPager) findViewById(R.id.pvr_user_pager);
	}
	
	
	
	/**
	 * Builds one page per series entry and collects titles in the same order, so indicator tab i
	 * matches page i. The adapter lists are recreated on each call, so a reload replaces the old
	 * adapters.
	 */
	private void initView(ParseReadingSearies parseReadingSearies)
	{  
        adapterlist = new ArrayList<MaterialFreeVideoAdapter>();
        adapterlist_music = new ArrayList<AuthormusicAdapter>();
        listViews = new ArrayList<View>();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < parseReadingSearies.list.size(); i++) 
        {
        	Utils.LogLock("阅读系列《》"+parseReadingSearies.list.get(i));
        	View view = LayoutInflater.from(mContext).inflate(R.layout.readingserieas, null);
        	
        	//在这里可以根据不同来设置不同的view,判断响应的标记
        	if( parseReadingSearies.list.get(i).list!=null&& parseReadingSearies.list.get(i).list.size()>0 )
        	{
        		ListView lv_readingseriel=(ListView)view.findViewById(R.id.lv_readingserieas);
        		Utils.LogLock("阅读系列《》《》《》《1》"+parseReadingSearies.list.get(i).vedio_index_title);
        		if(parseReadingSearies.list.get(i).vedio_index_title.contains("歌")||
        				parseReadingSearies.list.get(i).vedio_index_title.contains("翻翻书")||
        				parseReadingSearies.list.get(i).vedio_index_title.contains("认知游戏书")||
        				parseReadingSearies.list.get(i).vedio_index_title.contains("竹兜育儿玩转古诗")||
        				parseReadingSearies.list.get(i).vedio_index_title.contains("认知贴纸书"))
            	{
        			AuthormusicAdapter ma = new AuthormusicAdapter(mContext,parseReadingSearies.list.get(i).list,2);
                	lv_readingseriel.setAdapter(ma);
                	adapterlist_music.add(ma);
            	}
        		else 
        		{
        			MaterialFreeVideoAdapter ma = new MaterialFreeVideoAdapter(mContext,parseReadingSearies.list.get(i).list,0);
                	lv_readingseriel.setAdapter(ma);
                	adapterlist.add(ma);
				}

        	}
        	else 
        	{
        			Utils.LogLock("阅读系列《》《》《》《2》"+parseReadingSearies.list.get(i).vedio_index_title);

        		// An entry with no items and one of these four book titles shows only the empty
        		// image. "歌" is not in this check, so an empty song entry falls through to the web
        		// page branch.
        		if(parseReadingSearies.list.get(i).vedio_index_title.contains("翻翻书")||
        				parseReadingSearies.list.get(i).vedio_index_title.contains("认知游戏书")||
        				parseReadingSearies.list.get(i).vedio_index_title.contains("竹兜育儿玩转古诗")||
        				parseReadingSearies.list.get(i).vedio_index_title.contains("认知贴纸书"))
            	{
        			ImageView iv_empty=(ImageView)view.findViewById(R.id.iv_empty);
        			iv_empty.setVisibility(View.VISIBLE);
            	}
        		else 
        		{
	        		Button btn_buy = (Button)view.findViewById(R.id.btn_buy);
	        		WebView wv_picbook = (WebView)view.findViewById(R.id.wv_picbook); 
	        		wv_picbook.setVisibility(View.VISIBLE);
	        		btn_buy.setVisibility(View.VISIBLE);
	        		// JavaScript, zoom and a wide viewport are enabled before the page loads.
	        		wv_picbook.getSettings().setJavaScriptEnabled(true);
	    			wv_picbook.getSettings().setSupportZoom(true);  
	    			wv_picbook.getSettings().setBuiltInZoomControls(true);  
	    			wv_picbook.getSettings().setUseWideViewPort(true);
	    			
	        		// The title decides both the page URL and the goods id sent on a buy tap.
	        		if(parseReadingSearies.list.get(i).vedio_index_title.contains("儿歌"))
	            	{
	        			wv_picbook.loadUrl("http://api.app.example/html/tiezhi");
	        			btn_buy.setOnClickListener(new OnClickListener()
						{
							
							@Override
							public void onClick(View v)
							{
								// The dialog is indeterminate and cancelable, and the handler
								// dismisses it when message 100 or 1000 arrives.
								progressDialog = ProgressDialog.show(mContext,
										"", "正在请求...", true, true);
								RequestService.getGoodstatus(mContext,"26000748" ,handler);
							}
						});
	            	}
	        		else 
	        		{
	        			wv_picbook.loadUrl("http://api.app.example/html/shougong");
	        			btn_buy.setOnClickListener(new OnClickListener()
						{
							
							@Override
							public void onClick(View v)
							{
								progressDialog = ProgressDialog.show(mContext,
										"", "正在请求...", true, true);
								RequestService.getGoodstatus(mContext,"26000750" ,handler);//手工挂件
								//友盟统计
								MobclickAgent.onEvent(mContext, "readingsearies_buybtn");
							}
						});
					}
        		}

        	}
            // A page is added for every entry, even an empty one, so pages and titles stay
            // aligned.
            listViews.add(view);
            
            //将每个item标题加入此列表，用作指示器标题
			titles.add(parseReadingSearies.list.get(i).vedio_index_title);
		}

        MyPagerAdapter mAdapter = new MyPagerAdapter(listViews);
        mViewPager.setAdapter(mAdapter);
        // Up to four pages on each side stay alive, so their lists and WebViews are not rebuilt
        // when swiping.
        mViewPager.setOffscreenPageLimit(4);

		indicator.setViewPager(mViewPager);
		indicator.setItemTextSize(15, 17);
		indicator.setItemTextColor(0xff515151, getResources().getColor(R.color.red_D42323));
		// The item count is set before the titles are passed in.
		indicator.setItemCount(3); // 设置tab项数
		indicator.setTabItemTitles(titles);
		indicator.setCurrentItem(0);
	}	

    
    
	List<MaterialFreeVideoAdapter> adapterlist ;
	List<AuthormusicAdapter> adapterlist_music ;
	
	/**
	 * Wraps the views that initView builds in advance. instantiateItem adds the view and returns
	 * the view itself as the page key, which isViewFromObject compares by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter 
	{
	     	public List<View> mListViews;
	     	public MyPagerAdapter(List<View> mListViews)
	     	{
	     		this.mListViews = mListViews;
	     	}
	     	
		     @Override
		     public void destroyItem(View container, int position, Object object)
		     {
		       ((ViewPager) container).removeView(mListViews.get(position));
		     }
		
		     @Override
		     public int getCount() {
		       return mListViews.size();
		     }
		
		     @Override
		     public Object instantiateItem(View container, int position) 
		     {
		       ((ViewPager) container).addView(mListViews.get(position), 0);
		       return mListViews.get(position);
		     }
			
			@Override
			public void finishUpdate(View container)
			{
				
			}
			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view==object;
			}
			@Override
			public void restoreState(Parcelable state, ClassLoader loader)
			{
				
			}
			@Override
			public Parcelable saveState()
			{
				// No pager state is saved, and restoreState ignores whatever it is given.
				return null;
			}
			@Override
			public void startUpdate(View container)
			{
				
			}
    }
	
	
	
	/**
	 * Created with the looper of the thread that constructs the activity, so the replies passed to
	 * RequestService are handled there.
	 */
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			// Only closes the buy-request dialog.
			case 1000:
				progressDialog.dismiss();
				break;
			// Hides the loading views, stores the parsed series and builds the pages.
			case 2000:
				Utils.dismissDialog(mContext,progressBar);
				rl_loading.setVisibility(View.GONE);
				parseReadingSearies=(ParseReadingSearies) msg.obj;
				initView(parseReadingSearies);
				break;
			case 100://付费的商品加goodsnum属性
				progressDialog.dismiss();
				// Only the first goods entry is used; status 1 means it can be bought, and any
				// other value shows the sold-out toast.
				GoodsBean goodsBean=((ArrayList<GoodsBean>)msg.obj).get(0);
				if(goodsBean.status!=1)
				{
					Utils.ShowToast(mContext, "商品已经售罄");
				}
				else {
					// The quantity is fixed to 1 before the bean is serialized into the bundle for
					// CheckOutActivity.
					goodsBean.goodsnum=1;//直接购买的商品数量是1
					Intent intent = new Intent(mContext, CheckOutActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("goodsBean", goodsBean);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(broadcastReceiver);
	}
	
	/**
	 * 广播接收者
	 * 
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getStringExtra("action");
			if (action.equals("payed") && parseReadingSearies != null)
			{
				// Defaults to 1000 if the intent has no "marid" extra.
				long materialid = intent.getLongExtra("marid", 1000);
				// The labeled break stops at the first matching material across all entries. The
				// match is marked buyed = 2, the video adapters are redrawn, and the payment is
				// recorded in ZhuDouDB.
				Loop:
				for (int i = 0; i < parseReadingSearies.list.size(); i++)
				{
					for (int j = 0; j < parseReadingSearies.list.get(i).list.size(); j++)
					{
						if(parseReadingSearies.list.get(i).list.get(j).materialId==materialid)
						{
							parseReadingSearies.list.get(i).list.get(j).buyed = 2;
							// Only the MaterialFreeVideoAdapter lists are refreshed here; the
							// music adapters are refreshed on "updateindexview".
							for (int k = 0; k < adapterlist.size(); k++)
							{
								adapterlist.get(k).notifyDataSetChanged();
							}
							ZDStruct.VedioPayment ve = new ZDStruct.VedioPayment();
							ve.materialid = materialid;
							ZhuDouDB db = new ZhuDouDB(mContext);
							db.AddVedioPayment(ve);
							break Loop;
						}
					}
				}
			}else if (action.equals("updateindexview"))
			{
				for (int k = 0; k < adapterlist_music.size(); k++) {
					adapterlist_music.get(k).notifyDataSetChanged();
				}
			}else if(action.equals("paysuccess")){
				// The reply goes through handler case 2000, which rebuilds all pages and adapter
				// lists.
				RequestService.getReadingSeries(mContext,handler);
			}
		}
	}
}
