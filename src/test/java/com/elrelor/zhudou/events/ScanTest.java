/*
 * Robolectric tests of the scan flow, from a QR code in a camera preview frame to activating a
 * picture book or card or signing a TV in. A synthetic NV21 frame from frame() goes to
 * CaptureActivity's preview callback, and the decoded text travels as the "resultString" extra
 * into ResultActivity. ResultActivity's dialogs and toasts then show ZhudouServer's answer. Each
 * test signs in first, and scanned() skips the camera by building ResultActivity with that extra
 * directly. Server replies arrive later, so checks on them poll with waitFor.
 */
package com.elrelor.zhudou.events;

import static com.elrelor.zhudou.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.CaptureActivity;
import com.elrelor.zhudou.activity.ResultActivity;
import com.elrelor.zhudou.fragment.MainFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ZhudouServer;

/** Job 8: scanning a QR code, then activating a picture book or a card, or signing a TV in. */
@RunWith(ZhudouTestRunner.class)
public class ScanTest {

	/** A camera preview frame (NV21) showing the QR code of text. */
	private static byte[] frame(Camera camera, String text) throws Exception {
		// The frame must match the preview size the activity's camera reports, or its length would
		// not match what the decoder expects.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code square is three quarters of the shorter edge, so for a 640x480 preview side is
		// 480 * 3 / 4 = 360.
		int side = Math.min(size.width, size.height) * 3 / 4;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes;
		// 640x480 gives 307200 + 153600 = 460800.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// 128 leaves the chroma plane neutral; the loop below overwrites only the luma plane.
		java.util.Arrays.fill(nv21, (byte) 128);
		// Centers the square, leaving a white margin around the code.
		int left = (size.width - side) / 2;
		int top = (size.height - side) / 2;
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// A pixel is dark only inside the square where the matrix bit is set; everything
				// outside is white.
				boolean dark = x >= left && y >= top && x < left + side && y < top + side && qr.get(x - left, y - top);
				nv21[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		}
		return nv21;
	}

	private static ResultActivity scanned(String text) {
		// Uses the same "resultString" extra that CaptureActivity passes on, so the result screen
		// behaves as after a real scan.
		Intent intent = new Intent(app(), ResultActivity.class).putExtra("resultString", text);
		return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
	}

	/**
	 * Used as a waitFor condition: it becomes true once the newest dialog shows the success text
	 * that follows the server's activation reply.
	 */
	private static boolean added() {
		return ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("添加成功啦，快去查看吧");
	}

	@Test
	public void scanningAPictureBookCardFromTheMyTabActivatesTheBook() throws Exception {
		signedIn();
		MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
		RadioGroup tabs = main.findViewById(R.id.main_tabs);
		// Clicks the last button of the tab group, then idles the main looper so work posted by
		// the tab switch runs before the scan row is clicked.
		tabs.getChildAt(tabs.getChildCount() - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rl_saoyisao).performClick();
		Intent scan = nextStarted();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		// An all-zero frame of the right length holds no code, so the capture screen has to keep
		// running.
		byte[] blank = new byte[frame(camera, "x").length];
		shadowOf(camera).invokePreviewCallback(blank);
		assertFalse(capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(camera, "zhudou://picturebook/105/PB105A"));
		assertTrue(capture.isFinishing());
		// After a successful decode the capture screen finishes and starts the result screen,
		// carrying the decoded text.
		Intent result = shadowOf(capture).getNextStartedActivity();
		assertEquals("zhudou://picturebook/105/PB105A", result.getStringExtra("resultString"));

		ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
		assertTrue(texts(screen).contains("绘本添加"));
		// Activation is confirmed only when the server answers, so this polls for the success
		// dialog; confirming it then closes the result screen.
		assertTrue(waitFor(ScanTest::added));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void cardsAreCheckedAgainstTheirBookAndUsedOnlyOnce() {
		signedIn();
		// A bare card code that the server does not know; each refusal finishes the screen and
		// leaves a toast.
		ResultActivity unknown = scanned("80099999");
		assertTrue(waitFor(unknown::isFinishing));
		assertEquals("绘本激活码不存在", ShadowToast.getTextOfLatestToast());
		// The card code belongs to book 106 while the link names book 105.
		ResultActivity wrongBook = scanned("zhudou://picturebook/105/PB106A");
		assertTrue(waitFor(wrongBook::isFinishing));
		assertEquals("绘本激活码ID不匹配", ShadowToast.getTextOfLatestToast());

		// On first use the card is added and the screen stays open; scanning the same code again
		// is refused because the server keeps the card marked as used.
		ResultActivity card = scanned("80010601");
		assertTrue(waitFor(ScanTest::added));
		assertFalse(card.isFinishing());
		ResultActivity again = scanned("80010601");
		assertTrue(waitFor(again::isFinishing));
		assertEquals("绘本激活码已被使用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTvCodeSignsTheTvInOnceAndAStrangeCodeIsRefused() throws Exception {
		signedIn();
		// The code is issued by the test server, so the first sign-in with it succeeds.
		String code = ZhudouServer.get().tvCode();
		ResultActivity tv = scanned("zhudou://" + code);
		assertTrue(texts(tv).contains("TV登录"));
		tv.findViewById(R.id.btn_login).performClick();
		assertTrue(waitFor(tv::isFinishing));
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());

		// Reusing the code fails; the screen stays open so the button can be tried again.
		ResultActivity stale = scanned("zhudou://" + code);
		stale.findViewById(R.id.btn_login).performClick();
		assertTrue(waitFor(() -> "登录失败，请重试!".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(stale.isFinishing());

		// A link without the app's scheme is turned down at once, with no server call, so the
		// result text is read without waiting.
		ResultActivity strange = scanned("https://shop.example/item/1");
		assertEquals("扫码失败,请检查二维码是否匹配", ((TextView) strange.findViewById(R.id.tv_result)).getText().toString());
		ResultActivity noCode = scanned("zhudou://picturebook/105"); // a book code without its card code
		assertEquals("扫码失败,请检查二维码是否匹配", ((TextView) noCode.findViewById(R.id.tv_result)).getText().toString());
	}
}
