/*
 * Hosts five child fragments in a ViewPager under a row of five tab labels, linked by index:
 * tapping label i pages to fragmentList entry i, and selecting a page recolors the labels so only
 * that index is highlighted. onCreateView must run InitTextView before InitViewPager, because
 * InitViewPager recolors textviewList right after opening page 2.
 */
package com.elrelor.zhudou.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class TaoZhuangFragment extends Fragment{
	private View view;
	private ArrayList<Fragment> fragments = new ArrayList<>();
	/**
	 * Its order must match textviewList, since both are addressed by the same index.
	 */
	private ArrayList<Fragment> fragmentList;	
	private ViewPager mPager;//页卡内容
	private ArrayList<TextView> textviewList;
	
	private TextView tvAbout;
	private TextView tvMonths7;//半年
	private TextView tvYear1;//1年
	private TextView tv_year2;//2年
	private TextView tv_year3;//3年
	private int currIndex;//当前页卡编号
	private int bmpW;
	private int offset;
	private int screenWidth;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_taozhuang, container,
				false);
		InitTextView();
		InitViewPager();
		return view;
	}

	public void InitTextView() {
		textviewList = new ArrayList<TextView>();
		tvAbout=(TextView)view.findViewById(R.id.tv_about);
		tvMonths7=(TextView)view.findViewById(R.id.tv_mounths7);
		tvYear1=(TextView)view.findViewById(R.id.tv_one_year);
		tv_year2=(TextView)view.findViewById(R.id.tv_two_year);
		tv_year3=(TextView)view.findViewById(R.id.tv_three_year);
		
		// This highlight is soon overwritten: InitViewPager resets every label to black and
		// highlights index 2.
		tvAbout.setTextColor(getActivity().getResources().getColor(R.color.color_fd7d7b));
		
		textviewList.add(tvAbout);
		textviewList.add(tvMonths7);
		textviewList.add(tvYear1);
		textviewList.add(tv_year2);
		textviewList.add(tv_year3);
		
		tvAbout.setOnClickListener(new tvOnclickListener(0));
		tvMonths7.setOnClickListener(new tvOnclickListener(1));
		tvYear1.setOnClickListener(new tvOnclickListener(2));
		tv_year2.setOnClickListener(new tvOnclickListener(3));
		tv_year3.setOnClickListener(new tvOnclickListener(4));
		
	}

	public void InitViewPager() {
		mPager = (ViewPager) view.findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		Fragment aboutFragment=new AboutFragment();
		Fragment month7Fragment = new Month7Fragment();
		Fragment year1Fragment = new Year1Fragment();
		Fragment year2Fragment=new Year2Fragment();
		Fragment year3Fragment=new Year3Fragment();
		fragmentList.add(aboutFragment);
		fragmentList.add(month7Fragment);
		fragmentList.add(year1Fragment);
		fragmentList.add(year2Fragment);
		fragmentList.add(year3Fragment);
		// The child fragment manager is used because the pages are fragments nested inside this
		// one.
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),
				fragmentList));
		// The listener is attached only afterwards, so this jump fires no callback, and the label
		// highlight is set by hand right after.
		mPager.setCurrentItem(2);
		setDefaultTextViewColor();
		setSelecttTextViewColor(2);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// A limit of 4 pages on each side keeps all five pages alive; from index 0 the range
		// reaches index 4, so their views are not torn down while swiping.
		mPager.setOffscreenPageLimit(4);
	}

	
	public void setDefaultTextViewColor(){
		for(int i=0;i<textviewList.size();i++){
			textviewList.get(i).setTextColor(Color.BLACK);
		}
	}
	/**
	 * Expects 0 to 4; any other index makes ArrayList.get throw.
	 */
	public void setSelecttTextViewColor(int position){
		textviewList.get(position).setTextColor(getActivity().getResources().getColor(R.color.color_fd7d7b));
	}
	
	/**
	 * Each listener keeps the page index it was built with and jumps straight to that page.
	 */
	public class tvOnclickListener implements View.OnClickListener{
		private int index;
		
		public tvOnclickListener(int i){
			index=i;
		}
		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}
	
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		private int one = screenWidth / 5;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageSelected(int arg0) {
			setDefaultTextViewColor();
			// Each case highlights its own index, and any value outside 0 to 4 leaves every label
			// black.
			switch (arg0) {
			case 0:
				setSelecttTextViewColor(0);
				break;
			case 1:
				setSelecttTextViewColor(1);
				break;
			case 2:
				setSelecttTextViewColor(2);
				break;
			case 3:
				setSelecttTextViewColor(3);
				break;
			case 4:
				setSelecttTextViewColor(4);
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

	}
}
