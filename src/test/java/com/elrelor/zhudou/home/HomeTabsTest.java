/*
 * Drives MainFragment, the main screen activity, through its tabs. The helpers build a fresh
 * activity and read the home tab's expandable section list, waiting until it has groups before any
 * group view is built. Tests either sign in first or stay logged out, then click tabs and links
 * and check the next started intent. Started screens, such as the see-more list and the city
 * picker, are built from that intent to check what they show. The discovery test then returns from
 * the picker to the still-open main screen and checks that the chosen city reloads its activities
 * list.
 */
package com.elrelor.zhudou.home;

import static com.elrelor.zhudou.AppTestSupport.*;
import static com.elrelor.zhudou.home.HomeSupport.page;
import static com.elrelor.zhudou.home.HomeSupport.rows;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Activity_City;
import com.elrelor.zhudou.activity.Activity_KankanMore;
import com.elrelor.zhudou.activity.Activity_Subscription;
import com.elrelor.zhudou.activity.Activity_VipVedio;
import com.elrelor.zhudou.activity.Login_Activity;
import com.elrelor.zhudou.activity.Setting_Activity;
import com.elrelor.zhudou.activity.VedioIndexDetailActivity;
import com.elrelor.zhudou.activity.VideoViewPlayingActivity;
import com.elrelor.zhudou.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's tabs: home (banner, sections, quick links, see more), discovery with the city picker, me. */
@RunWith(ZhudouTestRunner.class)
public class HomeTabsTest {

	/**
	 * Builds a new activity on each call; the home test calls it twice to check what a second
	 * launch remembers.
	 */
	private MainFragment main() {
		return Robolectric.buildActivity(MainFragment.class).setup().get();
	}

