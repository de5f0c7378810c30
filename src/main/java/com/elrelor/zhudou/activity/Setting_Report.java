/*
 * Shows a report screen built on a two-page ViewPager. The first page holds a phone field, a
 * message box and seven radio buttons for choosing a report reason. The second page is inflated
 * but gets no behaviour. onCreate sets up the title bar and back button, builds the pager and
 * wires up the first page. The phone field is prefilled from the stored personal info, the message
 * box rejects emoji and text over the length limit, and the radio buttons record the chosen
 * reason's index in checktag. Pressing commit validates the phone, message and reason, prefixes
 * the app version, device model and OS release, sends the text through RequestService and logs an
 * analytics event.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Setting_Report extends Activity  implements View.OnClickListener{
	private ViewPager mViewPager;//页卡内容
	private Button commit;
	private View view1;//用户反馈
	private View view2;//普通用户
	private EditText setting_phone;
	private EditText feedback_message_text;
	private List<View> listViews; 
	private Context mContext;
	private ImageView left_back_btn;
	private List<RadioButton> list;
	/**
	 * Holds the tag (0 to 6) of the selected reason button. It starts at 6, the last button, which
	 * is the only choice where commit requires a non-empty message. It also indexes list when the
	 * report text is built.
	 */
	private int checktag=6;
	
	private int currIndex = 0;//当前页卡编号
	private int textViewW=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.setting_report);
		mContext = this;
		View view_title = findViewById(R.id.feedback_title);
		TextView title = (TextView) view_title.findViewById(R.id.center_title_text);
		title.setText("举报");
    	left_back_btn = (ImageView) view_title.findViewById(R.id.left_back_btn);
    	left_back_btn.setVisibility(View.VISIBLE);
    	left_back_btn.setOnClickListener(this);
    	
		init();
		initViewPager();
		InitImageView();
	}
	
	private void init() {
		mViewPager = (ViewPager) findViewById(R.id.pvr_user_pager);
		// A limit of 2 keeps both pages of this two-page pager attached, so the views found in
		// initmyfeed stay the ones on screen.
		mViewPager.setOffscreenPageLimit(2);// 预加载
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		view1 = mInflater.inflate(R.layout.setting_feedback_itme, null);
		view2 = mInflater.inflate(R.layout.setting_feedback_normal, null);
		listViews.add(view1);
		listViews.add(view2);
		mViewPager.setAdapter(new MyPagerAdapter(listViews));
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// initmyfeed must run after inflation because it looks up fields inside view1. The adapter
		// holds the same view objects, so the listeners set here act on the pages that are shown.
		initmyfeed(view1);
		initnorlfeed(view2);
	}

	private void initmyfeed(View view) {
		commit = (Button)view.findViewById(R.id.commit);
		setting_phone = (EditText) view.findViewById(R.id.setting_phone);
		feedback_message_text = (EditText) view.findViewById(R.id.feedback_message_text);
		checkfeedlenght();
		commit.setOnClickListener(this);
		mContext=this;
		list=new ArrayList<RadioButton>();
		for(int i=0;i<7;i++){
	    	// Relies on the seven radio ids being consecutive integers starting at
	    	// setting_album_radio0. Each button's tag is its position in list.
	    	final RadioButton radioButton = (RadioButton) view.findViewById(R.id.setting_album_radio0+i);
	    	radioButton.setTag(i);
	    	list.add(radioButton);
	    	
	    	radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	    		
	    		@Override
	    		public void onCheckedChanged(CompoundButton button, boolean isCheck) {
	    			// Unchecks the previously recorded button and then records this button's
	    			// index. For example, with checktag at 6, checking button 2 unchecks button 6
	    			// and sets checktag to 2.
	    			list.get(checktag).setChecked(false);
	    			checktag=(Integer)radioButton.getTag();
	    		}
	    	});
			
		}
		// Prefills the contact field with the mobile number from the locally stored profile.
		ZDStruct.UserInfoStruct uis = ZhuDouDB.getInstance(mContext).GetPersonalInfo(mContext);
		setting_phone.setText(uis.mobile);
	}

	private void initnorlfeed(View view) {
		
	}

	private void InitImageView() {
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}
	}

	/**
	 * Moves the pager to the page index given at construction.
	 */
	private class MyOnClickListener implements View.OnClickListener {// 用于切换页面

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	}

	/**
	 * 文本输入框检测
	 */
	private void checkfeedlenght() {
		feedback_message_text.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;
			private boolean hasEmoji;
			private int insStart;
			private int insCount;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Records the range just inserted, so afterTextChanged can delete exactly that
				// range. Only the inserted substring is checked for emoji.
				insStart = start;
				insCount = count;
				hasEmoji = Utils.containsEmoji(s.subSequence(start, start + count).toString());    
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				editStart = feedback_message_text.getSelectionStart();
				editEnd = feedback_message_text.getSelectionEnd();
				if (hasEmoji) {
					Utils.ShowToast(mContext, "不支持输入Emoji表情符号");
					// Removes the text that was just inserted.
					s.delete(insStart, insStart + insCount);
					hasEmoji = false;
				} else {
					// Over 250 characters, the character before the cursor is removed, the text is
					// reset, the cursor is placed one position earlier and the keyboard is hidden.
					// For example, typing a 251st character at the end, with the cursor at 251,
					// deletes range 250–251 and leaves the cursor at 250.
					if (temp.length() > 250) {
						Utils.ShowToast(mContext, "你输入的字数已经超过了限制！");
						s.delete(editStart - 1, editEnd);
						int tempSelection = editStart - 1;
						feedback_message_text.setText(s);
						feedback_message_text.setSelection(tempSelection);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								feedback_message_text.getWindowToken(), 0);
					}
				}
			}
		});
		
		
	}

	/**
	 * 定义adapter
	 * 
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}
		@Override
		public void finishUpdate(View container) {

		}
		@Override
		public int getCount() {
			return mListViews.size();
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View container) {
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.left_back_btn:
			this.finish();
			break;
		case R.id.commit:
			String pone=setting_phone.getText().toString();
			String mesage=feedback_message_text.getText().toString();
			// The checks run in order and stop at the first failure. The phone text must be
			// exactly 11 characters. The message may be empty only when a reason other than index
			// 6 is selected. The message may be at most 250 characters.
			if(pone.length()!=11){
				Utils.ShowToast(mContext, "请输入正确的联系方式!");
				return;
			}
			if (mesage.equals("") && checktag==6) {
				Utils.ShowToast(mContext, "您的问题描述为空");
				return;
			}
			if(mesage.length()>250){
				Utils.ShowToast(mContext, "举报信息内容过多,请删减！");
				return;
			}
			
			// Prefixes the app version, device model and Android release, then places the selected
			// button's label directly before the user's message inside the last bracket.
			mesage = "[ 竹兜APP版本:" + Utils.getVersionName(mContext) + " ]" 
					+ "[ 手机型号:" + android.os.Build.MODEL + " ]" 
					+ "[ 手机系统版本:" + android.os.Build.VERSION.RELEASE + " ]"
					+"[ 反馈内容:"+list.get(checktag).getText()+mesage+" ]";
			
			// The same composed text goes both to the server request and, under the key question,
			// to the feedback analytics event.
			RequestService.Feedback(mContext, pone, mesage, 1);
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("question", mesage);
			MobclickAgent.onEvent(mContext, "feedback", map);
			
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause, so the analytics agent sees each period this screen is
		// in the foreground.
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
}
