/*
 * Shows a titled list of ParentCCStruct items passed in the launching intent's extras, and picks
 * the row adapter from the title text. A title containing 听听 gets AuthormusicAdapter, one
 * containing 阅读 gets the inner ReadAdapter, and any other gets MaterialFreeVideoAdapter. onCreate
 * runs initViews, which binds the list and registers a receiver that onDestroy unregisters. The
 * receiver refreshes only the music adapter, so its broadcasts change nothing for reading or video
 * lists.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.AuthormusicAdapter;
import com.elrelor.zhudou.adapter.MaterialFreeVideoAdapter;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;

public class Activity_KankanMore extends Activity{
	private MyBroadcastReceiver broadcastReceiver;
	/**
	 * Set only when the music branch is chosen in initViews and null otherwise, which is why the
	 * receiver checks it before refreshing.
	 */
	private AuthormusicAdapter authormusicAdapter;//看看item,新，音乐

	private Context mContext;
    /**
     * Built by the ReadAdapter constructor and read by its getView, so it is non-null only once a
     * reading list exists.
     */
    private DisplayImageOptions optionsSmallImagePhoto;
    
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_kankanmore);
		mContext = this;
		initViews();
	}
	
	
    @Override
    protected void onResume() {
    	super.onResume();
    }


	@SuppressWarnings("unchecked")
	private void initViews() {
		TextView tv_title = (TextView)findViewById(R.id.center_title_text);
		ImageView back = (ImageView)findViewById(R.id.left_back_btn);
		back.setVisibility(View.VISIBLE);
		// The intent must carry extras with a "title" string, because the title drives both the
		// header text and the adapter choice below.
		Bundle bundle = getIntent().getExtras();
		String title = bundle.getString("title");
		tv_title.setText(title);
		
		ListView lv_vedio = (ListView)findViewById(R.id.lv_vedio);
		// Unchecked cast of the serialized list, and whichever adapter is chosen gets this same
		// list object.
		ArrayList<ZDStruct.ParentCCStruct> vediolist = (ArrayList<ZDStruct.ParentCCStruct>) getIntent().getExtras().getSerializable("vediolist");
		
		//根据title判断是什么列表（音频，视频，阅读）
		if(title.contains("听听")){
			authormusicAdapter = new AuthormusicAdapter(mContext, vediolist, 0);
			lv_vedio.setAdapter(authormusicAdapter);//音乐
		}else if(title.contains("阅读")){
			lv_vedio.setAdapter(new ReadAdapter(vediolist));//阅读
		}else{
			lv_vedio.setAdapter(new MaterialFreeVideoAdapter(mContext, vediolist, 0));//视频
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//注册广播监听器，收到后刷新音乐列表
		broadcastReceiver = new MyBroadcastReceiver();  
        IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction("com.example.corn");  
        // Registration goes through Utils, and onDestroy undoes it by calling unregisterReceiver
        // on the same receiver object.
        Utils.registerAppReceiver(this, broadcastReceiver, intentFilter);  
	}
	
	
	protected void onDestroy() {
		super.onDestroy();
		//注销广播监听器
		unregisterReceiver(broadcastReceiver);
	}
	
	class ReadAdapter extends BaseAdapter{
		ArrayList<ZDStruct.ParentCCStruct> mLists;
		
		ReadAdapter(ArrayList<ZDStruct.ParentCCStruct> lists){
			this.mLists = lists;
			// Thumbnail options for reading rows: the video drawable shows while loading, for an
			// empty URI and on failure, and images decode as RGB_565 and are cached in memory and
			// on disk.
			optionsSmallImagePhoto = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.video) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.video) // 设置图片Uri为空或是错误的时候显示的图片
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnFail(R.drawable.video) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.build(); // 创建配置过得DisplayImageOption对象
		}
		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the struct, since getView reads mLists
			// directly.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ZDStruct.ParentCCStruct struct = mLists.get(position);
			// A new row is inflated on every call, so each row's views and click listener are
			// built fresh for the current struct.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_huixinexpand_yueduitem, null);
			ImageView iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_eyes = (TextView) convertView.findViewById(R.id.tv_eyes);
			TextView tv_lauds = (TextView) convertView.findViewById(R.id.tv_lauds);
			// Joining with an empty string turns the numeric counts into text, so setText gets a
			// string and not a resource id.
			tv_eyes.setText(""+ struct.play_count);
			tv_lauds.setText(""+ struct.like_count);
			tv_title.setText(struct.title);
			ImageLoader.getInstance().displayImage(struct.media_pic, iv_logo, optionsSmallImagePhoto, null);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Opens the web view screen with this item's fields: type is fixed at 1, and
					// is_liked is true only when isLike equals 1.
					Intent intent = new Intent();
					intent.setClass(mContext, Activity_Webview_eggs.class);
					intent.putExtra("materialId",""+struct.materialId);
					intent.putExtra("content",struct.content);
					intent.putExtra("title",struct.title);
					intent.putExtra("link",struct.url);
					intent.putExtra("picurl",struct.media_pic);
					intent.putExtra("type",1);
					intent.putExtra("is_liked",struct.isLike == 1);
					mContext.startActivity(intent);
			}
		});

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}
	
	/**
	* 广播接收器(用来刷新音乐列表)
	*/

	class MyBroadcastReceiver extends BroadcastReceiver{  
	  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        String action = intent.getStringExtra("action");  
	        if(action.equals("updateindexview")){
	        	if(authormusicAdapter!=null){
	        		authormusicAdapter.notifyDataSetChanged();
	        	}
	        }
	    }
	}  

}
