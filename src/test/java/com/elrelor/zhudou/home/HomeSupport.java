package com.elrelor.zhudou.home;

import static com.elrelor.zhudou.AppTestSupport.*;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.RequestService;

import java.util.List;

import server.ZhudouServer;

/** Steps the home area's tests share. */
final class HomeSupport {


	private HomeSupport() {
	}

	/** The texts of every row the list's adapter makes, shown on screen or not. */
	static String rows(View listView) {
		ListAdapter a = ((AbsListView) listView).getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			sb.append(texts(a.getView(i, null, (AbsListView) listView)));
		}
		return sb.toString();
	}

	/** Page i of a pager whose adapter keeps its pages in the public list mListViews. */
	@SuppressWarnings("unchecked")
	static View page(ViewPager pager, int i) throws Exception {
		Object adapter = pager.getAdapter();
		java.lang.reflect.Field pages = adapter.getClass().getField("mListViews");
		pages.setAccessible(true);
		return ((List<View>) pages.get(adapter)).get(i);
	}
}
