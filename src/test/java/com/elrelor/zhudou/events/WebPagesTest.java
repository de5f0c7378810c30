package com.elrelor.zhudou.events;

import static com.elrelor.zhudou.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Activity_Taleteling;
import com.elrelor.zhudou.activity.Activity_Webview;
import com.elrelor.zhudou.activity.Activity_Webview_eggs;
import com.elrelor.zhudou.activity.Activity_X5Webview;
import com.elrelor.zhudou.activity.Activity_golden_eggs;
import com.elrelor.zhudou.activity.GoodsDetailActivity;
import com.elrelor.zhudou.activity.Login_Activity;
import com.elrelor.zhudou.bean.GoodsBean;
import com.elrelor.zhudou.datasave.ZhuDouDB1;
import com.umeng.socialize.ShareAction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import server.ZhudouServer;

/** Job 9: the JS-bridge content page, the X5 page, the plain page and the golden-egg page. */
@RunWith(ZhudouTestRunner.class)
public class WebPagesTest {

	@After
	public void sharesCancelAgain() {
		// Shares report cancellation by default, which the golden-egg test expects, so a test that
		// turned completion on must not leave it on.
		ShareAction.setSharesComplete(false);
	}

	/** The page sends one bridge message to the handler "zhudou", as the bridge script would. */
	private static void pageCalls(WebView web, JSONObject data, String callbackId) throws Exception {
		// The data goes in as a JSON string rather than a nested object, and the callback id tells
		// the page side which answer belongs to which call.
		JSONObject message = new JSONObject().put("handlerName", "zhudou").put("data", data.toString())
				.put("callbackId", callbackId);
		// The JSON array is put into the URL as text, without URL encoding.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"yy://return/_fetchQueue/" + new JSONArray().put(message));
	}

	private static String started(Class<?> screen) {
		Intent next = nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Returns the extras as text so callers can search for key=value pairs, or "" when the
		// intent has none.
		return next.getExtras() == null ? "" : next.getExtras().toString();
	}

	private static JSONObject product() throws Exception {
		// The product message the pages send; its id is checked against the GoodsBean passed on,
		// and "pics" is an empty JSON object held as a string.
		return new JSONObject().put("action", "product").put("id", 26000748).put("name", "抱枕").put("sale_price", 59.0)
				.put("status", 1).put("pics", "{}");
	}

	@Test
	public void theContentPageAnswersThePagesCallsThroughTheBridge() throws Exception {
		signedIn();
		// The link points to a file on the test server, so the page has something to load.
		String link = ZhudouServer.get().base() + "files/img/a501.png";
		Intent open = new Intent(app(), Activity_Webview_eggs.class).putExtra("title", "亲子阅读周末活动")
				.putExtra("link", link).putExtra("materialId", "501").putExtra("type", 1);
		Activity_Webview_eggs page = Robolectric.buildActivity(Activity_Webview_eggs.class, open).setup().get();
		assertTrue(texts(page).contains("亲子阅读周末活动"));
		WebView web = page.findViewById(R.id.webview_egg_block);

		pageCalls(web, new JSONObject().put("action", "getUserInfo"), "cb_user");
		String answer = shadowOf(web).getLastLoadedUrl();
		assertTrue(answer, answer.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative("));
		assertTrue(answer, answer.contains("cb_user") && answer.contains("小竹子"));
		// The answer's JSON sits between the first and last single quote of the javascript: call.
		String message = answer.substring(answer.indexOf('\'') + 1, answer.lastIndexOf('\''));
		// Undoes the escaping of quotes and backslashes in the call; responseData is itself a JSON
		// string, so it is parsed a second time.
		JSONObject user = new JSONObject(new JSONObject(message.replace("\\'", "'").replace("\\\\", "\\"))
				.getString("responseData"));
		// Code 1 and the profile fields show that the signed-in user's data was sent.
		assertEquals(1, user.getInt("code"));
		assertEquals(1, user.getJSONObject("content").getInt("kidGender"));
		assertEquals(MOBILE, user.getJSONObject("content").getString("account"));

		// An empty callback id is used where the action starts a screen and no answer is read.
		pageCalls(web, new JSONObject().put("action", "record"), "");
		// The record action opens the recording screen and passes the page's materialId on as
		// activity_id.
		assertTrue(started(Activity_Taleteling.class).contains("activity_id=501"));
		pageCalls(web, new JSONObject().put("action", "jumpTo"), "");
		started(Login_Activity.class);
		pageCalls(web, product(), "");
		Intent goods = nextStarted();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		// The product action opens the goods screen with the product as a serialized GoodsBean.
		assertEquals(26000748, ((GoodsBean) goods.getSerializableExtra("goods")).id);

		// With shares completing, the share action answers the page's cb_share callback with a
		// success text and also shows a toast.
		ShareAction.setSharesComplete(true);
		pageCalls(web, new JSONObject().put("action", "shareTo").put("text", "一起来读书").put("url", link), "cb_share");
		assertTrue(waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("分享成功")));
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("cb_share"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void goodsOpenedByThePagesProductCallGoIntoTheCart() throws Exception {
		// Uses a newly created user, so the cart total checked below counts only this product.
		newUserSignedIn();
		Intent open = new Intent(app(), Activity_Webview_eggs.class).putExtra("link", "").putExtra("materialId", "501");
		Activity_Webview_eggs page = Robolectric.buildActivity(Activity_Webview_eggs.class, open).setup().get();
		pageCalls(page.findViewById(R.id.webview_egg_block), product(), "");
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, nextStarted()).setup().get();
		settle(); // the goods' stock comes with the status reply
		// One tap on the plus button before adding puts two of the product in the cart, as the
		// total checked below shows.
		detail.findViewById(R.id.iv_jia).performClick();
		detail.findViewById(R.id.tv_add).performClick();
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ZhuDouDB1.getInstance(app()).getGoodsNumberAll(app()));
		assertEquals("抱枕", ZhuDouDB1.getInstance(app()).requryShopCarGoods().get(0).name);
	}

	@Test
	public void signedOutThePageGetsNoUserAndRecordingAsksForALogin() throws Exception {
		Intent open = new Intent(app(), Activity_Webview_eggs.class).putExtra("link", "").putExtra("materialId", "501");
		Activity_Webview_eggs page = Robolectric.buildActivity(Activity_Webview_eggs.class, open).setup().get();
		// Without a title extra the page shows its default heading.
		assertTrue(texts(page).contains("内容详情"));
		WebView web = page.findViewById(R.id.webview_egg_block);
		// Signed out, getUserInfo answers with a failure text instead of the profile.
		pageCalls(web, new JSONObject().put("action", "getUserInfo"), "cb_none");
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("获取用户信息失败"));
		// Recording needs an account, so it opens the login screen.
		pageCalls(web, new JSONObject().put("action", "record"), "");
		started(Login_Activity.class);
	}

