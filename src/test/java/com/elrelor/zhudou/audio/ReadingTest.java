/*
 * Drives the reading-series screen and the picture-book reader under Robolectric, and each test
 * starts from the Wi-Fi network type set through Play. The series tests build
 * Activity_ReadingSerieas, wait until its pager holds eight pages, then read or click views inside
 * single pages. The picture-book test passes the same one-book list to Utils.showbookPop three
 * times in order: the first call downloads the book, the second opens it in ShowPdfAcitivty, and
 * the third deletes the cached file. The ZhuDouDB download record links the three calls, so their
 * order matters.
 */
package com.elrelor.zhudou.audio;

import static com.elrelor.zhudou.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Activity_ReadingSerieas;
import com.elrelor.zhudou.activity.CheckOutActivity;
import com.elrelor.zhudou.activity.ShowPdfAcitivty;
import com.elrelor.zhudou.bean.GoodsBean;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.FileUtils;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.DownRequestCallBackStory;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs 9-10: the graded reading series leading to checkout, the picture-book reader. */
@RunWith(ZhudouTestRunner.class)
public class ReadingTest {

	@Before
	public void setUp() {
		Play.network(ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * Returns an empty list while the adapter is still null, so waitFor can poll the page count
	 * before the series have loaded without dereferencing null.
	 */
	private static List<View> pages(Activity_ReadingSerieas screen) {
		ViewPager pager = screen.findViewById(R.id.pvr_user_pager);
		return pager.getAdapter() == null ? new ArrayList<View>()
				: ((Activity_ReadingSerieas.MyPagerAdapter) pager.getAdapter()).mListViews;
	}

	@Test
	public void theSeriesShowTheirItemsAndAnEmptyOneSellsItsGoodsThroughCheckout() {
		Activity_ReadingSerieas screen = Robolectric.buildActivity(Activity_ReadingSerieas.class).setup().get();
		assertTrue(waitFor(() -> pages(screen).size() == 8));
		ListView songs = pages(screen).get(2).findViewById(R.id.lv_readingserieas); // 好习惯儿歌
		// A null convert view makes the adapter inflate a fresh row, so its texts come from the
		// first item.
		assertEquals(1, songs.getAdapter().getCount());
		assertTrue(texts(songs.getAdapter().getView(0, null, songs)).contains("两只老虎"));
		assertEquals(View.VISIBLE, pages(screen).get(3).findViewById(R.id.iv_empty).getVisibility()); // 科普翻翻书

		// The buy button on page 1 must start checkout with that series' goods serialized under
		// "goodsBean" and a quantity of one.
		pages(screen).get(1).findViewById(R.id.btn_buy).performClick(); // 亲子手工书
		Intent next = nextStarted();
		assertEquals(CheckOutActivity.class.getName(), next.getComponent().getClassName());
		GoodsBean goods = (GoodsBean) next.getSerializableExtra("goodsBean");
		assertEquals("手工挂件", goods.name);
		assertEquals(1, goods.goodsnum);
	}

	@Test
	public void offlineTheSeriesWaitForARetryOnceTheNetworkIsBack() {
		// The network type -1 is set before the screen is built, so the screen starts without a
		// connection and shows its retry view.
		Play.network(-1);
		Activity_ReadingSerieas screen = Robolectric.buildActivity(Activity_ReadingSerieas.class).setup().get();
		View retry = screen.findViewById(R.id.iv_worknet);
		assertEquals(View.VISIBLE, retry.getVisibility());
		Play.network(ConnectivityManager.TYPE_WIFI);
		// The network is restored before the click, so the retried load succeeds and the retry
		// view is hidden once the eight pages arrive.
		retry.performClick();
		assertTrue(waitFor(() -> pages(screen).size() == 8));
		assertEquals(View.GONE, retry.getVisibility());
	}

	/**
	 * Builds the list that showbookPop receives with index 0. The materialId 105 is both the file
	 * name under Constant.ZHUDOU_BOOK and the key of the ZhuDouDB download record.
	 */
	private static ArrayList<ZDStruct.ParentCCStruct> book() throws Exception {
		ZDStruct.ParentCCStruct b = new ZDStruct.ParentCCStruct();
		b.materialId = 105;
		b.title = "好饿的毛毛虫";
		b.filePath = Play.server().base() + "files/media/105.pdf";
		b.catalog = Constant.ZAOJIAODONGHUA;
		ArrayList<ZDStruct.ParentCCStruct> list = new ArrayList<>();
		list.add(b);
		return list;
	}

	@Test
	public void aPictureBookIsDownloadedThenOpensInTheReaderWithItsPages() throws Exception {
		// A bare Activity only hosts the pop-up windows that showbookPop opens.
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		ZhuDouDB db = ZhuDouDB.getInstance(app());
		File pdf = new File(FileUtils.getSDPATH() + Constant.ZHUDOU_BOOK + "105.pdf");
		Utils.showbookPop(shelf, book(), 0, new DownRequestCallBackStory(), null);
		// The record can still be absent on early polls, which is why the null check comes before
		// downloadstate is read.
		assertTrue(waitFor(() -> db.GetDownloadStruct(app(), 105) != null && db.GetDownloadStruct(app(), 105).downloadstate == 2));
		assertTrue(pdf.length() > 0);

		// With the file now on disk, this call's pop-up offers a play button, and
		// getLatestPopupWindow picks that pop-up.
		Utils.showbookPop(shelf, book(), 0, new DownRequestCallBackStory(), null);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_play).performClick();
		Intent next = nextStarted();
		assertEquals(ShowPdfAcitivty.class.getName(), next.getComponent().getClassName());
		ShowPdfAcitivty reader = Robolectric.buildActivity(ShowPdfAcitivty.class, next).setup().get();
		PDFView view = reader.findViewById(R.id.pdfView);
		// The page count is polled rather than read once, and 12 is the page count of the served
		// 105.pdf.
		assertTrue(waitFor(() -> view.getPageCount() == 12));
		// The title is the local path, which shows the reader opened the downloaded copy.
		assertEquals(pdf.getPath(), reader.getTitle().toString());

		// the same pop-up deletes the cached book
		Utils.showbookPop(shelf, book(), 0, new DownRequestCallBackStory(), null);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete).performClick();
		assertEquals("成功删除缓存文件！", ShadowToast.getTextOfLatestToast());
		assertFalse(pdf.exists());
		assertNull(db.GetDownloadStruct(app(), 105));
	}

	@Test
	public void theReaderWithNoPathStaysOpenAndLoadsNothing() {
		// An empty pdf_path extra must leave the activity running with zero pages instead of
		// finishing it.
		ShowPdfAcitivty reader = Robolectric
				.buildActivity(ShowPdfAcitivty.class, new Intent().putExtra("pdf_path", "")).setup().get();
		PDFView view = reader.findViewById(R.id.pdfView);
		assertEquals(0, view.getPageCount());
		assertFalse(reader.isFinishing());
	}
}
