/*
 * Checks the home tab's class screens by building each activity, waiting for its data to appear
 * and reading pages straight out of its ViewPager through HomeSupport.page. Tests check which
 * titles land on which page, how many groups and rows the expandable lists hold, and which intents
 * clicks start. Each started screen is then built from that same intent so its contents can be
 * checked.
 */
package com.elrelor.zhudou.home;

import static com.elrelor.zhudou.AppTestSupport.*;
import static com.elrelor.zhudou.home.HomeSupport.page;
import static com.elrelor.zhudou.home.HomeSupport.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Activity_HuixinParent;
import com.elrelor.zhudou.activity.Activity_KankanMore;
import com.elrelor.zhudou.activity.Activity_QinziClass;
import com.elrelor.zhudou.activity.Activity_VipVedio;
import com.elrelor.zhudou.activity.Activity_Webview_eggs;
import com.elrelor.zhudou.activity.VedioIndexDetailActivity;
import com.elrelor.zhudou.svr.SvrInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The home tab's class screens: VIP boutique, parenting tabs, parent class, parent-child class. */
@RunWith(ZhudouTestRunner.class)
public class ClassScreensTest {

	@Test
	public void vipBoutiqueListsOnlyTheVipVideosByCategory() {
		Activity_VipVedio vip = Robolectric.buildActivity(Activity_VipVedio.class).setup().get();
		assertTrue(waitFor(() -> texts(vip).contains("颜色王国")));
		String shown = texts(vip);
		// The boutique must show the category heading and a price written with the currency sign
		// and two decimals.
		assertTrue(shown, shown.contains("早教动画") && shown.contains("￥6.00"));
		// free videos are not in the boutique
		assertFalse(shown, shown.contains("数字歌") || shown.contains("小星星"));
	}

	@Test
	public void parentingTabsFillEachCategoryWithItsOwnVideos() throws Exception {
		VedioIndexDetailActivity a = Robolectric.buildActivity(VedioIndexDetailActivity.class).setup().get();
		ViewPager pager = a.findViewById(R.id.pvr_user_pager);
		// All three pages are taken from the adapter's page list up front, so each can be checked
		// without its tab being selected.
		View first = page(pager, 0), second = page(pager, 1), third = page(pager, 2);
		assertTrue(waitFor(() -> texts(third).contains("如厕训练")));
		assertTrue(waitFor(() -> texts(second).contains("学翻身的宝宝")));
		String tabs = texts(a.findViewById(R.id.indicator));
		assertTrue(tabs, tabs.contains("孕期") && tabs.contains("0-1岁") && tabs.contains("1-3岁"));
		assertTrue(waitFor(() -> texts(first).contains("孕期营养怎么吃")));
		assertTrue(texts(second).contains("宝宝第一口辅食"));
		// Each category's videos stay on their own page: a third-page title must not show on the
		// second page, nor a second-page title on the first.
		assertFalse(texts(second).contains("如厕训练") || texts(first).contains("宝宝第一口辅食"));
	}

	@Test
	public void parentClassShowsEachClassWithItsGroupsAndOpensThem() throws Exception {
		Activity_HuixinParent a = Robolectric.buildActivity(Activity_HuixinParent.class).setup().get();
		ViewPager pager = a.findViewById(R.id.pvr_user_pager);
		// The adapter may still be null right after setup, so both its presence and a count of two
		// pages are awaited.
		assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
		String tabs = texts(a.findViewById(R.id.indicator));
		assertTrue(tabs, tabs.contains("亲子沟通") && tabs.contains("情绪管理"));
		ExpandableListView list = page(pager, 0).findViewById(R.id.xlv_vedio);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		assertEquals(3, groups.getGroupCount());
		// Group order is not assumed: the loop records which of the three group headers mentions
		// 看看 and which mentions 阅读, leaving -1 if none does.
		int watch = -1, read = -1;
		for (int g = 0; g < 3; g++) {
			String t = texts(groups.getGroupView(g, true, null, list));
			watch = t.contains("看看") ? g : watch;
			read = t.contains("阅读") ? g : read;
		}
		// three videos: two rows of two tiles, the second row with one
		assertEquals(2, groups.getChildrenCount(watch));

		View article = groups.getChildView(read, 0, true, null, list);
		assertTrue(texts(article).contains("沟通小贴士"));
		article.performClick();
		Intent open = nextStarted();
		assertEquals(Activity_Webview_eggs.class.getName(), open.getComponent().getClassName());
		// The article row hands its material id to the web screen as a string extra.
		assertEquals("3021", open.getStringExtra("materialId"));

		// The watch group's title opens Activity_KankanMore, which is then built from the same
		// intent so its titles can be read.
		groups.getGroupView(watch, true, null, list).findViewById(R.id.rl_title).performClick();
		Intent more = nextStarted();
		assertEquals(Activity_KankanMore.class.getName(), more.getComponent().getClassName());
		String all = texts(Robolectric.buildActivity(Activity_KankanMore.class, more).setup().get());
		assertTrue(all, all.contains("表扬的技巧") && all.contains("倾听的力量"));
	}

	@Test
	public void parentChildClassShowsGudongAndExploreTabsWithThePageForAnEmptyOne() throws Exception {
		Activity_QinziClass a = Robolectric.buildActivity(Activity_QinziClass.class).setup().get();
		ViewPager pager = a.findViewById(R.id.pvr_user_pager);
		// Page 0 holds the Gudong song list. Page 1 holds a nested pager of explore tabs, found
		// inside that page under the same view id as the outer pager.
		View gudong = page(pager, 0), explore = page(pager, 1);
		View songs = gudong.findViewById(R.id.xlistview);
		assertTrue(waitFor(() -> rows(songs).contains("拍拍手")));
		assertTrue(rows(songs).contains("咕咚来了"));
		assertTrue(waitFor(() -> explore.findViewById(R.id.pvr_user_pager) != null
				&& ((ViewPager) explore.findViewById(R.id.pvr_user_pager)).getAdapter() != null));
		ViewPager tabs = explore.findViewById(R.id.pvr_user_pager);
		assertEquals(4, tabs.getAdapter().getCount());
		assertTrue(texts(page(tabs, 0)).contains("影子游戏"));
		assertTrue(texts(page(tabs, 3)).contains("认识颜色"));
		// 亲子探索III has nothing yet: its page shows the site's page instead
		WebView web = page(tabs, 2).findViewById(R.id.wv_picbook);
		assertEquals(View.VISIBLE, web.getVisibility());
		// The expected URL is SERVER_API_PATH with "api/" removed and html/qzts3 added, so it
		// follows wherever the server path points.
		assertEquals(SvrInfo.SERVER_API_PATH.replace("api/", "") + "html/qzts3", shadowOf(web).getLastLoadedUrl());
		// A tab that has content keeps its web view hidden.
		assertEquals(View.GONE, page(tabs, 0).findViewById(R.id.wv_picbook).getVisibility());

		// Clicking the explore page's text2 label selects index 1 of the nested pager.
		explore.findViewById(R.id.text2).performClick();
		assertEquals(1, tabs.getCurrentItem());
	}
}