	@Test
	public void theX5PageOpensProductsAndDialsPhoneLinks() throws Exception {
		String link = ZhudouServer.get().base() + "files/img/a502.png";
		Intent open = new Intent(app(), Activity_X5Webview.class).putExtra("title", "服务协议").putExtra("link", link);
		Activity_X5Webview page = Robolectric.buildActivity(Activity_X5Webview.class, open).setup().get();
		// The X5 view is unwrapped to the platform WebView whose shadow records loads.
		WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.webview_x5)).getView();
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		// The X5 page reads a queue entry with the product as a nested object under "data", with
		// no handler name or callback id.
		JSONArray queue = new JSONArray().put(new JSONObject().put("data", product()));
		// This page's client is called through the WebResourceRequest form, built by request().
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("yy://return/_fetchQueue/" + queue));
		started(GoodsDetailActivity.class);
		// A tel: link is not loaded; it opens the dialer with the same URI.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("tel:4000000000"));
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void thePlainAndGoldenEggPagesShowTheirLink() throws Exception {
		String link = ZhudouServer.get().base() + "files/img/a503.png";
		Intent plain = new Intent(app(), Activity_Webview.class).putExtra("title", "隐私政策").putExtra("link", link);
		Activity_Webview page = Robolectric.buildActivity(Activity_Webview.class, plain).setup().get();
		assertTrue(texts(page).contains("隐私政策"));
		WebView web = page.findViewById(R.id.wb_webview);
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		// The plain page's client is called through the String form, and tel: links start a dial
		// intent here too.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000");
		assertEquals("tel:4000000000", nextStarted().getDataString());

		Intent egg = new Intent(app(), Activity_golden_eggs.class).putExtra("type", 1).putExtra("link", link)
				.putExtra("title", "砸金蛋赢竹子");
		Activity_golden_eggs golden = Robolectric.buildActivity(Activity_golden_eggs.class, egg).setup().get();
		// The golden-egg screen shows its own heading rather than the title extra.
		assertTrue(texts(golden).contains("内容详情\n"));
		assertEquals(link, shadowOf((WebView) golden.findViewById(R.id.webview_egg_block)).getLastLoadedUrl());
		// Sharing is not set to complete, so the share button ends with the cancellation toast.
		golden.findViewById(R.id.right_text).performClick();
		assertTrue(waitFor(() -> "取消分享".equals(ShadowToast.getTextOfLatestToast())));
	}

	private static WebResourceRequest request(final String url) {
		// A minimal request for a main-frame GET with a user gesture and no headers; only the URL
		// changes between calls.
		return new WebResourceRequest() {
			public Uri getUrl() {
				return Uri.parse(url);
			}

			public boolean isForMainFrame() {
				return true;
			}

			public boolean isRedirect() {
				return false;
			}

			public boolean hasGesture() {
				return true;
			}

			public String getMethod() {
				return "GET";
			}

			public Map<String, String> getRequestHeaders() {
				return Collections.emptyMap();
			}
		};
	}
}
