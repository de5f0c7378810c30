/*
 * Lists the signed-in user's saved draft videos in a grid and lets the user preview or delete
 * them. initInfo builds the draft root from the SD card path, Constant.ZHUDOU_MV and the user's
 * mobile value. getVideos then fills videoFiles from that root, and setData toggles ll_vp and
 * refreshes the adapter. Each videoFiles entry is a map holding the video File under "file" and
 * its folder path under "parentPath", and deleting an entry removes the whole folder along with
 * it.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.MyVideoThumbLoader;
import com.elrelor.zhudou.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *描述：草稿界面
 */
public class Activity_MVDraft extends Activity{

	private Context mContext;
	/**
	 * The root ends in a slash and is scanned two levels deep: first its subfolders, then the
	 * files inside each subfolder.
	 */
	private String dirPath;
	private GridView lv_content;
	private MyAdapter myAdapter;
	private LinearLayout ll_vp;
	/**
	 * Shared by getVideos, the adapter and the delete dialog, and adapter positions are indexes
	 * into it.
	 */
	private List<Map<String, Object>> videoFiles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_mvdraft);
		initUi();
		initInfo();
	}
	
	private void initUi(){
		TextView tv_title = (TextView)findViewById(R.id.center_title_text);
		tv_title.setText("草稿箱");
		ImageView back = (ImageView)findViewById(R.id.left_back_btn);
		back.setVisibility(View.VISIBLE);
		ll_vp = (LinearLayout)findViewById(R.id.ll_vp);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initInfo(){
		String mobile = ZhuDouDB.getInstance(mContext).GetPersonalInfo(mContext).mobile;
		dirPath = FileUtils.getSDPATH() + Constant.ZHUDOU_MV + "/" + mobile + "/";
		videoFiles = new ArrayList<>();
		lv_content = (GridView)findViewById(R.id.lv_content);
		myAdapter = new MyAdapter();
		lv_content.setAdapter(myAdapter);
		// getVideos must run before setData so the visibility check sees the scanned list.
		getVideos();
		setData();
	}
	
	private void setData(){
		// ll_vp is shown only when no video was found, and notifyDataSetChanged is needed after
		// every change to videoFiles, including deletions.
		if(videoFiles.size() == 0){
			ll_vp.setVisibility(View.VISIBLE);
		}else{
			ll_vp.setVisibility(View.GONE);
		}
		myAdapter.notifyDataSetChanged();
	}
	
	private void getVideos(){
		File dir_main = new File(dirPath);
		if(dir_main!=null && dir_main.exists() && dir_main.isDirectory()){
			File[] videoDirs = dir_main.listFiles();
			if(videoDirs!=null && videoDirs.length>0){
				for(int i=0;i<videoDirs.length;i++){
					File dir_ = videoDirs[i];
					if(dir_!=null && dir_.exists() && dir_.isDirectory()){
						File[] videos = dir_.listFiles();
						if(videos!=null && videos.length>0){
							for(int j=0;j<videos.length;j++){
								File file = videos[j];
								// Files lying directly in the root and folders nested deeper are
								// skipped, and a name matches if it contains .mp4 anywhere, so
								// both clip.mp4 and clip.mp4.tmp count.
								if(file!=null && file.exists() && file.isFile() && file.getName().contains(".mp4")){
									Map<String,Object> map = new HashMap<>();
									// For a file clip.mp4 in folder d under the root, the entry
									// holds parentPath root/d and that File, and the grid later
									// shows the title clip.
									map.put("parentPath", dir_.getPath());
									map.put("file", file);
									videoFiles.add(map);
								}
							}
						}
					}
				}
			}
		}
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		};
	};
	
	class MyAdapter extends BaseAdapter{
		private MyVideoThumbLoader mVideoThumbLoader;
		
		public MyAdapter() {
			mVideoThumbLoader = new MyVideoThumbLoader();
		}

		@Override
		public int getCount() {
			return videoFiles.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Every call inflates a new cell and rebinds it from the videoFiles entry at this
			// position.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.draft_item, null);
			final File file = (File) videoFiles.get(position).get("file");
			final String parentPath = (String) videoFiles.get(position).get("parentPath");
			TextView tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			ImageView iv_logo = (ImageView)convertView.findViewById(R.id.iv_logo);
			ImageView iv_delete = (ImageView)convertView.findViewById(R.id.iv_delete);
			// replace removes every .mp4 occurrence, so clip.mp4 is shown as clip.
			String name = file.getName().replace(".mp4", "");
			tv_title.setText(name);
			final String path = file.getPath();
			iv_logo.setTag(path);
			mVideoThumbLoader.showThumbByAsynctack(path, iv_logo);
			iv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position captured here is the index removed from videoFiles on confirm,
					// and setData then rebinds every cell with the current positions.
					showDialog(mContext,parentPath,position);
				}
			});
			iv_logo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Preview gets the draft folder rather than the video file, plus the name
					// without .mp4 and isDraft set to true.
					Intent intent = new Intent(mContext, Activity_MVPreview.class);
					intent.putExtra("dirPath", parentPath);
					intent.putExtra("title", file.getName().replace(".mp4", ""));
					intent.putExtra("isDraft", true);
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
		private void showDialog(Context context,final String dirPath,final int position){
			final Dialog Code_dialog = new Dialog(context, R.style.custom_dialog);	
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.dialog_exitaccount, null);
			TextView content = (TextView)view.findViewById(R.id.content);
			content.setText("确认删除");
			Button ok = (Button)view.findViewById(R.id.btn_sure);
			Button cance = (Button)view.findViewById(R.id.btn_cancle);

			Code_dialog.setContentView(view);
			Code_dialog.show();
	
			cance.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Code_dialog.dismiss();
				}
			});
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Code_dialog.dismiss();
					// Deletes the draft's entire folder before dropping the list entry, so any
					// other files in that folder are removed too.
					deleteFile(new File(dirPath));
					videoFiles.remove(position);
					setData();
				}
			});
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	
	/**
	 * Depth-first: a folder's contents are deleted before the folder, because File.delete does not
	 * remove a non-empty directory, and a path that does not exist is left alone.
	 */
	private void deleteFile(File file) {     
	    //如果这个文件是一个文件夹    
	    if (file.isDirectory()) {     
	        //列出这个文件夹下面的所有文件    
	        File files[] = file.listFiles();     
	        //循环删除文件夹里面的所有文件    
	        for (int i = 0; i < files.length; i++) {     
	            deleteFile(files[i]);     
	        }     
	        file.delete();// 循环代表的是删除里面的所有文件，但是他的父文件还没有删除成功，在循环完之后把他的父文件删除掉      
	    } else {    
	        //如果这个文件是一个普通文件，直接删除    
	        if (file.exists()) {     
	            file.delete();     
	        }     
	    }     
	}
	
	public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect, and the whole compressed image
        // comes back as one byte array.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
