/*
 * Binds a list of ParentCCStruct items to rows that show title, counts, author, date, a tag header
 * and download controls, and turns taps on those rows into download, playback and navigation
 * actions. getView builds a new row and a BibleCCListItem holder for each position, stores the
 * holder as the tag of every clickable view, and registers the adapter as their listener, so
 * onClick recovers the row from the tapped view. Playback works through shared static state: taps
 * rebuild Constant.musiclist, set MusicService.current and MusicService.search, then broadcast to
 * the music service. Download state is read from and written to ZhuDouDB per material id, and live
 * downloads are tracked in DownLoaderManagerMy's callback and handler maps.
 */
package com.elrelor.zhudou.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.Activity_Storymore;
import com.elrelor.zhudou.activity.MusicPlayActivity;
import com.elrelor.zhudou.activity.SearchActivity;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.BibleCCListItem;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.DownLoaderManagerMy;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;
import com.elrelor.zhudou.views.CircleProgress;
import com.elrelor.zhudou.views.DownRequestCallBackStory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Type 3 marks search results: it hides every header, sets MusicService.search to true and logs an
 * analytics event on play taps.
 */
public class AuthorstoryAdapter extends BaseAdapter implements OnClickListener{
	private Context mContext;
	/**
	 * The caller's list object is kept as is; positions stored in row holders index into it on
	 * every click.
	 */
	private ArrayList<ParentCCStruct> mList;
	/**
	 * Overwritten by each click; showdialog's buttons read item later, so they act on the row of
	 * the most recent click that assigned it.
	 */
	DownRequestCallBackStory callBack;
	BibleCCListItem item;
	//我的关注数；不大于2时“订阅听”不显示全部
	private int myFollows;
	private int type;
	private ZhuDouDB DB;
	/**
	 * Header icons, picked by row position modulo 3.
	 */
	private int[] imgs = new int[]{R.drawable.music_tab1,R.drawable.music_tab2,R.drawable.music_tab3};
	public AuthorstoryAdapter(Context mContext,ArrayList<ParentCCStruct> list,int type){
		super();
		this.mContext = mContext;
		this.mList = list;
		this.type = type;
		// One database helper serves every per-row download lookup in getView and onClick.
		DB = new ZhuDouDB(mContext);
		
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		if(mList == null) return 0;
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position boxed as an Integer, not the ParentCCStruct; row data comes from
		// mList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ParentCCStruct cc = mList.get(position);
		BibleCCListItem listItem = new BibleCCListItem(cc,position);
		// A new row is inflated on every call in place of any recycled convertView, so each call
		// makes a new holder; this is why running download callbacks are re-pointed at the current
		// holder below.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.authorstoryadapter, null);
		listItem.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		listItem.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		listItem.iv_logo = (CircleImageView) convertView.findViewById(R.id.iv_logo);
		listItem.rl_top = (RelativeLayout) convertView.findViewById(R.id.rl_top);
		listItem.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
		listItem.btn_cancle = (Button) convertView.findViewById(R.id.btn_cancle);
		listItem.btn_continue = (Button) convertView.findViewById(R.id.btn_continue);
		listItem.btn_pause = (Button) convertView.findViewById(R.id.btn_pause);
		listItem.btn_down = (Button) convertView.findViewById(R.id.btn_down);
		listItem.rl_container =(RelativeLayout) convertView.findViewById(R.id.rl_container);
		listItem.iv_downed = (ImageView) convertView.findViewById(R.id.iv_downed);
		listItem.tv_pr = (CircleProgress) convertView.findViewById(R.id.tv_pr);
		listItem.tv_laud = (TextView) convertView.findViewById(R.id.tv_lauds);
		listItem.tv_play = (TextView) convertView.findViewById(R.id.tv_plays);
		listItem.tv_anchor = (TextView) convertView.findViewById(R.id.tv_anchor);
		listItem.tv_all = (TextView) convertView.findViewById(R.id.tv_all);
		listItem.iv_left = (ImageView) convertView.findViewById(R.id.iv_left);
		listItem.iv_playbtn = (ImageView) convertView.findViewById(R.id.iv_playbtn);
		convertView.setTag(listItem);
		final BibleCCListItem item2 = (BibleCCListItem) convertView.getTag();
		// The container, logo, header and buttons each carry this holder as their tag; onClick
		// casts it back to get the row's struct and position.
		item2.rl_container.setTag(item2);
		item2.rl_container.setOnClickListener(this);
		item2.tv_name.setText(cc.title);
		item2.tv_play.setText(cc.play_count+"");
		item2.tv_laud.setText(cc.like_count+"");
		// Shows the pause icon only when the queue is non-empty, this row's material id equals the
		// queue entry at MusicService.current, and MusicService.isplay is set; the image tag 1 or
		// 0 mirrors the icon and is what the logo click tests.
		if(Constant.musiclist.size() > 0 && cc.materialId == Constant.musiclist.get(MusicService.current).materialid && MusicService.isplay){
			item2.iv_playbtn.setImageResource(R.drawable.musicplay_pause);
			item2.iv_playbtn.setTag(1);
		}else{
			item2.iv_playbtn.setImageResource(R.drawable.musicplay_start);
			item2.iv_playbtn.setTag(0);
		}
		boolean noAuthor = Utils.isempty(cc.author_name);
		if(!noAuthor){
			item2.tv_anchor.setText("by:"+cc.author_name);
		}else{
			// INVISIBLE keeps the label's space in the layout, unlike GONE.
			item2.tv_anchor.setVisibility(View.INVISIBLE);
		}
		String createTime = cc.create_time;
		// Needs at least 16 characters; for a value shaped like yyyy-MM-dd HH:mm, indices 5 to 10
		// give MM-dd plus the following space. Shorter or null values leave the layout's own text.
		if (null != createTime && createTime.length() >= 16){
			item2.tv_time.setText(createTime.substring(5, 11));
		}
		item2.tv_type.setText(cc.tag);
		ImageLoader.getInstance().displayImage(cc.media_pic, item2.iv_logo, ZhudouApplication.optionsSmallImagePhoto, null);
		// Rows with no author never show a header. Otherwise row 0 always shows one with imgs[0],
		// and later rows show one only when both tags are non-null and differ from the previous
		// row's tag. For tags A, A, B the headers appear on rows 0 and 2, row 2 using imgs[2 % 3].
		if(noAuthor){
			item2.rl_top.setVisibility(View.GONE);
		}else{
		  if (position == 0){
				item2.iv_left.setImageResource(imgs[0]);
				item2.rl_top.setVisibility(View.VISIBLE);
				// For the tag text 订阅听 with myFollows at 2 or less, row 0 hides the show-all label
				// and gets no header click; myFollows is 0 until setfollows is called, so the
				// label starts hidden.
				if(item2.tv_type.getText().equals("订阅听") && myFollows <= 2){
					item2.tv_all.setVisibility(View.GONE);
				}else{
					item2.rl_top.setTag(item2);
					item2.rl_top.setOnClickListener(this);
				}
			}else{
				if (mList.get(position).tag != null && mList.get(position - 1).tag != null){
					if (!mList.get(position).tag.equals(mList.get(position - 1).tag)){
						item2.rl_top.setVisibility(View.VISIBLE);
						item2.iv_left.setImageResource(imgs[position%3]);
					}else{
						item2.rl_top.setVisibility(View.GONE);
					}
					
				} else {
					item2.rl_top.setVisibility(View.GONE);
				}
				// Rows after the first always get the header click, which opens Activity_Storymore
				// for this row's tag.
				item2.rl_top.setTag(item2);
				item2.rl_top.setOnClickListener(this);
			}
		}
		
		// Runs after the header logic, so it overrides any VISIBLE set above.
		if(type == 3){//搜索隐藏title
			item2.rl_top.setVisibility(View.GONE);
		}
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
		// A null record leaves the layout's default controls. Otherwise progress is restored and
		// downloadstate picks the controls: 2 shows the downloaded mark, 1 shows progress with
		// pause and cancel, 3 shows progress with continue and cancel.
		DownloadStruct downloadStruct =	DB.GetDownloadStruct(mContext, cc.materialId);
		if (downloadStruct != null){
			item2.tv_pr.setMainProgress(downloadStruct.downProgress);
			if (downloadStruct.downloadstate == 2){
				item2.iv_downed.setVisibility(View.VISIBLE);
				item2.btn_down.setVisibility(View.GONE);
				// Copies the row's current follow flag into the stored record and writes it back,
				// so each render of a downloaded row also updates the database.
				downloadStruct.isFollow  = cc.isFollow;
				DB.UpdateDownloadColumnsListInfoData(downloadStruct,mContext);
			}else if (downloadStruct.downloadstate == 1){
				item2.tv_pr.setVisibility(View.VISIBLE);
				item2.btn_pause.setVisibility(View.VISIBLE);
				item2.btn_cancle.setVisibility(View.VISIBLE);
				item2.btn_down.setVisibility(View.GONE);
			    // The callback gets the holder through a WeakReference, so a discarded row is not
			    // kept reachable by it while the download runs.
			    if (DownLoaderManagerMy.getInstance().callBacklist_m.get(cc.materialId)!=null){//让正在进行的下载回调更新当前这一行
			    ((DownRequestCallBackStory) DownLoaderManagerMy.getInstance().callBacklist_m.get(cc.materialId)).setUserTag(new WeakReference(item2));
			    }
			}else if (downloadStruct.downloadstate == 3){
				item2.btn_continue.setVisibility(View.VISIBLE);
				item2.btn_pause.setVisibility(View.GONE);
				item2.tv_pr.setVisibility(View.VISIBLE);
				item2.btn_cancle.setVisibility(View.VISIBLE);
				item2.btn_down.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	@Override
	public void onClick(View v) {
		// Dispatches on the view id; each branch recovers the row from the holder stored as the
		// view's tag in getView.
		int id = v.getId();
		switch(id){
		case R.id.btn_cancle:
			// getView makes the cancel button visible only for download states 1 and 3, so a
			// database record is expected to exist when it is fetched and dereferenced below.
			item = (BibleCCListItem) v.getTag();
			if (DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId)!= null) {
				DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId).cancel();
				DownLoaderManagerMy.getInstance().callBacklist_handler.remove(item.ccStruct.materialId);
			}
			item.tv_pr.setMainProgress(0);
			item.tv_pr.setVisibility(View.GONE);
			item.btn_pause.setVisibility(View.GONE);
			item.btn_continue.setVisibility(View.GONE);
			item.btn_cancle.setVisibility(View.GONE);
			item.btn_down.setVisibility(View.VISIBLE);
			//需要删除文件和记录
			String filename = FileUtils.getSDPATH() + Constant.ZHUDOU_MUSIC
					+ item.ccStruct.materialId + ".mp3";
			DownloadStruct downloadStruct = DB.GetDownloadStruct(mContext,
					item.ccStruct.materialId);
			Utils.deleteFileFromSDcard(filename);
			downloadStruct.downloadstate = 0;
			downloadStruct.downProgress = 0;
			DB.UpdateDownloadColumnsListInfoData(downloadStruct,mContext);
			break;
		case R.id.btn_pause:
			item = (BibleCCListItem) v.getTag();
			// Unlike cancel, this path keeps the file and does not change the stored record here.
			item.cancled();
			if (DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId)!= null) {
				DownLoaderManagerMy.getInstance().callBacklist_handler.get(item.ccStruct.materialId).cancel();
				DownLoaderManagerMy.getInstance().callBacklist_handler.remove(item.ccStruct.materialId);
			}
			break;
		case R.id.btn_continue:
			// show_music of 0 means the data-usage confirmation is still asked before resuming on
			// network types 202, 203 and 204; the third button in showdialog sets it to 1.
			int mobileloc = Utils.GetNetworkType(mContext);
			SharedPreferences prefs = mContext.getSharedPreferences(
					"pref_key_first_run_flag", Context.MODE_PRIVATE);
			int showMusicFlag = prefs.getInt(
					"show_music", 0);
			// On type 200 only the toast is shown and nothing resumes.
			if (mobileloc == 200) {
				Utils.ShowToast(mContext, "没有可用网络！");
			} else if (mobileloc == 202 || mobileloc == 203 || mobileloc == 204) {
				if(showMusicFlag == 0){
					showdialog2(v);
				}else{
					item = (BibleCCListItem) v.getTag();
					item.btn_pause.setVisibility(View.VISIBLE);
					item.btn_continue.setVisibility(View.GONE);
					// Each resume builds a new callback pointed weakly at this row's holder and
					// passes it to startdownnormal with the row's struct from mList.
					callBack = new DownRequestCallBackStory();
					callBack.setUserTag(new WeakReference(item));
					ParentCCStruct cc = mList.get(item.position);
					DownLoaderManagerMy.getInstance().startdownnormal(mContext,
							cc,callBack);
				}
				
			} else {
				item = (BibleCCListItem) v.getTag();
				item.btn_pause.setVisibility(View.VISIBLE);
				item.btn_continue.setVisibility(View.GONE);
				callBack = new DownRequestCallBackStory();
				callBack.setUserTag(new WeakReference(item));
				ParentCCStruct cc = mList.get(item.position);
				DownLoaderManagerMy.getInstance().startdownnormal(mContext,
						cc,callBack);
			}
			break;
		case R.id.btn_down:
			// A new download goes through Utils.showAddPopMusic, which receives the callback and
			// this adapter.
			item = (BibleCCListItem) v.getTag();
			callBack = new DownRequestCallBackStory();
			callBack.setUserTag(new WeakReference(item));
			ParentCCStruct cc = mList.get(item.position);
			
			Utils.showAddPopMusic(mContext, cc, callBack,this);
			break;
		case R.id.iv_logo:
			item = (BibleCCListItem) v.getTag();
			// First case: tapping the logo of the current track while its tag says 1 flips icon
			// and tag to 0 and broadcasts control 0x125 with the current position, then stops; the
			// queue is left as is.
			if(Constant.musiclist.size() > 0 && mList.get(item.position).materialId == Constant.musiclist.get(MusicService.current).materialid && (int)item.iv_playbtn.getTag() == 1){
				item.iv_playbtn.setImageResource(R.drawable.musicplay_start);
				item.iv_playbtn.setTag(0);
				Intent intent = new Intent();
				intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				intent.putExtra("position", MusicService.current);
				intent.putExtra("control", 0x125);
				mContext.sendBroadcast(intent);
				break;
			}
			// A stored record whose userAccount does not contain the account from
			// Utils.getUserAccount is handed to Utils.tongbu instead of playing.
			DownloadStruct dstruct = DB.GetDownloadStruct(mContext, item.ccStruct.materialId);
			if(dstruct != null && !dstruct.userAccount.contains(Utils.getUserAccount(mContext))){
				Utils.tongbu(mContext, DB, dstruct);
				break;
			}
			int f = Utils.GetNetworkType(mContext);
			SharedPreferences pr = mContext.getSharedPreferences(
					"pref_key_first_run_flag", Context.MODE_PRIVATE);
			boolean fs = (pr.getInt(
					"show_music", 0) == 0);
			// The toast appears when the network type is 200 and there is no finished local
			// download. A finished download goes on to the play branch.
			if (f == 200  && (dstruct == null || dstruct.downloadstate != 2)) {
				Utils.ShowToast(mContext, "没有可用网络！");
			} else if ((f != 202 && f != 203 && f != 204) || (dstruct != null && dstruct.downloadstate == 2) || !fs){
				// Tag 1 is set before the broadcast so the next logo tap on this row takes the
				// first case.
				item.iv_playbtn.setTag(1);
				// The queue is replaced by one entry built from this row, and MusicService.current
				// is reset to 0 to point at it.
				Constant.musiclist.clear();
				ParentCCStruct pCCStruct = mList.get(item.position);
				DownloadStruct downloadStruct2 = new DownloadStruct();
				downloadStruct2.name = pCCStruct.title;
				downloadStruct2.flag = 1;
				downloadStruct2.mLength = pCCStruct.mLength;
				downloadStruct2.mSize = pCCStruct.mSize + "";
				downloadStruct2.filepath = pCCStruct.filePath;
				downloadStruct2.picUrl = pCCStruct.media_pic;
				downloadStruct2.materialid = pCCStruct.materialId;
				downloadStruct2.catalog = pCCStruct.catalog;
				downloadStruct2.author_id = pCCStruct.author_id;
				downloadStruct2.author_follow = pCCStruct.author_follow;
				downloadStruct2.author_pic = pCCStruct.author_pic;
				downloadStruct2.author_name = pCCStruct.author_name;
				downloadStruct2.isFollow = pCCStruct.isFollow;
				downloadStruct2.isLike = pCCStruct.isLike;
				downloadStruct2.intro = pCCStruct.intro;
				downloadStruct2.lrcpath = pCCStruct.lrc_path;
				downloadStruct2.author_likenums = pCCStruct.like_count;
				Constant.musiclist.add(downloadStruct2);
				MusicService.current = 0;
				// MusicService.search is set on every play, true only for type 3, so a value from
				// a previous play does not carry over.
				if(type == 3){
					MusicService.search = true;
				}else{
					MusicService.search = false;
					if(item.ccStruct.author_id != 0){
						DownloadStruct ds = Constant.musiclist.get(MusicService.current);
						Constant.musiclist.clear();
						Constant.musiclist.add(ds);
						MusicService.current = 0;
					}
					
				}
				//开始播放音乐
				Intent intent = new Intent();
				intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
				intent.putExtra("control", 0x200);
				intent.putExtra("position", MusicService.current);
				mContext.sendBroadcast(intent);
			} else {
				//移动网络下未下载完成时提示
				showdialog(false);
			}
			
			// The analytics event and the SearchActivity refresh below run after all three
			// branches, including the toast and the dialog.
			if(type == 3){
				HashMap<String, String> map = new HashMap<String,String>();
				map.put("title",  mList.get(item.position).title);
				MobclickAgent.onEvent(mContext, "searchActivity_music", map);
			}
			if(mContext instanceof SearchActivity){
				MusicService.isplay = true;
				((SearchActivity)mContext).nestListAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.rl_container:
			item = (BibleCCListItem) v.getTag();
			// Same account, network and preference checks as the logo tap, but a successful play
			// also opens MusicPlayActivity, and a stopped one shows the dialog with toMusicPlay
			// true.
			DownloadStruct ds = DB.GetDownloadStruct(mContext, item.ccStruct.materialId);
			if(ds != null && !ds.userAccount.contains(Utils.getUserAccount(mContext))){
				Utils.tongbu(mContext, DB, ds);
				break;
			}
			int f2 = Utils.GetNetworkType(mContext);
			SharedPreferences pr2 = mContext.getSharedPreferences(
					"pref_key_first_run_flag", Context.MODE_PRIVATE);
			boolean fs2 = (pr2.getInt(
					"show_music", 0) == 0);
			if (f2 == 200  && (ds == null || ds.downloadstate != 2)) {
				Utils.ShowToast(mContext, "没有可用网络！");
			} else if ((f2 != 202 && f2 != 203 && f2 != 204) || (ds != null && ds.downloadstate == 2) || !fs2){
				// Must be computed before the queue is cleared below, since it compares the
				// current queue entry's name and id with this row and needs the player to be
				// playing; when true no play broadcast is sent.
				boolean sameMusic = (Constant.musiclist.size() > 0 && Constant.musiclist.size() > MusicService.current && MusicService.mediaPlayer.isPlaying() &&
						Constant.musiclist.get(MusicService.current).name.equals(item.ccStruct.title) && Constant.musiclist.get(MusicService.current).materialid == item.ccStruct.materialId);
				Constant.musiclist.clear();
				ParentCCStruct pCCStruct2 = mList.get(item.position);
				DownloadStruct downloadStruct3 = new DownloadStruct();
				downloadStruct3.name = pCCStruct2.title;
				downloadStruct3.flag = 1;
				downloadStruct3.mLength = pCCStruct2.mLength;
				downloadStruct3.mSize = pCCStruct2.mSize + "";
				downloadStruct3.filepath = pCCStruct2.filePath;
				downloadStruct3.picUrl = pCCStruct2.media_pic;
				downloadStruct3.materialid = pCCStruct2.materialId;
				downloadStruct3.catalog = pCCStruct2.catalog;
				downloadStruct3.author_id = pCCStruct2.author_id;
				downloadStruct3.author_follow = pCCStruct2.author_follow;
				downloadStruct3.author_pic = pCCStruct2.author_pic;
				downloadStruct3.author_name = pCCStruct2.author_name;
				downloadStruct3.isFollow = pCCStruct2.isFollow;
				downloadStruct3.isLike = pCCStruct2.isLike;
				downloadStruct3.intro = pCCStruct2.intro;
				downloadStruct3.lrcpath = pCCStruct2.lrc_path;
				downloadStruct3.author_likenums = pCCStruct2.like_count;
				Constant.musiclist.add(downloadStruct3);
				MusicService.current = 0;
				
				if(type == 3){
					MusicService.search = true;
				}else{
					MusicService.search = false;
					if(item.ccStruct.author_id != 0){
						DownloadStruct ts = Constant.musiclist.get(MusicService.current);
						Constant.musiclist.clear();
						Constant.musiclist.add(ts);
						MusicService.current = 0;
					}
					
				}
				
				//开始播放音乐
				if(!sameMusic){
					Intent in = new Intent();
					in.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
					in.putExtra("control", 0x200);
					in.putExtra("position", MusicService.current);
					mContext.sendBroadcast(in);
				}
				// Opened whether or not a broadcast was sent.
				Utils.intent2Class(mContext, MusicPlayActivity.class);
			} else {
				//移动网络下未下载完成时提示
				showdialog(true);
			}
			
			if(type == 3){
				HashMap<String, String> map = new HashMap<String,String>();
				map.put("title",  mList.get(item.position).title);
				MobclickAgent.onEvent(mContext, "searchActivity_music", map);
			}
			break;
		case R.id.rl_top:
			item = (BibleCCListItem) v.getTag();
			Intent intent2 = new Intent(mContext,Activity_Storymore.class);
			// The row's tag text goes to Activity_Storymore as the title extra.
			intent2.putExtra("title", mList.get(item.position).tag);
			mContext.startActivity(intent2);
			break;
		}
	}
	/**
	 * Sets the follow count read when row 0's header is built; rows already on screen change only
	 * when the list redraws them.
	 */
	public void setfollows(int follows) {
		this.myFollows = follows;
	}
	/**
	 * Shown when playback is asked for on network types 202 to 204 without a finished download
	 * while show_music is 0. Its buttons read the item field, so they act on the row whose click
	 * opened the dialog unless another click replaced it first.
	 */
	private void showdialog(final boolean toMusicPlay){
		final Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_musictishi, null);
		final TextView  play = (TextView) view.findViewById(R.id.tv_play);
		final TextView pause = (TextView) view.findViewById(R.id.tv_pause);
		final TextView never = (TextView) view.findViewById(R.id.tv_nevertishi);
		dialog.setContentView(view);
		dialog.show();
		play.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Computed before the queue is cleared. Unlike the direct play paths, this queues
				// every row of mList and sets MusicService.current to the tapped row's position,
				// so queue index equals list index; tapping row 3 of 10 queues 10 entries and
				// starts at index 3.
				boolean isClickBack = (Constant.musiclist.size() > 0 && Constant.musiclist.size() > MusicService.current && MusicService.mediaPlayer.isPlaying() &&
						Constant.musiclist.get(MusicService.current).name.equals(item.ccStruct.title) && Constant.musiclist.get(MusicService.current).materialid == item.ccStruct.materialId);
				Constant.musiclist.clear();
				for (int i = 0; i < mList.size(); i++) {
					ParentCCStruct pcs = mList.get(i);
					DownloadStruct ds = new DownloadStruct();
					ds.name = pcs.title;
					ds.flag = 1;
					ds.mLength = pcs.mLength;
					ds.mSize =pcs.mSize + "";
					ds.filepath = pcs.filePath;
					ds.materialid = pcs.materialId;
					ds.picUrl = pcs.media_pic;
					ds.catalog = pcs.catalog;
					ds.author_id = pcs.author_id;
					ds.author_follow = pcs.author_follow;
					ds.author_pic = pcs.author_pic;
					ds.author_name = pcs.author_name;
					ds.isFollow = pcs.isFollow;
					ds.isLike = pcs.isLike;
					ds.intro = pcs.intro;
					ds.lrcpath = pcs.lrc_path;
					ds.author_likenums = pcs.like_count;
					Constant.musiclist.add(ds);
				}
				MusicService.current = item.position;
				if(!isClickBack){
					//开始播放音乐
					Intent intent = new Intent();
					intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
					intent.putExtra("control", 0x200);
					intent.putExtra("position", MusicService.current);
					mContext.sendBroadcast(intent);
				}
				if(type == 3){
					MusicService.search = true;
				}else{
					MusicService.search = false;
				}
				// Only the container path passes true; the logo path stays on the list.
				if(toMusicPlay){
					Utils.intent2Class(mContext, MusicPlayActivity.class);
				}
				dialog.dismiss();
			}
		});
		pause.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes without touching the queue or the preference.
				dialog.dismiss();
			}
		});
		never.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes show_music as 1 before playback starts, so later taps skip this
				// dialog; then it plays like the first button but opens MusicPlayActivity whatever
				// toMusicPlay is.
				SharedPreferences prefs = mContext.getSharedPreferences(
						"pref_key_first_run_flag", Context.MODE_PRIVATE);
				prefs.edit().putInt("show_music", 1)
						.commit();
				boolean isClickBack = (Constant.musiclist.size() > 0 && Constant.musiclist.size() > MusicService.current && MusicService.mediaPlayer.isPlaying() &&
						Constant.musiclist.get(MusicService.current).name.equals(item.ccStruct.title) && Constant.musiclist.get(MusicService.current).materialid == item.ccStruct.materialId);
				Constant.musiclist.clear();
				for (int i = 0; i < mList.size(); i++) {
					ParentCCStruct pcs = mList.get(i);
					DownloadStruct ds = new DownloadStruct();
					ds.name = pcs.title;
					ds.flag = 1;
					ds.mLength = pcs.mLength;
					ds.mSize =pcs.mSize + "";
					ds.filepath = pcs.filePath;
					ds.materialid = pcs.materialId;
					ds.picUrl = pcs.media_pic;
					ds.catalog = pcs.catalog;
					ds.author_id = pcs.author_id;
					ds.author_follow = pcs.author_follow;
					ds.author_pic = pcs.author_pic;
					ds.author_name = pcs.author_name;
					ds.isFollow = pcs.isFollow;
					ds.isLike = pcs.isLike;
					ds.intro = pcs.intro;
					ds.lrcpath = pcs.lrc_path;
					ds.author_likenums = pcs.like_count;
					Constant.musiclist.add(ds);
				}
				MusicService.current = item.position;
				if(!isClickBack){
					//开始播放音乐
					Intent intent = new Intent();
					intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
					intent.putExtra("control", 0x200);
					intent.putExtra("position", MusicService.current);
					mContext.sendBroadcast(intent);
				}
				if(type == 3){
					MusicService.search = true;
				}else{
					MusicService.search = false;
				}
				Utils.intent2Class(mContext, MusicPlayActivity.class);
				dialog.dismiss();
			}
		});

	}
	/**
	 * Asks before resuming a download on network types 202 to 204 while show_music is 0. The
	 * confirm button reads the holder from the continue button passed in as v, so it targets that
	 * row even if the item field changes meanwhile.
	 */
	private void showdialog2(final View v){
		final Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_down, null);
		TextView tv = (TextView) view.findViewById(R.id.content);
		tv.setText("确定在非wifi状态下继续下载吗,将使用移动数据流量哦");
		final Button sure = (Button) view.findViewById(R.id.btn_sure);
		final Button cancel = (Button) view.findViewById(R.id.btn_cancle);
		dialog.setContentView(view);
		dialog.show();
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				item = (BibleCCListItem) v.getTag();
				item.btn_pause.setVisibility(View.VISIBLE);
				item.btn_continue.setVisibility(View.GONE);
				callBack = new DownRequestCallBackStory();
				callBack.setUserTag(new WeakReference(item));
				ParentCCStruct cc = mList.get(item.position);
				DownLoaderManagerMy.getInstance().startdownnormal(mContext,
						cc,callBack);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

}
