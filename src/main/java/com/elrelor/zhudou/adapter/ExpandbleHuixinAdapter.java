/*
 * Backs an expandable list of content sections, where each group is a titled Vedio_index whose
 * list holds ParentCCStruct items. The group title picks one of three row styles: "看看" groups show
 * two video cells per row, "听听" groups show music rows with download controls, and any other title
 * shows reading rows that open a web page. The bind methods store row holders as view tags, and
 * the shared onClick reads those tags back to find the item. Music playback goes through the
 * static Constant.musiclist and MusicService.current, which onClick and the confirmation dialogs
 * rebuild before broadcasting to the music service. Downloads go through ZhuDouDB records and
 * DownLoaderManagerMy callbacks. The fields item and musicitem carry the tapped row from onClick
 * into the dialog methods, so they must be set before showdialog() or showdialog(boolean) runs.
 */
package com.elrelor.zhudou.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.Activity_KankanMore;
import com.elrelor.zhudou.activity.Activity_Payment;
import com.elrelor.zhudou.activity.Activity_Webview_eggs;
import com.elrelor.zhudou.activity.Login_Activity;
import com.elrelor.zhudou.activity.MusicPlayActivity;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.BibleCCListItem;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.DownLoaderManagerMy;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.struct.ZDStruct.Vedio_index;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;
import com.elrelor.zhudou.views.CircleProgress;
import com.elrelor.zhudou.views.DownRequestCallBack;
import com.elrelor.zhudou.views.DownRequestCallBackStory;
import com.elrelor.zhudou.views.MyLinearlayout.MaterialZhudouListItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements OnClickListener so one onClick can serve group headers, video cells and the music-row
 * controls; cases are told apart by view id, and the row comes back from the view's tag.
 */
