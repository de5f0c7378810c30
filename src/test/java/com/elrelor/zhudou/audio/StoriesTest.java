/*
 * Exercises the story lists, an anchor's page and the subscription list, and uses Play.follows as
 * the server-side record of which anchors the signed-in user follows. The follow helper brings
 * that record to the wanted state through RequestService and waits for it. Each test therefore
 * sets its own follows and does not depend on what an earlier test left behind. Lists are built
 * from Activity_Storymore with a title extra that selects which stories load, and rows are read as
 * text through the screen's authorAdapter.
 */
package com.elrelor.zhudou.audio;

import static com.elrelor.zhudou.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Activity_Authorspecial;
import com.elrelor.zhudou.activity.Activity_Storymore;
import com.elrelor.zhudou.activity.Activity_Subscription;
import com.elrelor.zhudou.activity.Login_Activity;
import com.elrelor.zhudou.adapter.Adapter_AttentionAuthor;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6-8: story lists, an anchor's page with follow / unfollow, my subscriptions. */
@RunWith(ZhudouTestRunner.class)
public class StoriesTest {

	@Before
	public void setUp() {
		Play.network(android.net.ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * Sends a request only when the current state differs, passing a null handler, then polls
	 * Play.follows until the server agrees. Calling it with the state already in place does
	 * nothing.
	 */
	private static void follow(long anchor, boolean on) {
		if (Play.follows(anchor) != on) {
			if (on) {
				RequestService.authoraddattention(app(), null, anchor);
			} else {
				RequestService.authorcancleattention(app(), null, anchor);
			}
			assertTrue(waitFor(() -> Play.follows(anchor) == on));
		}
	}

	private static Activity_Storymore list(String title) {
		// The title extra both picks the list and appears in the screen's text, as the texts
		// checks show.
		return Robolectric.buildActivity(Activity_Storymore.class, new Intent().putExtra("title", title)).setup().get();
	}

	private static String row(Activity_Storymore list, int i) {
		// A null convert view and a null parent make the adapter inflate a new row for position i.
		return texts(list.authorAdapter.getView(i, null, null));
	}

	@Test
	public void theStoryListsShowTheLatestAndTheSubscribedAnchorsStories() {
		signedIn();
		Activity_Storymore latest = list("最近更新");
		assertTrue(waitFor(() -> latest.authorAdapter.getCount() == 2));
		assertTrue(texts(latest).contains("最近更新"));
		// The row text doubles as the failure message, so a wrong order shows which story came
		// first.
		assertTrue(row(latest, 0), row(latest, 0).contains("月亮船")); // 04-05 before 04-02
		assertTrue(row(latest, 0).contains("by:月亮哥哥"));

		// Following only 10002 leaves one subscribed story, 月亮船, which is by that anchor.
		follow(10002, true);
		follow(10001, false);
		Activity_Storymore subscribed = list("订阅听");
		assertTrue(waitFor(() -> subscribed.authorAdapter.getCount() == 1));
		assertTrue(row(subscribed, 0).contains("月亮船"));
		assertTrue(texts(subscribed).contains("订阅听"));
	}

	@Test
	public void aRecommendedRowCarriesTheTitleThatReopensTheRecommendedList() {
		Activity_Storymore recommended = list("推荐");
		assertTrue(waitFor(() -> recommended.authorAdapter.getCount() == 2));
		// the section's "more" link passes the row's tag as the title
		assertTrue(row(recommended, 0).contains("推荐"));
	}

	/**
	 * The anchor page reads a ZDStruct.Auhor from the "story" extra. followers seeds the 订阅 count,
	 * and followed becomes isFollow 1 or 0.
	 */
	private static Activity_Authorspecial anchor(long id, String name, int followers, boolean followed) {
		ZDStruct.Auhor a = new ZDStruct.Auhor();
		a.user_id = id;
		a.nick_name = name;
		a.follow_count = followers;
		a.isFollow = followed ? 1 : 0;
		return Robolectric.buildActivity(Activity_Authorspecial.class, new Intent().putExtra("story", a)).setup().get();
	}

	@Test
	public void anAnchorsPageListsTheStoriesAndFollowsAndUnfollows() {
		signedIn();
		// The server must first show 10001 as not followed, matching the false passed to anchor,
		// so the first tap follows.
		follow(10001, false);
		Activity_Authorspecial page = anchor(10001, "竹子姐姐", 12, false);
		assertTrue(waitFor(() -> texts(page).contains("节目列表(1)")));
		assertTrue(texts(page).contains("主播:竹子姐姐"));
		assertTrue(texts(page).contains("订阅:12"));

		page.findViewById(R.id.tv_ding).performClick();
		// Each tap flips the follow on the server and moves the count by one: 12 becomes 13 on
		// follow and goes back to 12 on cancel.
		assertTrue(waitFor(() -> Play.follows(10001) && texts(page).contains("订阅:13")));
		assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.tv_ding).performClick();
		assertTrue(waitFor(() -> !Play.follows(10001) && texts(page).contains("订阅:12")));
		assertEquals("成功取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signedOutFollowingAnAnchorAsksToSignIn() {
		Activity_Authorspecial page = anchor(10002, "月亮哥哥", 30, false);
		page.findViewById(R.id.tv_ding).performClick();
		Intent next;
		// Without signedIn the tap must lead to Login_Activity. The empty loop drains started
		// activities and stops at the login screen, or when none are left, in which case next is
		// null and the assertion fails.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& !Login_Activity.class.getName().equals(next.getComponent().getClassName())) {
		}
		assertNotNull(next);
	}

	@Test
	public void mySubscriptionsListTheFollowedAnchorsAndCancelOne() {
		signedIn();
		follow(10001, false);
		follow(10002, true);
		Activity_Subscription subs = Robolectric.buildActivity(Activity_Subscription.class).setup().get();
		ListView lv = subs.findViewById(R.id.xlistview);
		// When the list has headers or footers it wraps the adapter in a HeaderViewListAdapter, so
		// the wrapped adapter is taken out before the cast.
		Adapter_AttentionAuthor adapter = (Adapter_AttentionAuthor) (lv.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter());
		assertTrue(waitFor(() -> adapter.getCount() == 1));
		View row = adapter.getView(0, null, lv);
		assertTrue(texts(row).contains("主播: 月亮哥哥"));
		assertTrue(texts(row).contains("04-05"));

		// Cancelling from the row unfollows on the server, empties the list and shows the
		// imageView1 placeholder.
		row.findViewById(R.id.btn_cancle).performClick();
		assertTrue(waitFor(() -> adapter.getCount() == 0));
		assertFalse(Play.follows(10002));
		assertEquals(View.VISIBLE, subs.findViewById(R.id.imageView1).getVisibility());
	}
}
