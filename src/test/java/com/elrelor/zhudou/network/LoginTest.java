/*
 * Covers signing in and the token check done at launch, against the ZhudouServer used by the
 * tests. loginWith fills the login form, ticks login_checkbox and presses the finish button. The
 * tests then read the token stored in pref_login_flag, the user cached in ZhuDouDB and the next
 * started intent. One test turns the server's gateway off and turns it back on in finally. Another
 * calls HttpUtil directly to compare a request signed with the right secret against one signed
 * with a wrong secret.
 */
package com.elrelor.zhudou.network;

import static com.elrelor.zhudou.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Login_Activity;
import com.elrelor.zhudou.activity.SplashActivitySSS;
import com.elrelor.zhudou.aliyunrequest.HttpUtil;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.fragment.MainFragment;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.struct.ZDStruct;

import org.apache.http.HttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.ZhudouServer;

@RunWith(ZhudouTestRunner.class)
public class LoginTest {

	private static Login_Activity loginWith(String mobile, String password) {
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
		((EditText) login.findViewById(R.id.login_acount)).setText(mobile);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(true);
		// The screen is returned right after the click, so callers wait for whatever outcome the
		// request produces.
		login.findViewById(R.id.login_finish_btn).performClick();
		return login;
	}

	private static String token() {
		// An empty string means no token is stored.
		return app().getSharedPreferences("pref_login_flag", Context.MODE_PRIVATE).getString("token", "");
	}

	@Test
	public void phoneAndPasswordLoginThroughTheGatewayOpensTheMainScreen() {
		loginWith(MOBILE, PASSWORD);
		Intent next = nextStarted();
		assertEquals(MainFragment.class.getName(), next.getComponent().getClassName());
		assertFalse(token().isEmpty());
		// the account is remembered, the password is not
		assertFalse(app().getSharedPreferences("login_account_pwd", Context.MODE_PRIVATE).contains("pwd"));
		assertTrue(waitFor(() -> ZhuDouDB.getInstance(app()).GetPersonalInfo(app()) != null));
		assertEquals(MOBILE, ZhuDouDB.getInstance(app()).GetPersonalInfo(app()).mobile);
	}

	@Test
	public void whenTheGatewayFailsTheDirectLoginIsUsed() throws Exception {
		ZhudouServer.get().gatewayDown(true);
		try {
			loginWith(MOBILE, PASSWORD);
			Intent next = nextStarted();
			assertEquals(MainFragment.class.getName(), next.getComponent().getClassName());
			assertFalse(token().isEmpty());
		} finally {
			// Restored in finally, so a failing assertion cannot leave the gateway down for other
			// tests.
			ZhudouServer.get().gatewayDown(false);
		}
	}

	@Test
	public void wrongPasswordUnknownAccountAndEmptyFieldsAreRefused() {
		loginWith(MOBILE, "654321");
		assertTrue(waitFor(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast())));
		loginWith("13900000009", PASSWORD);
		assertTrue(waitFor(() -> "账户尚未注册".equals(ShadowToast.getTextOfLatestToast())));
		// Empty fields are refused at once: these toasts are read with no waiting.
		loginWith(MOBILE, "");
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		loginWith("", PASSWORD);
		assertEquals("账号不能为空！", ShadowToast.getTextOfLatestToast());
		// None of the four refused attempts may leave a token behind.
		assertTrue(token().isEmpty());
	}

	@Test
	public void theGatewayRefusesATamperedSignature() throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("usr", MOBILE);
		form.put("pwd", "x");
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		// The same form and headers are signed twice with identical arguments apart from the
		// secret. The wrong secret must get status 400 and the right one 200.
		HttpResponse refused = HttpUtil.httpPost(Constant.LOGIN, headers, form, Constant.APP_KEY, "not-the-secret", 1000,
				Constant.CUSTOM_HEADERS_TO_SIGN_PREFIX);
		assertEquals(400, refused.getStatusLine().getStatusCode());
		HttpResponse signed = HttpUtil.httpPost(Constant.LOGIN, headers, form, Constant.APP_KEY, Constant.APP_SECRET, 1000,
				Constant.CUSTOM_HEADERS_TO_SIGN_PREFIX);
		assertEquals(200, signed.getStatusLine().getStatusCode());
	}

	@Test
	public void launchWithAValidTokenFetchesTheUserAndReachesTheMainScreen() {
		introSeen();
		consentGiven();
		// A purchase record is planted for a material id the account does not own; its removal
		// after launch shows that purchases were fetched again.
		ZDStruct.VedioPayment stale = new ZDStruct.VedioPayment();
		stale.materialid = 987654;
		ZhuDouDB.getInstance(app()).AddVedioPayment(stale);
		signedIn();
		// The cached user is cleared, so the personal info found after launch must have been
		// loaded during the launch.
		ZhuDouDB.getInstance(app()).ClearUserInfo(app());
		Robolectric.buildActivity(SplashActivitySSS.class).setup();
		Intent next = nextStarted();
		assertEquals(MainFragment.class.getName(), next.getComponent().getClassName());
		assertNotNull(ZhuDouDB.getInstance(app()).GetPersonalInfo(app()));
		// purchases were fetched anew: the account owns nothing
		assertTrue(waitFor(() -> !ZhuDouDB.getInstance(app()).VedioPaymentExit(app(), 987654)));
	}

	@Test
	public void launchWithAnExpiredTokenClearsItAndTheCachedUser() {
		introSeen();
		consentGiven();
		signedIn();
		// The token is replaced both in the preferences and in LoginStatus, so the splash screen
		// sees the expired value from either source.
		app().getSharedPreferences("pref_login_flag", Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
		LoginStatus.getLoginStatus(app()).setLogin("expired");
		Robolectric.buildActivity(SplashActivitySSS.class).setup();
		Intent next = nextStarted();
		// An expired token still leads to the main screen, but with the token emptied and no
		// cached user.
		assertEquals(MainFragment.class.getName(), next.getComponent().getClassName());
		assertEquals("", token());
		assertNull(ZhuDouDB.getInstance(app()).GetPersonalInfo(app()));
	}
}
