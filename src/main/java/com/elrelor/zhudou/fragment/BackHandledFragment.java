/*
 * Lets a fragment claim the back key. onCreate keeps the activity only if it implements
 * BackHandledInterface, and onStart then registers this fragment, so the most recently started one
 * is the one the activity asks.
 */
package com.elrelor.zhudou.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 需要自己处理返回键的Fragment的基类：显示时把自己登记给所在的Activity（BackHandledInterface）
 */
public abstract class BackHandledFragment extends Fragment {

	protected BackHandledInterface mBackHandledInterface;

	/**
	 * 返回键由本Fragment处理时返回true，否则交给Activity
	 */
	public abstract boolean onBackPressed();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() instanceof BackHandledInterface) {
			mBackHandledInterface = (BackHandledInterface) getActivity();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// 告诉Activity当前显示的是哪个Fragment
		if (mBackHandledInterface != null) {
			mBackHandledInterface.setSelectedFragment(this);
		}
	}
}
