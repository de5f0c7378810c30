/*
 * Shows the audio items of one box in a list and keeps them current each time the screen comes to
 * the foreground. On creation it reads the title and box id from the intent extras, creates the
 * list adapter and publishes it on the DownLoaderManagerMy singleton, where it stays until this
 * instance is destroyed. Boxlist posts the request, and a successful response with result code 1
 * is parsed into a ParseViplist. That result reaches the list through the handler, which refreshes
 * the adapter from the shared mList. If the network is missing at creation, tapping the network
 * image repeats the same request.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.MaterialFreeAdapter;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ParseViplist;
import com.elrelor.zhudou.service.DownLoaderManagerMy;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBoxarea_music extends Activity {
	private Context mContext;
	private ListView lv_music;
	private ArrayList<ZDStruct.ParentCCStruct> mList;
	private ImageView iv_worknet;
	private ParseViplist parse3;
	private int boxid;
	private ImageView progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		mContext = this;
		setContentView(R.layout.activity_vip);
		initview();
	}
	private void initview() {
		TextView CenterTitle = (TextView) findViewById(R.id.center_title_text);
		ImageView TileLeftBtn = (ImageView) findViewById(R.id.left_back_btn);
		TileLeftBtn.setVisibility(View.VISIBLE);
		progressBar = (ImageView) findViewById(R.id.progressBar);
		Utils.showDialog(mContext, progressBar);
		String title = getIntent().getExtras().getString("title");
		boxid = getIntent().getExtras().getInt("boxid");
		CenterTitle.setText(title);
		iv_worknet= (ImageView) findViewById(R.id.iv_worknet);
		lv_music = (ListView) findViewById(R.id.lv_music);
		mList= new ArrayList<ZDStruct.ParentCCStruct>();
		adapter = new MaterialFreeAdapter(mContext,mList);
		//给下载管理初始化。添加数据到下载管理
		lv_music.setAdapter(adapter);
		// Each new instance overwrites this singleton field with its own adapter, so the download
		// manager always holds the adapter of the most recently created screen.
		DownLoaderManagerMy.getInstance().BoxAreamore_adapter=adapter;
		TileLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Connectivity is checked only once, at creation; the retry listener exists only when the
		// screen started offline.
		if(!Utils.isNetworkAvailable(mContext)){
			iv_worknet.setVisibility(View.VISIBLE);
			iv_worknet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Boxlist(mContext, 1, 15,1,boxid);
				}
			});
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the foreground requests page 1 with 15 items of type 1 again. When the
		// parsed result is marked firstPage, the handler clears the list first, so a reload
		// replaces the items instead of duplicating them.
		Boxlist(mContext, 1, 15,1,boxid);
		MobclickAgent.onResume(this);	
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// The field is cleared only while it still points at this instance's adapter, so a screen
		// opened later keeps its own registration when an older one is destroyed.
		if (DownLoaderManagerMy.getInstance().BoxAreamore_adapter == adapter) {
			DownLoaderManagerMy.getInstance().BoxAreamore_adapter = null;
		}
		super.onDestroy();
	}
    public MaterialFreeAdapter adapter;
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Code 100 is the only message code handled; onSuccess sends it. It hides the
				// progress image and the network image, then swaps in or appends the parsed items.
				if (msg.what == 100) {
					Utils.dismissDialog(mContext,progressBar);
					lv_music.setVisibility(View.VISIBLE);
					iv_worknet.setVisibility(View.GONE);
					parse3=(ParseViplist) msg.obj;
					if(parse3!=null){
						if(parse3.firstPage){
							mList.clear();
						}
						mList.addAll(parse3.list);
						adapter.notifyDataSetChanged();
					}
				}
			}
		};
	
	/**
	 * The context and box id parameters shadow the fields of the same names. All numbers are sent
	 * as strings, e.g. page 1 becomes "1".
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
				Utils.LogLock("盒子列表"+responseString);
			}
			@Override
			public void onStart() {
				Utils.LogLock("盒子列表"+SvrInfo.BOXLIST_API + params.toString());
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Utils.LogLock("盒子列表"+responseString);
				ParseViplist parse = null;
				if(statusCode==200){
					JSONObject json = null;
					try {
						json = new JSONObject(responseString);
					} catch (JSONException e) {
						e.printStackTrace();
					}// 把获取到的结果转换成json对象
					// Only result code 1 leads to parsing and a list update; other codes leave the
					// current items unchanged.
					if (SvrInfo.ProcessResultJsons(json).code == 1) {
						parse = new ParseViplist();
						parse.setType(Constant.ZAOJIAODONGHUA, Constant.YINPIN);
						parse.parseviplist(mContext,json);
						Message msg = new Message();
						msg.obj = parse;
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}else{
					// A non-200 status shows a toast. A failed request only logs in onFailure, so
					// the progress image is not dismissed on those paths.
					Utils.ShowToast(mContext,mContext.getString(R.string.data_fail));
				}
	
			}
			@Override
			public void onFinish() {
				super.onFinish();
				asyncHttpClient.cancelRequests(mContext, true);
			}
		});
	}
}
