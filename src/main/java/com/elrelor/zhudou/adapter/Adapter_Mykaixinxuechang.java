/*
 * Shows downloaded items from a list of DownloadStruct, each row with a name, a length text and a
 * round picture, and lets the user delete one after a confirm dialog. A confirmed delete clears
 * the record through ZhuDouDB by the item's materialid, removes the row from the adapter's list
 * and refreshes the view. The constructor keeps the caller's list object itself, so the caller
 * sees the removal as well.
 */
package com.elrelor.zhudou.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.struct.ZDStruct.DownloadStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CircleImageView;

import java.util.List;

public class Adapter_Mykaixinxuechang extends BaseAdapter {

	private List<DownloadStruct> mList;
	private Context mContext;
	private ZhuDouDB DB;

	public Adapter_Mykaixinxuechang(Context mContext,List<DownloadStruct> mList) {
		this.mList=mList;
		this.mContext = mContext;
		// One database helper is created per adapter and used by every delete.
		DB = new ZhuDouDB(mContext);
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list passed to the constructor must not be null.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView, so no holder is needed, but every
		// bind repeats the view lookups.
		View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_kaixinxuechang, null);

		final DownloadStruct download = mList.get(position);

		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		CircleImageView iv_pic = (CircleImageView) view.findViewById(R.id.iv_pic);
		ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		tv_time.setText(download.mLength);
		tv_name.setText(download.name);
		ImageLoader.getInstance().displayImage(download.picUrl, iv_pic, ZhudouApplication.optionsSmallImagePhoto, null);

		iv_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(mContext,download,position);
			}
		});
		return view;
	}
	
	private void showDialog(final Context mContext,final DownloadStruct download,final int position) {
		final Dialog Code_dialog = new Dialog(mContext, R.style.custom_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_exitaccount, null);
		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText("确认删除");
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		Code_dialog.setContentView(view);
		Code_dialog.show();
		
		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();
			}
		});
		
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Code_dialog.dismiss();
				DB.clearDownload(mContext, download.materialid);
				// Removing by index shifts each later row down by one; notifyDataSetChanged
				// rebinds those rows so their delete buttons capture the new positions. The list
				// must support removal.
				mList.remove(position);
				notifyDataSetChanged();
				Utils.ShowToast(mContext, "删除成功！");	
			}
		});
	}
}
