/*
 * Shows the video items of one box in a pull-to-load list, requesting up to 999 items per page of
 * type 2. Creation reads the title and box id from the intent extras, sets up the adapter, sends
 * the first request and then arms load-more with pull-to-refresh turned off. Every finished
 * request goes through onFinish, which dismisses the progress image and stops the load-more
 * footer. A successful response with result code 1 is parsed into a ParseViplist and posted to the
 * handler. The handler stores it in parse3, whose lastPage and pageNumber decide what the next
 * load-more asks for, and turns load-more off on the last page.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.MaterialvipVideoAdapter;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ParseViplist;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBoxarea_vedio extends Activity {
	private Context mContext;
	private XListView lv_vedio;
	/**
	 * This is never advanced; it is only used for the first request and for the load-more retry
	 * while no page has been parsed yet.
	 */
	private int page=1;
	private ArrayList<ZDStruct.ParentCCStruct> mList;
	/**
	 * This holds the most recent page result, set only by the handler. While it is null, load-more
	 * repeats the first-page request.
	 */
	private ParseViplist parse3;
	private ImageView iv_worknet;
	private int boxid;
	private ImageView progressBar;
	private MaterialvipVideoAdapter adapter;
	private TextView CenterTitle;
	private ImageView TileLeftBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.collection_layout);
		mContext=this;
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	private void initViews() {		
		CenterTitle = (TextView) findViewById(R.id.center_title_text);
		TileLeftBtn = (ImageView) findViewById(R.id.left_back_btn);
		TileLeftBtn.setVisibility(View.VISIBLE);
		iv_worknet=(ImageView) findViewById(R.id.iv_worknet);
		progressBar = (ImageView) findViewById(R.id.progressBar);
		Utils.showDialog(mContext, progressBar);
		String title = getIntent().getExtras().getString("title");
		boxid = getIntent().getExtras().getInt("boxid");
		CenterTitle.setText(title);
		lv_vedio=(XListView) findViewById(R.id.lv_vedio);
		mList= new ArrayList<ZDStruct.ParentCCStruct>();
		adapter=new MaterialvipVideoAdapter( mContext, mList,2);
		lv_vedio.setAdapter(adapter);
		TileLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The first request is sent before the offline check. When offline, the progress image is
		// dismissed at once and the network image becomes a retry button.
		Boxlist(mContext,page,999,2,boxid);
		loadmore();
		if(!Utils.isNetworkAvailable(mContext)){
			iv_worknet.setVisibility(View.VISIBLE);
			Utils.dismissDialog(mContext,progressBar);
			iv_worknet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				Boxlist(mContext,1,999,2,boxid);
				}
			});
		}
	}
	private void loadmore() {
		lv_vedio.setPullRefreshEnable(false);
		// Load-more starts enabled; the handler disables it with (false, true) once a page reports
		// lastPage.
		lv_vedio.setPullLoadEnable(true,false);
		lv_vedio.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
			}	
			@Override
			public void onLoadMore() {
				if(Utils.isNetworkAvailable(mContext)){
					if(parse3==null){
						Boxlist(mContext,page,999,2,boxid);
					}else{
						// For example, with pageNumber 2 and lastPage false, page 3 is requested.
						// A pageNumber of 0 or less, or the last page, just stops the footer, so
						// no request is made.
						if(!parse3.lastPage&&parse3.pageNumber>0){
							//不是最后一页，就是说可以下页
							Boxlist(mContext,parse3.pageNumber+1,999,2,boxid);
						}else{
							lv_vedio.stopLoadMore();
						}
					}
				}else{
					// Stopping the footer here keeps the loading indicator from staying up when no
					// request is sent.
					Utils.ShowToast(mContext,"没有可用网络");
					lv_vedio.stopLoadMore();
				}
			}

			@Override
			public void onPullRefreshTime() {
				
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 100) {
			Utils.dismissDialog(mContext,progressBar);
			iv_worknet.setVisibility(View.GONE);
			lv_vedio.setVisibility(View.VISIBLE);
			parse3=(ParseViplist) msg.obj;
			if(parse3!=null){
				// Page results marked firstPage replace the list, for example after the retry tap;
				// other pages are appended.
				if(parse3.firstPage){
					mList.clear();
				}
				mList.addAll(parse3.list);
				adapter.notifyDataSetChanged();
			}
			lv_vedio.stopLoadMore();
			// After the last page, further pulls no longer trigger onLoadMore through the enabled
			// load-more.
			if(parse3.lastPage){
				lv_vedio.setPullLoadEnable(false,true);
			}
			}
		}
	};

	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	/**
	 * This request is shared by the first load, the offline retry tap and load-more. Only the page
	 * number varies between them; size 999 and type 2 stay fixed.
	 */
	public void Boxlist(final Context mContext,int page,int size,int type,int boxid) {
		final RequestParams params = ProcessHttpPostParams.ProcessParams(mContext);
		params.put("token", LoginStatus.getLoginStatus(mContext).getToken());
		params.put("page", "" + page);
		params.put("size", "" + size);
		params.put("type", "" + type);
		params.put("box", "" + boxid);
		asyncHttpClient.post(null, SvrInfo.BOXLIST_API, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Utils.LogLock("早教套装更多视频-----" + responseString);
			}

			@Override
			public void onStart() {
				Utils.LogLock("早教套装更多视频-----" + SvrInfo.BOXLIST_API + params.toString());
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Utils.LogLock("早教套装更多视频-----" + responseString);
				ParseViplist parse = null;
				// A non-200 status does nothing here; the progress indicator and the load-more
				// footer are stopped when the request finishes.
				if(statusCode==200){
					JSONObject json = null;
					try {
						json = new JSONObject(responseString);
					} catch (JSONException e) {
						e.printStackTrace();
					}// 把获取到的结果转换成json对象
					// The parsed items are only delivered for result code 1; other codes change
					// nothing, and onFinish still resets the progress image and footer.
					if (SvrInfo.ProcessResultJsons(json).code == 1) {
						parse = new ParseViplist();
						parse.setType(Constant.ZAOJIAODONGHUA, Constant.SHIPIN);
						parse.parseviplist(mContext,json);
						Message msg = new Message();
						msg.obj = parse;
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both success and failure, so the progress image and the footer
				// are reset even when onFailure only logs.
				Utils.dismissDialog(mContext,progressBar);
				lv_vedio.stopLoadMore();
				asyncHttpClient.cancelRequests(mContext, true);
			}
		});
	}
}
