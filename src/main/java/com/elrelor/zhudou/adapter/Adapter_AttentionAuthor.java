/*
 * Shows the authors a user follows, one row each with the nickname, the follower count, a slice of
 * the update time and a round avatar loaded by ImageLoader. Rows are recycled through a holder
 * kept in the view tag. Tapping a row's cancel button stores that author in author_cc and then
 * sends an unfollow request through RequestService with the Handler given to the constructor. When
 * the reply reaches that Handler, its owner can call getauhor() to learn which author the request
 * was for.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.application.ZhudouApplication;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct.Auhor;
import com.elrelor.zhudou.views.CircleImageView;

import java.util.ArrayList;

public class Adapter_AttentionAuthor extends BaseAdapter {

	private ArrayList<Auhor> mList;
	private Context mContext;
	private Handler handler;

	public Adapter_AttentionAuthor(Context mContext, ArrayList<Auhor> mList, Handler handler) {
		this.mContext = mContext;
		this.mList = mList;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		BibleCCListItem bibleCCListItem;
		if (convertView == null) {

			bibleCCListItem = new BibleCCListItem();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.attentionauthoradapter, null);

			bibleCCListItem.tv_name = (TextView) convertView.findViewById(R.id.tv_title);
			bibleCCListItem.tv_follownum = (TextView) convertView.findViewById(R.id.tv_follownum);
			bibleCCListItem.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			bibleCCListItem.iv_logo=(CircleImageView) convertView.findViewById(R.id.iv_logo);
			bibleCCListItem.btn_cancle=(ImageView) convertView.findViewById(R.id.btn_cancle);
			convertView.setTag(bibleCCListItem);
		} else {
			bibleCCListItem = (BibleCCListItem) convertView.getTag();
		}

		// Declared final so the click listener below captures this row's author rather than
		// reading the list later.
		final Auhor author = mList.get(position);

		bibleCCListItem.tv_name.setText("主播: " + author.nick_name);
		bibleCCListItem.tv_follownum.setText("订阅数: " + author.follow_count);
		// Shows the six characters at indexes 5 to 10 of updatetime, so updatetime must be at
		// least 11 characters long or substring throws.
		bibleCCListItem.tv_time.setText(author.updatetime.substring(5,11));

		ImageLoader.getInstance().displayImage(author.photo, bibleCCListItem.iv_logo,
				ZhudouApplication.optionsSmallImagePhoto, null);

		bibleCCListItem.btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored before the request is sent so the value is in place when the Handler sees
				// the reply; a tap on another row overwrites it.
				setauhor(author);
				RequestService.authorcancleattention(mContext, handler, author.user_id);
			}
		});

		return convertView;
	}

	public static class BibleCCListItem {
		private TextView tv_name;
		private TextView tv_follownum;
		private TextView tv_time;
		private ImageView btn_cancle;
		private CircleImageView iv_logo;
	}

	private Auhor author_cc;

	public Auhor getauhor() {
		return author_cc;
	}

	public void setauhor(Auhor author_cc) {
		this.author_cc = author_cc;
	}
}
