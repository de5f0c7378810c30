/*
 * Hosts four tab fragments in one container and switches them by hiding the current one and
 * showing or adding the chosen one, so each fragment is created once and kept. Back presses go
 * first to the BackHandledFragment registered through setSelectedFragment and fall back to the
 * activity's default handling.
 */
package com.elrelor.zhudou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.utils.Utils;

/**
 * 主界面：底部四个标签（首页、发现、商城、我的），每个标签一个Fragment
 */
public class MainFragment extends FragmentActivity implements BackHandledInterface, RadioGroup.OnCheckedChangeListener {

	private Fragment[] fragments;
	/**
	 * -1 means no tab is shown yet, so the first switch has nothing to hide.
	 */
	private int current = -1;
	private BackHandledFragment mBackHandedFragment;
	private TextView tv_guide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_mainfragment);
		// 检测版本更新, 设置页据此显示更新提示
		RequestService.checkVersion(this);
		// 后台播放服务：各页面的播放广播由它接收，退出登录时停止，回到主界面再启动
		startService(new Intent(this, MusicService.class));
		fragments = new Fragment[] { Fragment_Vedio.newInstance(this), Fragment_discovery.newInstance(this),
				new MallFragment(), Fragment_MorePage.newInstance(this) };
		tv_guide = (TextView) findViewById(R.id.main_guide);
		tv_guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_guide.setVisibility(View.GONE);
			}
		});
		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
		tabs.setOnCheckedChangeListener(this);
		// The listener is set first, so this check runs onCheckedChanged and shows the first tab.
		tabs.check(R.id.tab_vedio);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The index is the checked button's position among the group's children and must match the
		// order of the fragments array: the third child selects the MallFragment at index 2. A
		// view that is not a direct child gives -1 and is ignored.
		int index = group.indexOfChild(group.findViewById(checkedId));
		if (index < 0 || index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
		}
		if (fragments[index].isAdded()) {
			ft.show(fragments[index]);
		} else {
			ft.add(R.id.main_content, fragments[index]);
		}
		ft.commit();
		current = index;
		// 只有商城页自己处理返回键
		if (!(fragments[index] instanceof BackHandledFragment)) {
			mBackHandedFragment = null;
		}
	}

	/**
	 * 首次安装后首页第一次加载完成时调用：在搜索栏下方（height像素处）显示一次操作提示，点击后关闭
	 */
	public void checkfirstfragment(int height) {
		// The cast needs tv_guide to sit in a FrameLayout; the margin pushes it height pixels
		// down.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tv_guide.getLayoutParams();
		lp.topMargin = height;
		tv_guide.setLayoutParams(lp);
		tv_guide.setVisibility(View.VISIBLE);
	}

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.mBackHandedFragment = selectedFragment;
	}

	@Override
	public void onBackPressed() {
		if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