public class ExpandbleHuixinAdapter extends BaseExpandableListAdapter implements OnClickListener{
	
	
	/**
	 * Groups in display order; group positions index straight into this list, and the bind
	 * methods, onClick and the dialogs all read it.
	 */
	private ArrayList<Vedio_index> mlistparent;
	private Context mContext;
	/**
	 * Holder of the video cell tapped last; onClick sets it and showdialog() reads its groupindex
	 * and position when the user confirms.
	 */
	MaterialZhudouListItem item;
	/**
	 * Music row waiting on the playback confirmation dialog; it is set just before
	 * showdialog(boolean), which copies it into a final local.
	 */
	BibleCCListItem musicitem;
	DownRequestCallBack callBack;
	private ZhuDouDB DB;
	/**
	 * Thumbnail options for video and reading rows: the video drawable stands in while loading,
	 * for an empty URL and on failure, images are cached in memory and on disk, and RGB_565 uses
	 * two bytes per pixel instead of four.
	 */
	private DisplayImageOptions optionsSmallImagePhoto;
	private int[] imgs = {R.drawable.music_tab1,R.drawable.music_tab2,R.drawable.music_tab3};
	public ExpandbleHuixinAdapter(Context context,ArrayList<Vedio_index> mlist){
		this.mlistparent = mlist;
		this.mContext = context;
		// One database helper per adapter, used to read and update the download record of each
		// material.
		DB = new ZhuDouDB(context);
		optionsSmallImagePhoto = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.video)
		.showImageForEmptyUri(R.drawable.video)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.video)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true).build();
	}
	@Override
	public int getGroupCount() {
		return mlistparent.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if(mlistparent.get(groupPosition).vedio_index_title.equals("看看")){
			// Video groups show two items per row, so the row count is the item count halved and
			// rounded up, capped at two: 5 items give (5+1)/2 = 3, capped to 2 rows showing items
			// 0 to 3; 1 item gives 1 row; 0 items give none.
			return Math.min(2, (mlistparent.get(groupPosition).list.size()+1)/2);
		}
		// Other groups show at most their first two items, one per row.
		if(mlistparent.get(groupPosition).list.size()>=2){
			return 2;
		}else{
			return mlistparent.get(groupPosition).list.size() ;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the position itself rather than a data object; group data is read from
		// mlistparent instead.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mlistparent.get(groupPosition).list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they do not stay with an item when the data changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A fresh header layout is inflated on every call and convertView is not reused, so the
		// listener and tag are always set on a new view.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.expandblehuixin_title, null);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_title);
		tv.setText(mlistparent.get(groupPosition).vedio_index_title);
		Drawable img_on =mContext.getResources().getDrawable(imgs[groupPosition%3]);//目前是三套icon 所以用%
		img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
		tv.setCompoundDrawables(img_on, null, null, null);
		RelativeLayout rl = (RelativeLayout)convertView.findViewById(R.id.rl_title);
		// The group position travels in the tag; the rl_title case of onClick reads it back to
		// open that group's full list.
		rl.setTag(groupPosition);
		rl.setOnClickListener(this);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The group title picks the row style; any title other than the two checked here falls
		// through to the reading-row layout.
		if(mlistparent.get(groupPosition).vedio_index_title.equals("看看")){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_huixinexpand_items,null);
			ArrayList<ParentCCStruct> itemlist = mlistparent.get(groupPosition).list;
			// Each video row holds two items, so row n shows list indexes 2n and 2n+1: row 1 shows
			// items 2 and 3.
			final int p1 = childPosition*2;
			addview1(convertView, itemlist.get(p1), new MaterialZhudouListItem(itemlist.get(p1),p1,groupPosition));//左
			// The right cell is filled only when an item exists at p1+1: with three items, row 1
			// fills only its left cell.
			if(mlistparent.get(groupPosition).list.size()>p1+1){
				addview2(convertView, itemlist.get(p1+1), new MaterialZhudouListItem(itemlist.get(p1+1),p1+1,groupPosition));
			}
		}else if(mlistparent.get(groupPosition).vedio_index_title.equals("听听")){
			final ParentCCStruct struct =mlistparent.get(groupPosition).list.get(childPosition);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_huixinexpand_musicitem, null);
			// A new holder is built for every bind, carrying the item and its child position; the
			// music clicks later use that position as the index into the group list and into
			// Constant.musiclist.
			initmusic(struct, convertView, new BibleCCListItem(struct,childPosition));
		}else{
			final ParentCCStruct struct =mlistparent.get(groupPosition).list.get(childPosition);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_huixinexpand_yueduitem1,null);
			TextView tv_eyes = (TextView)convertView.findViewById(R.id.tv_eyes);
			TextView tv_lauds = (TextView)convertView.findViewById(R.id.tv_lauds);
			TextView tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			ImageView iv_logo = (ImageView)convertView.findViewById(R.id.iv_logo);
			tv_eyes.setText(struct.play_count+"");
			tv_lauds.setText(struct.like_count+"");
			tv_title.setText(struct.title);
			ImageLoader.getInstance().displayImage(struct.media_pic, iv_logo,optionsSmallImagePhoto,null);
			// Reading rows bypass the adapter's shared onClick: this listener captures struct and
			// starts the web view with its id, content, title, link and picture, type 1, and
			// is_liked true only when isLike is 1.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, Activity_Webview_eggs.class);
					intent.putExtra("materialId", struct.materialId+"");
					intent.putExtra("content", struct.content);
					intent.putExtra("title", struct.title);
					intent.putExtra("link",struct.url);
					intent.putExtra("picurl",struct.media_pic);
					intent.putExtra("type", 1);
					intent.putExtra("is_liked",struct.isLike==1);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; taps are handled by the listeners set on views inside each row.
		return false;
	}
	/**
	 * Binds one music row: it fills the holder with the row's views, points each control at
	 * onClick with the holder as tag, sets the play icon from the player's current track, and then
	 * shows download controls according to the stored download record.
	 */
	private void initmusic(final ParentCCStruct struct,View v,BibleCCListItem item){
		item.tv_name = (TextView) v.findViewById(R.id.tv_name);
		item.tv_time = (TextView) v.findViewById(R.id.tv_time);
		item.iv_logo = (CircleImageView) v.findViewById(R.id.iv_logo);
		item.btn_cancle = (Button) v.findViewById(R.id.btn_cancle);
		item.btn_continue = (Button)v.findViewById(R.id.btn_continue);
		item.btn_pause = (Button) v.findViewById(R.id.btn_pause);
		item.btn_down = (Button)v.findViewById(R.id.btn_down);
		item.rl_container = (RelativeLayout) v.findViewById(R.id.rl_container);
		item.iv_downed = (ImageView)v.findViewById(R.id.iv_downed);
		item.tv_pr = (CircleProgress) v.findViewById(R.id.tv_pr);
		item.tv_laud = (TextView)v.findViewById(R.id.tv_lauds);
		item.tv_play = (TextView)v.findViewById(R.id.tv_plays);
		item.iv_left = (ImageView)v.findViewById(R.id.iv_left);
		item.iv_playbtn = (ImageView)v.findViewById(R.id.iv_playbtn);
		v.setTag(item);
		// item2 is the same holder that was just stored as the row's tag.
		BibleCCListItem item2 = (BibleCCListItem) v.getTag();
		item2.rl_container.setTag(item2);
		item2.rl_container.setOnClickListener(this);
		// The pause icon and tag 1 mark this row as the playing track: the playlist is non-empty,
		// the entry at MusicService.current has this materialId, and the service reports playing.
		// The iv_logo click reads this tag to decide whether to pause.
		if(Constant.musiclist.size()>0 && struct.materialId==Constant.musiclist.get(MusicService.current).materialid &&MusicService.isplay){
			item2.iv_playbtn.setImageResource(R.drawable.musicplay_pause);
			item2.iv_playbtn.setTag(1);
		}else{
			item2.iv_playbtn.setImageResource(R.drawable.musicplay_start);
			item2.iv_playbtn.setTag(0);
		}
		item2.tv_name.setText(struct.title);
		item2.tv_play.setText(struct.play_count+"");
		item2.tv_laud.setText(struct.like_count+"");
		ImageLoader.getInstance().displayImage(struct.media_pic, item2.iv_logo,ZhudouApplication.optionsSmallImagePhoto,null);
		item2.btn_cancle.setOnClickListener(this);
		item2.btn_pause.setOnClickListener(this);
		item2.btn_continue.setOnClickListener(this);
		item2.btn_down.setOnClickListener(this);
		item2.iv_logo.setOnClickListener(this);
		item2.iv_logo.setTag(item2);
		item2.btn_cancle.setTag(item2);
		item2.btn_pause.setTag(item2);
		item2.btn_continue.setTag(item2);
		item2.btn_down.setTag(item2);
		// With no stored record, none of the branches run and the layout's own visibility stays.
		// Otherwise downloadstate picks the controls: 2 shows the downloaded mark, 1 shows
		// progress with pause and cancel, and 3 shows progress with continue and cancel.
		DownloadStruct downloadStruct= DB.GetDownloadStruct(mContext,struct.materialId);
		if(downloadStruct!=null){
			item2.tv_pr.setMainProgress(downloadStruct.downProgress);
			if(downloadStruct.downloadstate==2){
				item2.iv_downed.setVisibility(View.VISIBLE);
				item2.btn_down.setVisibility(View.GONE);
				// For state 2, the follow flag from the list data is copied into the record and
				// saved, so the stored record matches the list.
				downloadStruct.isFollow = struct.isFollow;
				DB.UpdateDownloadColumnsListInfoData(downloadStruct,mContext);
			}else if(downloadStruct.downloadstate == 1){
				item2.tv_pr.setVisibility(View.VISIBLE);
				item2.btn_pause.setVisibility(View.VISIBLE);
				item2.btn_cancle.setVisibility(View.VISIBLE);
				item2.btn_down.setVisibility(View.GONE);
				// For a download in progress, a callback already registered for this material is
				// re-pointed at this new holder through a weak reference, so its progress reaches
				// the views now on screen.
				if(DownLoaderManagerMy.getInstance().callBacklist_m.get(struct.materialId)!=null)
					((DownRequestCallBackStory) DownLoaderManagerMy.getInstance().callBacklist_m.get(struct.materialId)).setUserTag(new WeakReference<BibleCCListItem>(item2));
			}else if(downloadStruct.downloadstate == 3){
				item2.btn_continue.setVisibility(View.VISIBLE);
				item2.btn_pause.setVisibility(View.GONE);
				item2.tv_pr.setVisibility(View.VISIBLE);
				item2.btn_cancle.setVisibility(View.VISIBLE);
				item2.btn_down.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Binds the left cell of a video row into the holder using the unsuffixed view ids; addview2
	 * does the same for the right cell with the ids ending in 1.
	 */
	private void addview1(View v,ParentCCStruct struct,MaterialZhudouListItem item)
	{
		item.MaterialZhudouImage= (ImageView) v.findViewById(R.id.material_freevideo_item_image);
		item.MaterialZhudouName=(TextView) v.findViewById(R.id.material_freevideo_name);
		item.MaterialZhudouTimeLength=(TextView) v.findViewById(R.id.material_freevideo_timelength);
		item.material_freemusic_item = (RelativeLayout) v.findViewById(R.id.material_freemusic_item);
		item.Progress = (CircleProgress)v.findViewById(R.id.tv_pr);
		item.iv_downed= (ImageView) v.findViewById(R.id.iv_downed);
		item.tv_plays = (TextView)v.findViewById(R.id.tv_plays);
		item.tv_price = (TextView)v.findViewById(R.id.tv_price);
        // The container carries the holder, so the material_freemusic_item case of onClick can
        // find the group and item index.
        item.material_freemusic_item.setTag(item);
        item.material_freemusic_item.setOnClickListener(this);
        if(struct!=null){
        	ImageLoader.getInstance().displayImage(struct.media_pic, item.MaterialZhudouImage, optionsSmallImagePhoto, null);
        	// An empty price or "0" counts as free: the price text is hidden and tv_price is shown
        	// instead.
        	if(Utils.isempty(struct.sale_price)||struct.sale_price.equals("0")){
        		item.MaterialZhudouTimeLength.setVisibility(View.GONE);
        		item.tv_price.setVisibility(View.VISIBLE);
        	}else{
        		// For a paid item, the iv_downed mark appears only when buyed is 2 and a login
        		// token is present.
        		if(struct.buyed==2&&!Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){
        			item.iv_downed.setVisibility(View.VISIBLE);
        		}
        	}
        	item.tv_plays.setText(struct.play_count+"");
        	item.MaterialZhudouName.setText(struct.title);
        	// The price text is set in both cases; visibility alone decides whether it shows.
        	item.MaterialZhudouTimeLength.setText("￥"+struct.sale_price);
        }
	}
	private void addview2(View v,ParentCCStruct struct,MaterialZhudouListItem item)
	{
		item.MaterialZhudouImage= (ImageView) v.findViewById(R.id.material_freevideo_item_image1);
		item.MaterialZhudouName=(TextView) v.findViewById(R.id.material_freevideo_name1);
		item.MaterialZhudouTimeLength=(TextView) v.findViewById(R.id.material_freevideo_timelength1);
		item.material_freemusic_item = (RelativeLayout) v.findViewById(R.id.material_freemusic_item1);
		item.Progress = (CircleProgress)v.findViewById(R.id.tv_pr1);
		item.iv_downed= (ImageView) v.findViewById(R.id.iv_downed1);
		item.tv_plays = (TextView)v.findViewById(R.id.tv_plays1);
		item.tv_bg = (TextView)v.findViewById(R.id.tv_bg);
		item.tv_price = (TextView)v.findViewById(R.id.tv_price1);
		item.material_freemusic_item.setTag(item);
        item.material_freemusic_item.setOnClickListener(this);
        if(struct!=null){
        	ImageLoader.getInstance().displayImage(struct.media_pic, item.MaterialZhudouImage, optionsSmallImagePhoto, null);
        	if(Utils.isempty(struct.sale_price)||struct.sale_price.equals("0")){
        		item.MaterialZhudouTimeLength.setVisibility(View.GONE);
        		item.tv_price.setVisibility(View.VISIBLE);
        	}else{
        		if(struct.buyed==2&&!Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken())){
        			item.iv_downed.setVisibility(View.VISIBLE);
        		}
        	}
        	// Unlike the left cell, tv_bg and the play count are made visible here, and only when
        	// a right-hand item exists.
        	item.tv_bg.setVisibility(View.VISIBLE);
        	item.tv_plays.setVisibility(View.VISIBLE);
        	item.tv_plays.setText(struct.play_count+"");
        	item.MaterialZhudouName.setText(struct.title);
        	item.MaterialZhudouTimeLength.setText("￥"+struct.sale_price);
        }
	}
	/**
	 * Dispatches on view id; each case except rl_title expects the tag set by the bind methods to
	 * be a holder, MaterialZhudouListItem for video cells and BibleCCListItem for music controls.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.material_freemusic_item:
		case R.id.material_freemusic_item1:{
			item = (MaterialZhudouListItem)v.getTag();
			DownloadStruct downloadStruct1= DB.GetDownloadStruct(mContext,item.ccStruct.materialId);
			// When a record exists but the current account is not among its userAccount values,
			// free or bought items (empty or "0" price, or buyed 2) go to Utils.tongbu. Paid ones
			// lead to login when no token is held, or to payment with id, price and title
			// otherwise. Nothing else runs for that tap.
			if(downloadStruct1!=null && !(downloadStruct1.userAccount.contains(Utils.getUserAccount(mContext)))){//图标数据列表数据同步
				if(Utils.isempty(mlistparent.get(item.groupindex).list.get(item.position).sale_price)||
						mlistparent.get(item.groupindex).list.get(item.position).sale_price.equals("0")||
						mlistparent.get(item.groupindex).list.get(item.position).buyed==2){//免费||已经购买
					Utils.tongbu(mContext, DB, downloadStruct1);
				}else{
					if(Utils.isempty(LoginStatus.getLoginStatus(mContext).getToken()))
						Utils.intent2Class(mContext, Login_Activity.class);
					else{
						Intent intent = new Intent(mContext,Activity_Payment.class);
						intent.putExtra("materialId", mlistparent.get(item.groupindex).list.get(item.position).materialId);
						intent.putExtra("sale_price", mlistparent.get(item.groupindex).list.get(item.position).sale_price);
						intent.putExtra("title", mlistparent.get(item.groupindex).list.get(item.position).title);
						mContext.startActivity(intent);
					}
				}
				return;
			}
			SharedPreferences sharedPreferences=mContext.getSharedPreferences("pref_key_first_run_flag",0);
			final SharedPreferences utils1=sharedPreferences;
			int i1=utils1.getInt("show_vedio", 0);
			//1表示显示过dialog 
			//0表示没有显示过dialog
			callBack = new DownRequestCallBack();
			callBack.setUserTag(new WeakReference<MaterialZhudouListItem>(item));
			// Network code 200 with no record only shows a toast. Any code other than 202, 203 or
			// 204, or a record in state 2, opens the add popup directly. For those three codes,
			// the dialog shows while show_vedio is 0. For example, code 200 with a stored record
			// reaches the second branch, because 200 is not 202 to 204, and opens the popup.
			int netType = Utils.GetNetworkType(mContext);
			if(netType==200&&downloadStruct1==null){
				Utils.ShowToast(mContext, "没有可用网络！");
			}else if((netType!=202&&netType!=203&&netType!=204)||(downloadStruct1!=null&&downloadStruct1.downloadstate==2)){
				Utils.showAddPop(mContext, mlistparent.get(item.groupindex).list, item.position);
			}else if(i1==0){
				// showdialog() reads the item field assigned at the top of this case, so that
				// assignment must come first.
				showdialog();
			}else {
				Utils.showAddPop(mContext, mlistparent.get(item.groupindex).list, item.position);
			}
			break;
		}
		// Resuming a download: code 200 shows a toast; a code other than 202, 203 or 204, or a
		// nonzero show_music, resumes at once; otherwise showdialog2 asks first and then repeats
		// the same steps.
		case R.id.btn_continue:{
			int netType1 = Utils.GetNetworkType(mContext);
			SharedPreferences sharedPreferences1=mContext.getSharedPreferences("pref_key_first_run_flag",0);
			final SharedPreferences utils=sharedPreferences1;
			int i=utils.getInt("show_music", 0);
			//1表示显示过dialog 
			//0表示没有显示过dialog
			if(netType1==200){
				Utils.ShowToast(mContext, "没有可用网络！");
			}else if((netType1!=202&&netType1!=203&&netType1!=204)||i!=0){
				// Pause replaces continue, and a new callback tied to this holder receives the
				// resumed download's progress.
				BibleCCListItem item_continue = (BibleCCListItem)v.getTag();
				item_continue.btn_pause.setVisibility(View.VISIBLE);
				item_continue.btn_continue.setVisibility(View.GONE);
				DownRequestCallBackStory callStory = new DownRequestCallBackStory();
				callStory.setUserTag(new WeakReference<BibleCCListItem>(item_continue));
				ZDStruct.ParentCCStruct struct = item_continue.ccStruct;
				DownLoaderManagerMy.getInstance().startdownnormal(mContext,struct, callStory);
			}else{
				showdialog2(v);
			}
			break;
		}
		// Cancelling stops and removes the handler registered for the material. It resets the row
		// so only the download button shows, deletes the partial mp3 at the path built from the SD
		// root, the music folder and materialId, and saves the record with state 0 and progress 0.
		case R.id.btn_cancle:
			BibleCCListItem item_cancle = (BibleCCListItem)v.getTag();
				if(DownLoaderManagerMy.getInstance().callBacklist_handler.get(item_cancle.ccStruct.materialId)!=null){
					DownLoaderManagerMy.getInstance().callBacklist_handler.get(item_cancle.ccStruct.materialId).cancel();
					DownLoaderManagerMy.getInstance().callBacklist_handler.remove(Long.valueOf(item_cancle.ccStruct.materialId));
				}
				item_cancle.tv_pr.setMainProgress(0);
				item_cancle.tv_pr.setVisibility(View.GONE);
				item_cancle.btn_pause.setVisibility(View.GONE);
				item_cancle.btn_continue.setVisibility(View.GONE);
				item_cancle.btn_cancle.setVisibility(View.GONE);
				item_cancle.btn_down.setVisibility(View.VISIBLE);
				String filepath_cancle = FileUtils.getSDPATH() +Constant.ZHUDOU_MUSIC  +item_cancle.ccStruct.materialId+".mp3";
				// initmusic makes the cancel button visible only for rows that have a stored
				// record, which this step reads and updates.
				DownloadStruct downloadStruct_pause = DB.GetDownloadStruct(mContext, item_cancle.ccStruct.materialId);
				Utils.deleteFileFromSDcard(filepath_cancle);
				downloadStruct_pause.downloadstate = 0;//有数据代表下载过
				downloadStruct_pause.downProgress = 0;
				DB.UpdateDownloadColumnsListInfoData(downloadStruct_pause,mContext);
			
			break;
		case R.id.btn_pause:
			
			// Pausing leaves the row's view changes to the holder's cancled() and stops the
			// transfer by cancelling and removing its handler. The stored record is not updated
			// here.
			BibleCCListItem item_pause = (BibleCCListItem)v.getTag();
			item_pause.cancled();
			if( DownLoaderManagerMy.getInstance().callBacklist_handler.get(item_pause.ccStruct.materialId)!=null){
				DownLoaderManagerMy.getInstance().callBacklist_handler.get(item_pause.ccStruct.materialId).cancel();
				DownLoaderManagerMy.getInstance().callBacklist_handler.remove(Long.valueOf(item_pause.ccStruct.materialId));
			}
			break;
		// Tapping the cover toggles or starts playback without opening the player screen; the
		// first "听听" group is used, and tag.position indexes into it.
		case R.id.iv_logo:
			BibleCCListItem tag = (BibleCCListItem) v.getTag();
			for(int i=0;i<mlistparent.size();i++){
				if(mlistparent.get(i).vedio_index_title.equals("听听")){
					// If the tapped row is the current track and its button tag is 1, the icon
					// flips to start and a broadcast with control 0x125 and the current position
					// goes to the music service; the handler then ends.
					if(Constant.musiclist.size()>0&&
							mlistparent.get(i).list.get(tag.position).materialId==Constant.musiclist.get(MusicService.current).materialid
							&& (Integer)tag.iv_playbtn.getTag()==1){
						tag.iv_playbtn.setImageResource(R.drawable.musicplay_start);
						tag.iv_playbtn.setTag(0);
						Intent intent =new Intent();
						intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
						intent.putExtra("position", MusicService.current);
						intent.putExtra("control", 0x125);
						mContext.sendBroadcast(intent);
						return;
					}
					DownloadStruct downloadStruct = DB.GetDownloadStruct(mContext,tag.ccStruct.materialId);
					if(downloadStruct!=null && !(downloadStruct.userAccount.contains(Utils.getUserAccount(mContext)))){//图标数据列表数据同步
						Utils.tongbu(mContext, DB, downloadStruct);
						return;
					}
					SharedPreferences sharedPreferences1=mContext.getSharedPreferences("pref_key_first_run_flag",0);
					final SharedPreferences utils=sharedPreferences1;
					int i1 =utils.getInt("show_music", 0);
					//1表示显示过dialog 
					//0表示没有显示过dialog
					int netType = Utils.GetNetworkType(mContext);
					// Playback gate: code 200 blocks unless the track's record is in state 2. A
					// code outside 202 to 204, a state-2 record or a nonzero show_music plays at
					// once. Otherwise the dialog asks first.
					if (netType==200&&(downloadStruct==null||downloadStruct.downloadstate!=2)) {
						Utils.ShowToast(mContext, "没有可用网络！");
					}else if((netType!=202&&netType!=203&&netType!=204)||(downloadStruct!=null&&downloadStruct.downloadstate==2)||i1!=0){
						tag.iv_playbtn.setTag(1);
						// isplayor must be computed before the clear below, since it compares the
						// entry at MusicService.current with the tapped track by title and
						// materialId; the size check keeps get from running past the end.
						boolean isplayor = Constant.musiclist.size()>0 && Constant.musiclist.size()>MusicService.current && MusicService.mediaPlayer.isPlaying()&&Constant.musiclist.get(MusicService.current).name.equals(tag.ccStruct.title)&&Constant.musiclist.get(MusicService.current).materialid == tag.ccStruct.materialId;
						// The playlist is rebuilt from every item in the group, so playlist
						// indexes match row positions and current can be set to tag.position.
						Constant.musiclist.clear();
						for(int j=0;j<mlistparent.get(i).list.size();j++){
							ParentCCStruct struct = mlistparent.get(i).list.get(j);
							DownloadStruct downloadStruct1 = new DownloadStruct();
							downloadStruct1.name = struct.title;
							downloadStruct1.flag = 1;
							downloadStruct1.mLength = struct.mLength;
							downloadStruct1.mSize = struct.mSize+"";
							downloadStruct1.filepath=struct.filePath;
							downloadStruct1.picUrl=struct.media_pic;
							downloadStruct1.materialid = struct.materialId;
							downloadStruct1.catalog = struct.catalog;
							downloadStruct1.author_id = struct.author_id;
							downloadStruct1.author_follow= struct.author_follow;
							downloadStruct1.author_pic = struct.author_pic;
							downloadStruct1.author_name = struct.author_name;
							downloadStruct1.isFollow = struct.isFollow;
							downloadStruct1.isLike = struct.isLike;
							downloadStruct1.intro = struct.intro;
							downloadStruct1.lrcpath = struct.lrc_path;
							downloadStruct1.author_likenums = struct.like_count;
							Constant.musiclist.add(downloadStruct1);
						}
						MusicService.current = tag.position;
						MusicService.search = false;
						// A nonzero author_id narrows the playlist to the tapped track alone: with
						// four tracks and position 2, entry 2 is kept by itself and current
						// becomes 0.
						if(tag.ccStruct.author_id!=0){//单独播放一首
							DownloadStruct ds = Constant.musiclist.get(MusicService.current);
							Constant.musiclist.clear();
							Constant.musiclist.add(ds);
							MusicService.current = 0;
						}
						// The start broadcast with control 0x200 is sent only when the tapped
						// track is not already playing, so tapping it again does not restart it.
						if(!isplayor){
							Intent intent =new Intent();
							intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
							intent.putExtra("control", 0x200);
							intent.putExtra("position", MusicService.current);
							mContext.sendBroadcast(intent);
						}
					}else{
						// The holder is stored for showdialog(false), which plays the track
						// without opening the player screen.
						musicitem = tag;
						showdialog(false);
					}
					// Returning here ends the handler after the first "听听" group.
					return;
				}
			}
			break;
		// A download callback tied to this holder is built first and passed, together with the
		// adapter as click listener, to Utils.showAddPopMusichuixin, which handles the rest.
		case R.id.btn_down:
			BibleCCListItem item_down = (BibleCCListItem)v.getTag();
			DownRequestCallBackStory callStory = new DownRequestCallBackStory();
			callStory.setUserTag(new WeakReference<BibleCCListItem>(item_down));
			ParentCCStruct struct = item_down.ccStruct;
			Utils.showAddPopMusichuixin(mContext, struct, callStory,this);
			break;
		// Tapping the row body runs the same sync and network checks as the cover tap, but it
		// never pauses, and it opens MusicPlayActivity once playback is set up.
		case R.id.rl_container:
			BibleCCListItem item_container = (BibleCCListItem)v.getTag();
			DownloadStruct downloadStruct_music= DB.GetDownloadStruct(mContext, item_container.ccStruct.materialId);
			if(downloadStruct_music!=null && !(downloadStruct_music.userAccount.contains(Utils.getUserAccount(mContext)))){//图标数据列表数据同步
				Utils.tongbu(mContext, DB, downloadStruct_music);
				return;
			}
			SharedPreferences sharedPreferences1=mContext.getSharedPreferences("pref_key_first_run_flag",0);
			final SharedPreferences utils=sharedPreferences1;
			int i=utils.getInt("show_music", 0);
			//1表示显示过dialog 
			//0表示没有显示过dialog
			int netType1=Utils.GetNetworkType(mContext);
			if (netType1==200&&(downloadStruct_music==null||downloadStruct_music.downloadstate!=2)) {
				Utils.ShowToast(mContext, "没有可用网络！");
			}else if((netType1!=202&&netType1!=203&&netType1!=204)||(downloadStruct_music!=null&&downloadStruct_music.downloadstate==2)||i!=0){
				boolean isplayor = Constant.musiclist.size()>0 && Constant.musiclist.size()>MusicService.current && MusicService.mediaPlayer.isPlaying()&&Constant.musiclist.get(MusicService.current).name.equals(item_container.ccStruct.title)&&Constant.musiclist.get(MusicService.current).materialid == item_container.ccStruct.materialId;
				Constant.musiclist.clear();
				// Only the first "听听" group feeds the playlist; the break after opening the player
				// leaves this loop, so a later group with the same title is not appended.
				for(int j=0;j<mlistparent.size();j++){
					if(mlistparent.get(j).vedio_index_title.equals("听听")){
						for(int h=0;h<mlistparent.get(j).list.size();h++){
							ParentCCStruct struct1 = mlistparent.get(j).list.get(h);
							DownloadStruct downloadStruct1 = new DownloadStruct();
							downloadStruct1.name = struct1.title;
							downloadStruct1.flag = 1;
							downloadStruct1.mLength = struct1.mLength;
							downloadStruct1.mSize = struct1.mSize+"";
							downloadStruct1.filepath=struct1.filePath;
							downloadStruct1.picUrl=struct1.media_pic;
							downloadStruct1.materialid = struct1.materialId;
							downloadStruct1.catalog = struct1.catalog;
							downloadStruct1.author_id = struct1.author_id;
							downloadStruct1.author_follow= struct1.author_follow;
							downloadStruct1.author_pic = struct1.author_pic;
							downloadStruct1.author_name = struct1.author_name;
							downloadStruct1.isFollow = struct1.isFollow;
							downloadStruct1.isLike = struct1.isLike;
							downloadStruct1.intro = struct1.intro;
							downloadStruct1.lrcpath = struct1.lrc_path;
							downloadStruct1.author_likenums = struct1.like_count;
							Constant.musiclist.add(downloadStruct1);
						}
						MusicService.current = item_container.position;
						MusicService.search = false;
						if(item_container.ccStruct.author_id!=0){
							DownloadStruct ds = Constant.musiclist.get(MusicService.current);
							Constant.musiclist.clear();
							Constant.musiclist.add(ds);
							MusicService.current = 0;
						}
						if(!isplayor){
							Intent intent =new Intent();
							intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
							intent.putExtra("control", 0x200);
							intent.putExtra("position", MusicService.current);
							mContext.sendBroadcast(intent);
						}
						Utils.intent2Class(mContext, MusicPlayActivity.class);
						break;
					}
				}
			}else{
				// showdialog(true) also opens the player after the user confirms.
				musicitem = item_container;
				showdialog(true);
			}
			break;
		case R.id.rl_title:
			// The header tag holds the group position set in getGroupView, and the whole item list
			// of that group is passed on as an extra.
			int position = (Integer)v.getTag();
			Intent intent = new Intent(mContext, Activity_KankanMore.class);
			intent.putExtra("title", mlistparent.get(position).vedio_index_title);
			intent.putExtra("vediolist",mlistparent.get(position).list);
			mContext.startActivity(intent);
			break;
		}
	}
	/**
	 * Asks before opening the video add popup on the network codes that need confirmation. The
	 * confirm button reads the item field only when tapped, so it acts on whichever video cell
	 * onClick stored last.
	 */
	private void showdialog() {
		final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_down, null);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		TextView textView= (TextView)view.findViewById(R.id.content);
		textView.setText("确定在非wifi状态下播放吗？将使用移动数据流量哦！");
		Code_dialog.setContentView(view);
		Code_dialog.show();
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showAddPop(mContext, mlistparent.get(item.groupindex).list, item.position);
				Code_dialog.dismiss();
			}
		});
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();
			}
		});	
	}
	/**
	 * v is the continue button, and its tag holds the row; confirming repeats the resume steps of
	 * the btn_continue case. Nothing is saved, so the question comes back on the next resume.
	 */
	private void showdialog2(final View v) {
		final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_down, null);
		TextView textView= (TextView)view.findViewById(R.id.content);
		textView.setText("确定在非wifi状态下继续下载吗,将使用移动数据流量哦");
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		Code_dialog.setContentView(view);
		Code_dialog.show();
			btn_sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v1) {
					BibleCCListItem item_continue = (BibleCCListItem)v.getTag();
					item_continue.btn_pause.setVisibility(View.VISIBLE);
					item_continue.btn_continue.setVisibility(View.GONE);
					DownRequestCallBackStory callStory = new DownRequestCallBackStory();
					callStory.setUserTag(new WeakReference<BibleCCListItem>(item_continue));
					ZDStruct.ParentCCStruct struct = item_continue.ccStruct;
					DownLoaderManagerMy.getInstance().startdownnormal(mContext,struct, callStory);
					Code_dialog.dismiss();
				}
			});
			btn_cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Code_dialog.dismiss();
				}
			});	
	}
	/**
	 * Asks before music playback; istiao decides whether tv_play also opens MusicPlayActivity, and
	 * tv_neverTishi opens it in either case.
	 */
	private void showdialog(final boolean istiao) {
		final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_musictishi, null);
		// Copying musicitem into a final local fixes the row for this dialog, even if another tap
		// changes the field before the user answers.
		final BibleCCListItem item = musicitem;
		TextView tv_play = (TextView) view.findViewById(R.id.tv_play);
		TextView tv_pause = (TextView) view.findViewById(R.id.tv_pause);
		TextView tv_neverTishi = (TextView) view.findViewById(R.id.tv_nevertishi);
		Code_dialog.setContentView(view);
		Code_dialog.show();
		tv_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				item.iv_playbtn.setTag(1);
				// As in onClick, the already-playing check runs before the playlist is cleared,
				// because the clear removes the entry it compares against.
				boolean isplayor = Constant.musiclist.size()>0 && Constant.musiclist.size()>MusicService.current && MusicService.mediaPlayer.isPlaying()&&Constant.musiclist.get(MusicService.current).name.equals(item.ccStruct.title)&&Constant.musiclist.get(MusicService.current).materialid == item.ccStruct.materialId;
				Constant.musiclist.clear();
				// Here the playlist always holds the whole group with no author_id narrowing, so
				// item.position stays a valid index into it.
				for(int i=0;i<mlistparent.size();i++){
					if(mlistparent.get(i).vedio_index_title.equals("听听")){
						for(int j=0;j<mlistparent.get(i).list.size();j++){
							ParentCCStruct struct = mlistparent.get(i).list.get(j);
							DownloadStruct downloadStruct = new DownloadStruct();
							downloadStruct.name = struct.title;
							downloadStruct.flag = 1;
							downloadStruct.mLength = struct.mLength;
							downloadStruct.mSize = struct.mSize+"";
							downloadStruct.filepath=struct.filePath;
							downloadStruct.materialid = struct.materialId;
							downloadStruct.picUrl=struct.media_pic;
							downloadStruct.catalog = struct.catalog;
							downloadStruct.author_id = struct.author_id;
							downloadStruct.author_follow= struct.author_follow;
							downloadStruct.author_pic = struct.author_pic;
							downloadStruct.author_name = struct.author_name;
							downloadStruct.isFollow = struct.isFollow;
							downloadStruct.isLike = struct.isLike;
							downloadStruct.intro = struct.intro;
							downloadStruct.lrcpath = struct.lrc_path;
							downloadStruct.author_likenums = struct.like_count;
							Constant.musiclist.add(downloadStruct);
						}
						// current always points at the tapped row in the rebuilt list; a start
						// is sent only when that track is not already playing.
						MusicService.current = item.position;
						if(!isplayor){
							Intent intent =new Intent();
							intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
							intent.putExtra("control", 0x200);
							intent.putExtra("position", MusicService.current);
							mContext.sendBroadcast(intent);
						}
						if(istiao){
							Utils.intent2Class(mContext, MusicPlayActivity.class);
						}
						Code_dialog.dismiss();
						break;
					}
				}
			}
		});
		tv_pause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();
			}
		});	
		tv_neverTishi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = mContext.getSharedPreferences("pref_key_first_run_flag",0);
				// Saving show_music as 1 makes the onClick checks and the resume check skip this
				// dialog from then on; commit writes the preference synchronously.
				sp.edit().putInt("show_music", 1).commit();
				item.iv_playbtn.setTag(1);
				boolean isplayor = Constant.musiclist.size()>0 && Constant.musiclist.size()>MusicService.current && MusicService.mediaPlayer.isPlaying()&&Constant.musiclist.get(MusicService.current).name.equals(item.ccStruct.title)&&Constant.musiclist.get(MusicService.current).materialid == item.ccStruct.materialId;
				Constant.musiclist.clear();
				for(int i=0;i<mlistparent.size();i++){
					if(mlistparent.get(i).vedio_index_title.equals("听听")){
						for(int j=0;j<mlistparent.get(i).list.size();j++){
							ParentCCStruct struct = mlistparent.get(i).list.get(j);
							DownloadStruct downloadStruct = new DownloadStruct();
							downloadStruct.name = struct.title;
							downloadStruct.flag = 1;
							downloadStruct.mLength = struct.mLength;
							downloadStruct.mSize = struct.mSize+"";
							downloadStruct.filepath=struct.filePath;
							downloadStruct.materialid = struct.materialId;
							downloadStruct.picUrl=struct.media_pic;
							downloadStruct.catalog = struct.catalog;
							downloadStruct.author_id = struct.author_id;
							downloadStruct.author_follow= struct.author_follow;
							downloadStruct.author_pic = struct.author_pic;
							downloadStruct.author_name = struct.author_name;
							downloadStruct.isFollow = struct.isFollow;
							downloadStruct.isLike = struct.isLike;
							downloadStruct.intro = struct.intro;
							downloadStruct.lrcpath = struct.lrc_path;
							downloadStruct.author_likenums = struct.like_count;
							Constant.musiclist.add(downloadStruct);
						}
						MusicService.current = item.position;
						if(!isplayor){
							Intent intent =new Intent();
							intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
							intent.putExtra("control", 0x200);
							intent.putExtra("position", MusicService.current);
							mContext.sendBroadcast(intent);
						}
						Utils.intent2Class(mContext, MusicPlayActivity.class);
						Code_dialog.dismiss();
						break;
					}
				}
			}
		});	
	}
}
