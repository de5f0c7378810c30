/*
 * Binds a list of ReadingResult groups to an expandable list: each header shows the group title
 * with a cycling icon, and child rows come from that group's videoList. Groups titled "看看" and
 * "读读" pack two entries per row in a grid layout, while "听听" shows one audio entry per row. In
 * edit mode (isEditer) a tap toggles the entry's ischeck flag and adjusts the shared checknum;
 * otherwise the tapped group's whole list is handed to playback. Audio goes through the static
 * Constant.musiclist and MusicService fields plus a broadcast, while video and PDF entries launch
 * activities. Every view is inflated fresh on each call, so selection survives rebinding only
 * through the DownloadStruct flags.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.MusicPlayActivity;
import com.elrelor.zhudou.activity.ShowPdfAcitivty;
import com.elrelor.zhudou.activity.VideoViewPlayingActivity;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.polyv.IjkVideoActicity;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;
import com.elrelor.zhudou.struct.ZDStruct.ParentCCStruct;
import com.elrelor.zhudou.struct.ZDStruct.ReadingResult;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Header icons, picked by groupPosition % 3, so the fourth group reuses the first icon, the
	 * fifth the second, and so on.
	 */
	private int[] imgs = { R.drawable.music_tab1, R.drawable.music_tab2,
			R.drawable.music_tab3 };

	private ArrayList<ReadingResult> mlistparent;
	private Context mContext;
	/**
	 * Number of entries toggled on in edit mode; it starts at 0, is changed only by the click
	 * handlers here and is never reset by this class, not even when edit mode is switched off.
	 */
	public int checknum;
	/**
	 * When true, taps on entries toggle selection instead of starting playback; it can be set
	 * directly or through isediter.
	 */
	public boolean isEditer;
	private ZhuDouDB DB;
	/**
	 * Picks the video player in showPopwindouvedio: a value equal to Constant.ZAOJIAODONGHUA opens
	 * IjkVideoActicity, and any other value opens VideoViewPlayingActivity.
	 */
	public int catalog;
	/**
	 * Thumbnail options for grid entries: the loading, empty-URI and failure states all show
	 * R.drawable.video, and RGB_565 uses two bytes per pixel instead of the four of ARGB_8888.
	 */
	private DisplayImageOptions optionsSmallImagePhoto;

	/**
	 * Keeps a reference to the caller's list rather than a copy, so group and entry changes made
	 * by the caller show up once the list is redrawn.
	 */
	public DownExpandableAdapter(Context mContext,
			ArrayList<ReadingResult> mlistparent, int catalog) {
		this.mlistparent = mlistparent;
		this.mContext = mContext;
		this.DB = new ZhuDouDB(mContext);
		this.catalog=catalog;
		optionsSmallImagePhoto = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.video)
		.showImageForEmptyUri(R.drawable.video)
		.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.video)
				.cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}


	/**
	 * Paired groups need the ceiling of size/2 rows: 5 entries give 5/2+1 = 3 rows with the last
	 * one half full, and 4 entries give 2 rows. Every other group gets one row per entry.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// "看看" and "读读" groups show two items per row
		if(mlistparent.get(groupPosition).title.contains("看看")||mlistparent.get(groupPosition).title.contains("读读")){
			if (mlistparent.get(groupPosition).videoList.size()%2==0) {
				return mlistparent.get(groupPosition).videoList.size()/2;
			}else {
				return mlistparent.get(groupPosition).videoList.size()/2+1;
			}
			
		}
		return mlistparent.get(groupPosition).videoList.size();
	}

	/**
	 * Indexes videoList directly with childPosition, so for paired groups the result is not the
	 * first entry of that row, which is entry childPosition*2.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mlistparent.get(groupPosition).videoList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Dispatches on the exact group title and ignores any recycled convertView by inflating a new
	 * layout each time; a title matching none of the three branches returns the convertView it was
	 * given, unchanged.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final DownloadZhudouListItem mMaterialFreeListItem;
		if (mlistparent.get(groupPosition).title.equals("看看")) {
			LayoutInflater listContainer = LayoutInflater.from(mContext);
			convertView = listContainer.inflate(
					R.layout.down_expandichilditem, null);
			// Row r of a paired group covers entries 2r and 2r+1; for example, row 2 shows entries
			// 4 and 5.
			final int mChild=childPosition*2;
			DownloadZhudouListItem mMaterialFreeListItem1 = new DownloadZhudouListItem(
					mlistparent.get(groupPosition).videoList, mChild);
			// The first entry of the pair binds to the views with the "1" suffix in
			// down_expandichilditem, and the second entry binds to the unsuffixed views.
			mMaterialFreeListItem1.material_freemusic_item = (RelativeLayout) convertView
					.findViewById(R.id.material_freemusic_item1);
			mMaterialFreeListItem1.MFreeMusicName = (TextView) convertView
					.findViewById(R.id.material_freevideo_name1);
			mMaterialFreeListItem1.material_freevideo_item_image = (ImageView) convertView
					.findViewById(R.id.material_freevideo_item_image1);
			mMaterialFreeListItem1.ll_check = (LinearLayout) convertView
					.findViewById(R.id.ll_check1);
			mMaterialFreeListItem1.tv_plays = (TextView) convertView
					.findViewById(R.id.tv_plays1);
			mMaterialFreeListItem1.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price1);
			mMaterialFreeListItem1.iv_buyed = (ImageView) convertView
					.findViewById(R.id.iv_buyed1);
			mMaterialFreeListItem1.tv_tag = (TextView) convertView
					.findViewById(R.id.tv_tag1);
			addviewchild(mMaterialFreeListItem1, groupPosition, mChild, mlistparent.get(groupPosition).videoList.get(mChild));
			// With an odd count the last row holds only the left entry: for size 5 and row 2,
			// mChild is 4, and 5 <= 5 returns before entry 5 is read, so the right slot keeps its
			// inflated defaults.
			if(mlistparent.get(groupPosition).videoList.size()<=mChild+1){
				return convertView;
			}
			DownloadZhudouListItem mMaterialFreeListItem2 = new DownloadZhudouListItem(
					mlistparent.get(groupPosition).videoList, mChild+1);
			mMaterialFreeListItem2.material_freemusic_item = (RelativeLayout) convertView
					.findViewById(R.id.material_freemusic_item);
			mMaterialFreeListItem2.MFreeMusicName = (TextView) convertView
					.findViewById(R.id.material_freevideo_name);
			mMaterialFreeListItem2.material_freevideo_item_image = (ImageView) convertView
					.findViewById(R.id.material_freevideo_item_image);
			mMaterialFreeListItem2.ll_check = (LinearLayout) convertView
					.findViewById(R.id.ll_check);
			mMaterialFreeListItem2.tv_plays = (TextView) convertView
					.findViewById(R.id.tv_plays);
			mMaterialFreeListItem2.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			mMaterialFreeListItem2.iv_buyed = (ImageView) convertView
					.findViewById(R.id.iv_buyed);
			mMaterialFreeListItem2.tv_tag = (TextView) convertView
					.findViewById(R.id.tv_tag);
			// Only in this group is tv_bo looked up and made visible; it is stored on the first
			// entry's holder, and nothing else is set on it.
			mMaterialFreeListItem1.tv_bo = (TextView) convertView
					.findViewById(R.id.tv_bo);
			mMaterialFreeListItem1.tv_bo.setVisibility(View.VISIBLE);
			addviewchild(mMaterialFreeListItem2, groupPosition, mChild+1, mlistparent.get(groupPosition).videoList.get(mChild+1));
		}else if(mlistparent.get(groupPosition).title.equals("听听")){
			// Declared final so both click listeners below change the ischeck flag on the very
			// entry held in the group's list.
			final DownloadStruct struct = mlistparent.get(groupPosition).videoList
					.get(childPosition);
			mMaterialFreeListItem = new DownloadZhudouListItem(
					mlistparent.get(groupPosition).videoList, childPosition);
			LayoutInflater listContainer = LayoutInflater.from(mContext);
			convertView = listContainer.inflate(
					R.layout.more_my_downloadlistview_item, null);
			mMaterialFreeListItem.material_freemusic_item = (RelativeLayout) convertView
					.findViewById(R.id.material_freemusic_item);
			mMaterialFreeListItem.MFreeMusicName = (TextView) convertView
					.findViewById(R.id.material_freemusic_name);
			mMaterialFreeListItem.MFreeMusicTimeLength = (TextView) convertView
					.findViewById(R.id.material_freemusic_timelength);
			mMaterialFreeListItem.MFreeFilesize = (TextView) convertView
					.findViewById(R.id.tv_filesize);
			mMaterialFreeListItem.ll_check = (LinearLayout) convertView
					.findViewById(R.id.ll_check);
			mMaterialFreeListItem.iv_logo = (CircleImageView) convertView
					.findViewById(R.id.iv_logo);
			mMaterialFreeListItem.iv_playbtn = (ImageView) convertView
					.findViewById(R.id.iv_playbtn);
			
			// The holder is attached to the row, but this adapter never reads it back because rows
			// are re-inflated on every call.
			convertView.setTag(mMaterialFreeListItem);
			// Shows the pause icon only when the music queue is non-empty, this entry's materialid
			// matches the track at MusicService.current, and MusicService.isplay is set. The size
			// check comes first, so an empty queue never reaches get.
			if (Constant.musiclist.size() > 0 && struct.materialid==Constant.musiclist.get(MusicService.current).materialid && MusicService.isplay) {
				mMaterialFreeListItem.iv_playbtn
						.setImageResource(R.drawable.musicplay_pause);
			} else {
				mMaterialFreeListItem.iv_playbtn
						.setImageResource(R.drawable.musicplay_start);
			}

			mMaterialFreeListItem.MFreeMusicName.setText(struct.name);
			mMaterialFreeListItem.MFreeMusicTimeLength
					.setText("" + struct.playcount);
			mMaterialFreeListItem.MFreeFilesize.setText(""
					+ struct.author_likenums);
			// ll_check is visible as inflated and is hidden here for unchecked entries, so a
			// checked entry stays marked after a redraw.
			if (!struct.ischeck) {
				mMaterialFreeListItem.ll_check.setVisibility(View.GONE);
			}
			mMaterialFreeListItem.iv_logo.setTag(mMaterialFreeListItem);
			ImageLoader.getInstance().displayImage(struct.picUrl,
					mMaterialFreeListItem.iv_logo,
					ZhudouApplication.optionsSmallImagePhoto,
					null);
			// Tapping the row outside edit mode queues this group for playback and also opens
			// MusicPlayActivity (isevent is true).
			mMaterialFreeListItem.material_freemusic_item
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (isEditer) {
								if (struct.ischeck) {
									checknum--;
									mMaterialFreeListItem.ll_check
											.setVisibility(View.GONE);
									struct.ischeck = false;
								} else {
									checknum++;
									mMaterialFreeListItem.ll_check
											.setVisibility(View.VISIBLE);
									struct.ischeck = true;
								}
							} else {
								showPopwindou(
										mlistparent.get(groupPosition).videoList,
										mlistparent.get(groupPosition).videoList
												.get(childPosition), childPosition,
										true);
							}
						}

					});
			// Tapping the logo toggles selection the same way, but outside edit mode it starts
			// playback without opening the player screen (isevent is false).
			mMaterialFreeListItem.iv_logo
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (isEditer) {
								if (struct.ischeck) {
									checknum--;
									mMaterialFreeListItem.ll_check
											.setVisibility(View.GONE);
									struct.ischeck = false;
								} else {
									checknum++;
									mMaterialFreeListItem.ll_check
											.setVisibility(View.VISIBLE);
									struct.ischeck = true;
								}
							} else {
								showPopwindou(
										mlistparent.get(groupPosition).videoList,
										mlistparent.get(groupPosition).videoList
												.get(childPosition), childPosition,
										false);
							}
						}

					});
		}else if(mlistparent.get(groupPosition).title.equals("读读")){
			final int mChild=childPosition*2;
			LayoutInflater listContainer = LayoutInflater.from(mContext);
			convertView = listContainer.inflate(
					R.layout.down_expandichilditem, null);
			DownloadZhudouListItem mMaterialFreeListItem1 = new DownloadZhudouListItem(
					mlistparent.get(groupPosition).videoList, mChild);
			mMaterialFreeListItem1.material_freemusic_item = (RelativeLayout) convertView
					.findViewById(R.id.material_freemusic_item1);
			mMaterialFreeListItem1.MFreeMusicName = (TextView) convertView
					.findViewById(R.id.material_freevideo_name1);
			mMaterialFreeListItem1.material_freevideo_item_image = (ImageView) convertView
					.findViewById(R.id.material_freevideo_item_image1);
			mMaterialFreeListItem1.ll_check = (LinearLayout) convertView
					.findViewById(R.id.ll_check1);
			mMaterialFreeListItem1.tv_plays = (TextView) convertView
					.findViewById(R.id.tv_plays1);
			mMaterialFreeListItem1.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price1);
			mMaterialFreeListItem1.iv_buyed = (ImageView) convertView
					.findViewById(R.id.iv_buyed1);
			mMaterialFreeListItem1.tv_tag = (TextView) convertView
					.findViewById(R.id.tv_tag1);
			addviewchild(mMaterialFreeListItem1, groupPosition, mChild, mlistparent.get(groupPosition).videoList.get(mChild));
			if(mlistparent.get(groupPosition).videoList.size()<=mChild+1){
				return convertView;
			}
			DownloadZhudouListItem mMaterialFreeListItem2 = new DownloadZhudouListItem(
					mlistparent.get(groupPosition).videoList, mChild+1);
			mMaterialFreeListItem2.material_freemusic_item = (RelativeLayout) convertView
					.findViewById(R.id.material_freemusic_item);
			mMaterialFreeListItem2.MFreeMusicName = (TextView) convertView
					.findViewById(R.id.material_freevideo_name);
			mMaterialFreeListItem2.material_freevideo_item_image = (ImageView) convertView
					.findViewById(R.id.material_freevideo_item_image);
			mMaterialFreeListItem2.ll_check = (LinearLayout) convertView
					.findViewById(R.id.ll_check);
			mMaterialFreeListItem2.tv_plays = (TextView) convertView
					.findViewById(R.id.tv_plays);
			mMaterialFreeListItem2.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			mMaterialFreeListItem2.iv_buyed = (ImageView) convertView
					.findViewById(R.id.iv_buyed);
			mMaterialFreeListItem2.tv_tag = (TextView) convertView
					.findViewById(R.id.tv_tag);
			addviewchild(mMaterialFreeListItem2, groupPosition, mChild+1, mlistparent.get(groupPosition).videoList.get(mChild+1));
		}
		return convertView;
	}

	
	/**
	 * Fills one grid entry. An empty tv_tag is shown as a single space, the thumbnail loads with
	 * optionsSmallImagePhoto, and the click handler either toggles selection or opens the entry
	 * through showPopwindouvedio. childPosition here is the entry's index in videoList, not the
	 * row index.
	 */
	private  void addviewchild( final DownloadZhudouListItem mMaterialFreeListItem,final int groupPosition,final int childPosition,final DownloadStruct struct){
		mMaterialFreeListItem.MFreeMusicName.setText(struct.name);
		mMaterialFreeListItem.tv_plays
				.setText("" + struct.playcount);
		mMaterialFreeListItem.tv_tag.setText(Utils.isempty(struct.tv_tag)?" ":struct.tv_tag);
		ImageLoader.getInstance().displayImage(struct.picUrl,
				mMaterialFreeListItem.material_freevideo_item_image,
				optionsSmallImagePhoto,
				null);
		// The price and the bought marker appear only for a non-empty sale_price other than "0"; a
		// value of "0" leaves both views as inflated.
		if (!Utils.isempty(struct.sale_price)&&!struct.sale_price.equals("0")) {
			mMaterialFreeListItem.iv_buyed.setVisibility(View.VISIBLE);
			mMaterialFreeListItem.tv_price.setText(struct.sale_price);
		}
		// Same rule as for audio rows: the check mark stays visible only for entries whose ischeck
		// is already true.
		if (!struct.ischeck) {
			mMaterialFreeListItem.ll_check.setVisibility(View.GONE);
		}
		mMaterialFreeListItem.material_freemusic_item
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (isEditer) {
							if (struct.ischeck) {
								checknum--;
								mMaterialFreeListItem.ll_check
										.setVisibility(View.GONE);
								struct.ischeck = false;
							} else {
								checknum++;
								mMaterialFreeListItem.ll_check
										.setVisibility(View.VISIBLE);
								struct.ischeck = true;
							}
						} else {
							// Passes the full group list and the entry's own index, so the player
							// can start at this entry and move through its neighbours.
							showPopwindouvedio(
									mlistparent.get(groupPosition).videoList,
									mlistparent.get(groupPosition).videoList
											.get(childPosition), childPosition);

						}
					}
				});
	
	}

	/**
	 * Returns the boxed position itself rather than the ReadingResult at that position.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Inflates a new header every time. The icon's bounds are set to its minimum size because
	 * setCompoundDrawables, unlike the intrinsic-bounds variant, draws nothing without bounds.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		convertView = mLayoutInflater.inflate(R.layout.downexpandle_title,
				null);
		TextView view = (TextView) convertView.findViewById(R.id.tv_title);
		view.setText(mlistparent.get(groupPosition).title);
		Drawable drawable = mContext.getResources().getDrawable(
				imgs[groupPosition % 3]);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		view.setCompoundDrawables(drawable, null, null, null);
		RelativeLayout rl_title = (RelativeLayout) convertView
				.findViewById(R.id.rl_title);
		rl_title.setOnClickListener(null);
		return convertView;
	}

	/**
	 * Ids are plain positions that move when the data changes, so they are reported as not stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getGroupCount() {
		return mlistparent.size();
	}

	/**
	 * Children are not selectable through the list; they respond only to the click listeners
	 * attached in getChildView.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Only sets the flag: it neither redraws the rows nor clears checknum or the ischeck flags
	 * already set.
	 */
	public void isediter(boolean b) {
		this.isEditer = b;
	}

	/**
	 * Holds one entry's views. Which fields get filled depends on the layout: grid entries use the
	 * image, plays, price, bought and tag views, while audio rows use the logo, time-length,
	 * file-size and play-button views.
	 */
	public static class DownloadZhudouListItem {
		private RelativeLayout material_freemusic_item;
		private ImageView material_freevideo_item_image;
		private CircleImageView iv_logo;
		private TextView MFreeMusicName;
		private TextView MFreeMusicTimeLength;
		private TextView MFreeFilesize;
		private LinearLayout ll_check;
		private int position;
		private List<DownloadStruct> list;

		private TextView tv_plays;// 播放次数
		private TextView tv_price;// 价格
		private ImageView iv_buyed;// 是否购买
		private TextView tv_tag;// 风格
		private TextView tv_bo;

		private ImageView iv_playbtn;

		public DownloadZhudouListItem(List<DownloadStruct> list, int position) {
			this.position = position;
			this.list = list;

		}
	};

	/**
	 * Replaces the shared Constant.musiclist with this group's entries, points
	 * MusicService.current at the tapped index and raises MusicService.search, all before the
	 * broadcast is sent. It then broadcasts control 512 with that position, optionally opens
	 * MusicPlayActivity, and finally logs a "downmusic" analytics event.
	 */
	public void showPopwindou(List<DownloadStruct> list,
			DownloadStruct struct, int current, boolean isevent) {
		Constant.musiclist.clear();
		Constant.musiclist.addAll(list);
		MusicService.current = current;
		MusicService.search = true;
		Intent intent = new Intent();
		// 通过传入Action属性来接受广播
		intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
		intent.putExtra("control", 512);
		intent.putExtra("position", MusicService.current);
		mContext.sendBroadcast(intent);
		if (isevent)
			Utils.intent2Class(mContext, MusicPlayActivity.class);
		// The event reads list.get(current), so current must be a valid index into list or this
		// throws after playback has already been requested.
		Map<String, String> map = new HashMap<String, String>();
		map.put("musicname", list.get(current).name);
		map.put("catalog", list.get(current).catalog + "");

		MobclickAgent.onEvent(mContext, "downmusic", map);
	}

	/**
	 * If MusicService's player is currently playing, it first broadcasts control 292 with the
	 * current position. It then opens PDFs in the PDF viewer and other entries in the video player
	 * chosen by catalog.
	 */
	public void showPopwindouvedio(ArrayList<DownloadStruct> videoList,
			DownloadStruct struct,final int position) {
		if (MusicService.mediaPlayer != null
				&& MusicService.mediaPlayer.isPlaying()) {
			Intent intent = new Intent();
			intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
			intent.putExtra("position", MusicService.current);
			intent.putExtra("control", 292);
			mContext.sendBroadcast(intent);
		}
		// Any filepath containing "pdf" anywhere takes this branch. The path handed to the viewer
		// is rebuilt from the SD path, Constant.ZHUDOU_BOOK and the materialid at position plus
		// ".pdf", not taken from struct.filepath.
		if(struct.filepath.contains("pdf")){
			Intent mIntent = new Intent(mContext, ShowPdfAcitivty.class);
			String filepath = FileUtils.getSDPATH()+Constant.ZHUDOU_BOOK+videoList.get(position).materialid+".pdf";
			mIntent.putExtra("pdf_path", filepath);
			mContext.startActivity(mIntent);
			return;
		}
		if(catalog==Constant.ZAOJIAODONGHUA){
			selectP(mContext, videoList,position);
		}else {
			selectZ(mContext, videoList,position);
			
		}

	}

	/**
	 * Converts every DownloadStruct into a ParentCCStruct, with buyed fixed at 2, and opens
	 * IjkVideoActicity at index i with tag 1. media_pic is assigned filepath and then overwritten
	 * with picUrl, so it ends up as picUrl, and unlike selectZ no filePath is set.
	 */
	public static void selectP(Context context, ArrayList<DownloadStruct> list,int i) {
		Utils.LogLock("***********这里跳转了保利威视播放器");
		ArrayList<ParentCCStruct> mListParent=new ArrayList<ParentCCStruct>();
		for (int j = 0; j < list.size(); j++) {
		DownloadStruct mStruct = list.get(j);
		ParentCCStruct struct= new ParentCCStruct();
		struct.materialId=mStruct.materialid;
		struct.title=mStruct.name;
		struct.mLength=mStruct.mLength;
		struct.mSize=mStruct.mSize;
		struct.code=mStruct.code;
		struct.media_pic=mStruct.filepath;
		struct.catalog=mStruct.catalog;
		struct.media_pic=mStruct.picUrl;
		struct.is_collection=mStruct.is_collection;
		struct.collection_count=mStruct.collection_count;
		struct.play_count=mStruct.playcount;
		struct.tag=mStruct.tv_tag;
		struct.sale_price=mStruct.sale_price;
		struct.materialType=mStruct.flag;
		struct.buyed=2;
		struct.subcategory_id=mStruct.subcategory_id;
		struct.teacher_id=mStruct.teacher_id;
		struct.like_count=mStruct.author_likenums;
		mListParent.add(struct);
		}
		// The list is handed over through a static field, which must be set before startActivity
		// so the activity finds it when it starts.
		IjkVideoActicity.mList=mListParent;
		Intent intent = new Intent(context,
				IjkVideoActicity.class);

		Bundle bundle = new Bundle();
		bundle.putInt("position", i);
		bundle.putInt("tag", 1);
		intent.putExtras(bundle);

		context.startActivity(intent);
	}
	/**
	 * Same conversion as selectP, except that filePath receives the entry's filepath and media_pic
	 * only picUrl. The list goes to VideoViewPlayingActivity through its static mList, again set
	 * before the activity is started.
	 */
	public static void selectZ(Context context, ArrayList<DownloadStruct> list,int i) {
		Utils.LogLock("***********这里跳转了系统播放器");
		ArrayList<ParentCCStruct> mListParent=new ArrayList<ParentCCStruct>();
		for (int j = 0; j < list.size(); j++) {
			DownloadStruct mStruct = list.get(j);
			ParentCCStruct struct= new ParentCCStruct();
			struct.materialId=mStruct.materialid;
			struct.title=mStruct.name;
			struct.mLength=mStruct.mLength;
			struct.mSize=mStruct.mSize;
			struct.code=mStruct.code;
			struct.filePath=mStruct.filepath;
			struct.catalog=mStruct.catalog;
			struct.media_pic=mStruct.picUrl;
			struct.is_collection=mStruct.is_collection;
			struct.collection_count=mStruct.collection_count;
			struct.play_count=mStruct.playcount;
			struct.tag=mStruct.tv_tag;
			struct.sale_price=mStruct.sale_price;
			struct.materialType=mStruct.flag;
			struct.buyed=2;
			struct.subcategory_id=mStruct.subcategory_id;
			struct.teacher_id=mStruct.teacher_id;
			struct.like_count=mStruct.author_likenums;
			mListParent.add(struct);
		}
		VideoViewPlayingActivity.mList=mListParent;
		Intent intent = new Intent(context,
				VideoViewPlayingActivity.class);

		Bundle bundle = new Bundle();
		bundle.putInt("position", i);
		bundle.putInt("tag", 1);
		intent.putExtras(bundle);

		context.startActivity(intent);
	}
}