	private static ExpandableListAdapter sections(MainFragment m) {
		ExpandableListView list = m.findViewById(R.id.xlv_vedio);
		// The adapter is read without a null check but may still be empty, so the helper waits for
		// at least one group before returning it.
		assertTrue(waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0));
		return list.getExpandableListAdapter();
	}

	/**
	 * Builds the group's header view fresh and reads its tv_title text, whether or not the group
	 * is on screen.
	 */
	private static String title(ExpandableListAdapter a, int group, View parent) {
		return ((TextView) a.getGroupView(group, true, null, (android.view.ViewGroup) parent)
				.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void homeTabShowsBannerAndSectionsAndItsQuickLinksOpenTheirScreens() {
		signedIn();
		MainFragment m = main();
		ExpandableListAdapter a = sections(m);
		ExpandableListView list = m.findViewById(R.id.xlv_vedio);
		assertEquals("早教动画", title(a, 0, list));
		assertEquals("儿歌", title(a, 1, list));
		assertFalse(texts(m).contains("下拉刷新")); // the refresh header stays closed until it is pulled
		ViewPager banner = (ViewPager) ((android.view.ViewGroup) m.findViewById(R.id.spiner_img)).getChildAt(0);
		// The banner pager is the first child of spiner_img, and two banner pages are awaited.
		assertTrue(waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2));
		// the first load after install shows the search hint once
		assertEquals(View.VISIBLE, m.findViewById(R.id.main_guide).getVisibility());
		// Tapping the hint hides it. The second launch at the end of the test checks that the hint
		// stays hidden.
		m.findViewById(R.id.main_guide).performClick();
		assertEquals(View.GONE, m.findViewById(R.id.main_guide).getVisibility());

		// When signed in, these quick links open their screens; the logged-out test sends ll_icon2
		// to login instead.
		m.findViewById(R.id.ll_icon1).performClick();
		assertEquals(Activity_VipVedio.class.getName(), nextStarted().getComponent().getClassName());
		m.findViewById(R.id.ll_icon3).performClick();
		assertEquals(VedioIndexDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

		MainFragment again = main();
		sections(again);
		assertEquals(View.GONE, again.findViewById(R.id.main_guide).getVisibility());
	}

	@Test
	public void aSectionTitleOpensTheWholeSectionAndLoggedOutQuickLinksAskForLogin() {
		MainFragment m = main();
		ExpandableListAdapter a = sections(m);
		// 早教动画 holds two videos: one row with both
		assertEquals(1, a.getChildrenCount(0));
		tap(a.getGroupView(0, true, null, (ExpandableListView) m.findViewById(R.id.xlv_vedio)).findViewById(R.id.tv_title));
		Intent more = nextStarted();
		assertEquals(Activity_KankanMore.class.getName(), more.getComponent().getClassName());
		Activity_KankanMore kankan = Robolectric.buildActivity(Activity_KankanMore.class, more).setup().get();
		String shown = texts(kankan);
		assertTrue(shown, shown.contains("早教动画") && shown.contains("数字歌") && shown.contains("颜色王国"));

		// While logged out, this quick link starts the login screen instead of its target.
		m.findViewById(R.id.ll_icon2).performClick();
		assertEquals(Login_Activity.class.getName(), nextStarted().getComponent().getClassName());

		// a finger on a row's title opens its video (on mobile data, after the data warning)
		tap(a.getChildView(0, 0, false, null, (ExpandableListView) m.findViewById(R.id.xlv_vedio))
				.findViewById(R.id.material_freevideo_name));
		// Confirms the mobile-data warning dialog; the player is started only after this.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		Intent play = nextStarted();
		assertEquals(VideoViewPlayingActivity.class.getName(), play.getComponent().getClassName());
		// The player reads from the static mList, and the intent's position extra must point at
		// the tapped title.
		assertEquals("数字歌", VideoViewPlayingActivity.mList.get(play.getIntExtra("position", -1)).title);
	}

	@Test
	public void meTabShowsTheProfileAndRoutesItsMenu() {
		signedIn();
		MainFragment m = main();
		((RadioGroup) m.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
		// Child 3 of main_tabs is the me tab. Its nickname view may not exist until the tab has
		// loaded, hence the null check inside the wait.
		assertTrue(waitFor(() -> m.findViewById(R.id.more_nickname) != null
				&& "小竹子".equals(((TextView) m.findViewById(R.id.more_nickname)).getText().toString())));
		m.findViewById(R.id.llheander2).performClick();
		assertEquals(Activity_Subscription.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void meTabLoggedOutSendsGatedEntriesToLoginButOpensSettings() {
		MainFragment m = main();
		((RadioGroup) m.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
		// The wait's result is not asserted here; the next line fails anyway if the nickname view
		// never appears.
		waitFor(() -> m.findViewById(R.id.more_nickname) != null);
		assertEquals("未登录", ((TextView) m.findViewById(R.id.more_nickname)).getText().toString());
		m.findViewById(R.id.llheander1).performClick();
		assertEquals(Login_Activity.class.getName(), nextStarted().getComponent().getClassName());
		m.findViewById(R.id.rl_setting).performClick();
		assertEquals(Setting_Activity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void discoveryListsArticlesAndActivitiesAndThePickedCityChangesTheActivities() throws Exception {
		MainFragment m = main();
		((RadioGroup) m.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
		waitFor(() -> m.findViewById(R.id.pvr_user_pager) != null);
		ViewPager pager = m.findViewById(R.id.pvr_user_pager);
		// Both discovery pages use the same list id, so each list is looked up inside its own
		// page.
		View articles = page(pager, 0).findViewById(R.id.material_freemusic_listview);
		View activities = page(pager, 1).findViewById(R.id.material_freemusic_listview);
		assertTrue(waitFor(() -> rows(articles).contains("植物园自然课")));
		// the catalogue's activities are all past by now
		assertTrue(rows(articles).contains("已结束"));
		// after the start-up location (北京) the activities of Beijing
		assertTrue(waitFor(() -> rows(activities).contains("向日葵幼儿园")));
		assertFalse(rows(activities).contains("海豚幼儿园"));

		m.findViewById(R.id.text3).performClick();
		// left_text opens the city picker and, once a city is chosen, shows that city.
		m.findViewById(R.id.left_text).performClick();
		Intent pick = nextStarted();
		assertEquals(Activity_City.class.getName(), pick.getComponent().getClassName());
		Activity_City city = Robolectric.buildActivity(Activity_City.class, pick).setup().get();
		ListView cities = city.findViewById(R.id.country_lvcountry);
		// One header row plus the seven place entries listed below.
		assertTrue(waitFor(() -> cities.getAdapter().getCount() == 1 + 7));
		StringBuilder order = new StringBuilder();
		// Starts at 1 to skip the header row, joining each entry's sort letter.
		for (int i = 1; i < cities.getAdapter().getCount(); i++) {
			order.append(((com.elrelor.zhudou.struct.ZDStruct.CityInfoStruct) cities.getAdapter().getItem(i)).sortLetters);
		}
		// by pinyin: 北京 北京市, 广东 广州市, 上海 上海市 深圳市
		assertEquals("BBGGSSS", order.toString());
		// Position 7 is the last entry, 深圳市. Clicking it must finish the picker and reload the
		// activities for that city.
		cities.performItemClick(null, 7, 7);
		assertTrue(city.isFinishing());
		assertTrue(waitFor(() -> rows(activities).contains("海豚幼儿园")));
		assertFalse(rows(activities).contains("向日葵幼儿园"));
		assertEquals("深圳市", ((TextView) m.findViewById(R.id.left_text)).getText().toString());
	}

	@Test
	public void cityFilterKeepsMatchesByNameOrPinyinAndShowsWhenNothingMatches() {
		Activity_City city = Robolectric.buildActivity(Activity_City.class,
				new Intent().putExtra("changcity", "定位失败")).setup().get();
		ListView cities = city.findViewById(R.id.country_lvcountry);
		assertTrue(waitFor(() -> cities.getAdapter().getCount() == 8));
		android.widget.EditText filter = city.findViewById(R.id.filter_edit);
		filter.setText("s");
		// 上海, 上海市, 深圳市; the header goes while filtering
		assertEquals(3, cities.getAdapter().getCount());
		filter.setText("西藏");
		// A filter that matches nothing shows the empty-result layout.
		assertEquals(View.VISIBLE, city.findViewById(R.id.title_layout_no_friends).getVisibility());
		// Clearing the filter brings back all eight rows, header included.
		filter.setText("");
		assertEquals(8, cities.getAdapter().getCount());
	}
}
