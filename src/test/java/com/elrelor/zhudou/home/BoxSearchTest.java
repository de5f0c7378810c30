/*
 * Exercises the box area and the search screen under Robolectric. Each test builds an activity,
 * drives its views with clicks and text, and checks toasts, on-screen text, started intents, the
 * local ZhuDouDB and shared preferences. The two box tests share the activation dialog opened from
 * the title bar's right text. The search tests send queries either through a hot-word tile or
 * through the editor's search action.
 */
package com.elrelor.zhudou.home;

import static com.elrelor.zhudou.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.ActivityBoxarea_vedio;
import com.elrelor.zhudou.activity.Activity_BoxArea;
import com.elrelor.zhudou.activity.SearchActivity;
import com.elrelor.zhudou.adapter.ItemBean;
import com.elrelor.zhudou.data.ZhuDouDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The early-education box area with its CD-key activation, and the search. */
@RunWith(ZhudouTestRunner.class)
public class BoxSearchTest {

	/**
	 * Compares the latest toast with an exact text inside waitFor, so a toast that only appears
	 * after a request finishes still counts. A missing toast never matches, because equals is
	 * called on the expected text.
	 */
	private static boolean toast(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void boxAreaListsTheBoxesAndAnActivationKeyUnlocksItsBox() throws Exception {
		newUserSignedIn();
		Activity_BoxArea box = Robolectric.buildActivity(Activity_BoxArea.class).setup().get();
		assertTrue(waitFor(() -> texts(box).contains("认知盒子") && texts(box).contains("好饿的毛毛虫")));
		// Before activation, video 102 must not be recorded as paid, so the later check shows that
		// the key alone unlocked it.
		assertFalse(ZhuDouDB.getInstance(app()).VedioPaymentExit(app(), 102));

		box.findViewById(R.id.right_text).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText code = dialog.findViewById(R.id.material_code_edit);
		// A lower-case key is used here, while the other test sends the upper-case form; both
		// succeed, so the key's case does not matter.
		code.setText("zd-2024-cert");
		dialog.findViewById(R.id.material_get_code_btn).performClick();
		assertTrue(toast("激活成功"));
		assertTrue(waitFor(() -> !dialog.isShowing()));
		// the box's paid video now counts as bought
		assertTrue(waitFor(() -> ZhuDouDB.getInstance(app()).VedioPaymentExit(app(), 102)));

		// a box's title opens all its videos
		ListView boxes = HomeSupport.page((ViewPager) box.findViewById(R.id.pvr_user_pager), 0).findViewById(R.id.my_gridview);
		// A HeaderViewListAdapter appears when the list has headers or footers. Unwrapping it
		// makes index 0 the first box rather than a header row.
		ListAdapter rows = boxes.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) boxes.getAdapter()).getWrappedAdapter() : boxes.getAdapter();
		// getView builds row 0 even though it was never laid out on screen. Its title click must
		// start the videos activity, which nextStarted then returns.
		rows.getView(0, null, boxes).findViewById(R.id.rl_title).performClick();
		Intent open = nextStarted();
		assertEquals(ActivityBoxarea_vedio.class.getName(), open.getComponent().getClassName());
		ActivityBoxarea_vedio videos = Robolectric.buildActivity(ActivityBoxarea_vedio.class, open).setup().get();
		assertTrue(waitFor(() -> texts(videos).contains("颜色王国")));
		assertTrue(texts(videos).contains("认知盒子") && texts(videos).contains("数字歌"));
	}

	@Test
	public void aKeyIsRefusedWhenEmptyWrongOrAlreadyUsed() throws Exception {
		newUserSignedIn();
		Activity_BoxArea box = Robolectric.buildActivity(Activity_BoxArea.class).setup().get();
		box.findViewById(R.id.right_text).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText code = dialog.findViewById(R.id.material_code_edit);
		// A blank key is refused at once: this toast is read straight after the click, with no
		// waiting.
		code.setText("   ");
		dialog.findViewById(R.id.material_get_code_btn).performClick();
		assertEquals("输入为空，请输入激活码", ShadowToast.getTextOfLatestToast());

		code.setText("ZD-0000-FAKE");
		dialog.findViewById(R.id.material_get_code_btn).performClick();
		assertTrue(toast("激活码无效"));
		// An invalid key leaves the dialog open, so another key can be typed.
		assertTrue(dialog.isShowing());

		code.setText("ZD-2024-CERT");
		dialog.findViewById(R.id.material_get_code_btn).performClick();
		assertTrue(toast("激活成功"));
		// Sending the key that has just succeeded a second time must be reported as already used.
		code.setText("ZD-2024-CERT");
		dialog.findViewById(R.id.material_get_code_btn).performClick();
		assertTrue(toast("该激活码已使用"));
	}

	private static void search(SearchActivity s, String text) {
		EditText input = s.findViewById(R.id.search_et_input);
		input.setText(text);
		// IME_ACTION_SEARCH sends the query the same way as the keyboard's search key.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void searchShowsHotWordsAndAHotWordFindsItsVideo() {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertTrue(waitFor(() -> texts(s.findViewById(R.id.flowlayout)).contains("数字歌")));
		// The hot words are also kept in the my_config preferences under hot_key, joined by
		// vertical bars in display order.
		assertEquals("数字歌|小星星|绘本", app().getSharedPreferences("my_config", Context.MODE_PRIVATE).getString("hot_key", ""));
		// Only the first three tiles are read, one for each stored hot word; the tile reading 数字歌
		// is the one clicked.
		for (int i = 0; i < 3; i++) {
			TextView word = (TextView) ((android.view.ViewGroup) s.findViewById(R.id.flowlayout)).getChildAt(i);
			if ("数字歌".equals(word.getText().toString())) {
				word.performClick();
			}
		}
		TextView found = s.findViewById(R.id.tv_search_numbers);
		assertTrue(waitFor(() -> "为您找到了1条相关资源".equals(found.getText().toString())));
		assertTrue(texts(s).contains("数字歌"));
		assertEquals("完成搜索", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchFindsAnchorsStoriesAndClassAudioAndSaysWhenNothingOrEmpty() {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		TextView found = s.findViewById(R.id.tv_search_numbers);
		search(s, "竹子姐姐");
		assertTrue(waitFor(() -> "为您找到了1条相关资源".equals(found.getText().toString())));
		assertTrue(texts(s).contains("小熊找朋友"));

		search(s, "睡前聊天");
		// The wait needs the activity's nestListAdapter to exist and its item 1 to hold exactly
		// one entry, whose material id is then checked.
		assertTrue(waitFor(() -> s.nestListAdapter != null
				&& ((ItemBean) s.nestListAdapter.getItem(1)).getData().size() == 1));
		assertEquals(3011, ((ItemBean) s.nestListAdapter.getItem(1)).getData().get(0).materialId);

		search(s, "恐龙");
		assertTrue(toast("无搜索结果"));

		// The toast count is saved so the blank query can be shown to raise no toast at all.
		int shown = ShadowToast.shownToastCount();
		search(s, "   ");
		// nothing is asked and the history keeps the last real query first
		assertEquals(shown, ShadowToast.shownToastCount());
		assertTrue(app().getSharedPreferences(SearchActivity.SEARCH_HISTORY, Context.MODE_PRIVATE)
				.getString(SearchActivity.SEARCH_HISTORY, "").startsWith("恐龙,"));
	}
}
