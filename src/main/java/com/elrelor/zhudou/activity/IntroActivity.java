/*
 * Shows a swipeable series of full-screen images, with a button that opens SplashActivitySSS and
 * closes this screen. Each drawable in PAGES becomes an ImageView stretched to fill its page. The
 * pager's page listener shows the enter button only while the final page is selected.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.MyPagerAdapter;
import com.elrelor.zhudou.utils.Utils;

import java.util.ArrayList;

/**
 * 引导页：首次安装启动时显示，最后一页点击“立即体验”回到启动页继续正常流程
 */
public class IntroActivity extends Activity {

	/**
	 * Page order follows this array. The button is tied to index PAGES.length - 1, so adding a
	 * page moves it to the new last page.
	 */
	private static final int[] PAGES = { R.drawable.intro_page1, R.drawable.intro_page2, R.drawable.intro_page3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_intro);
		ArrayList<View> views = new ArrayList<View>();
		for (int page : PAGES) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(page);
			views.add(iv);
		}
		final Button btn_enter = (Button) findViewById(R.id.btn_enter);
		ViewPager pager = (ViewPager) findViewById(R.id.intro_pager);
		pager.setAdapter(new MyPagerAdapter(views));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages, only position 2 shows the button. The listener fires only when
				// the page changes, so the button's state on the first page comes from the layout.
				btn_enter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		btn_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动页负责登录、授权和正版校验
				Utils.intent2Class(IntroActivity.this, SplashActivitySSS.class);
				finish();
			}
		});
	}
}
