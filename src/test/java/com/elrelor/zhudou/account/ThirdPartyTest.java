/*
 * Drives QQ login from the login screen, with the openid set on UMShareAPI before each tap, then
 * the bind screen that ties that openid to a phone. An unknown openid is refused with a toast.
 * Binding to an existing or new number logs in, and a later tap with the same openid goes straight
 * to the main screen. The @After method clears the profile so no openid carries into the next
 * test.
 */
package com.elrelor.zhudou.account;

import static com.elrelor.zhudou.AppTestSupport.*;
import static com.elrelor.zhudou.account.AccountSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.BindThird_Activity;
import com.elrelor.zhudou.activity.Login_Activity;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.fragment.MainFragment;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.struct.ZDStruct;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** QQ / WeChat / Weibo login: a known third-party account logs in, a new one is bound to a phone or registered. */
@RunWith(ZhudouTestRunner.class)
public class ThirdPartyTest {

	@After
	public void signInAnswersCancelAgain() {
		UMShareAPI.setSignInProfile(null);
	}

	private static Login_Activity tapQqWith(String openId) {
		// Set before the login screen is built and tapped, so the QQ button sees this openid.
		UMShareAPI.setSignInProfile(Collections.singletonMap("openid", openId));
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
		login.findViewById(R.id.btn_qq).performClick();
		return login;
	}

	/** The bind screen (nothing opens it) with a phone and its sms code (or the code given). */
	private static BindThird_Activity bindPhone(String mobile, String code) throws Exception {
		BindThird_Activity bind = Robolectric.buildActivity(BindThird_Activity.class).setup().get();
		((EditText) bind.findViewById(R.id.forget_acount)).setText(mobile);
		bind.findViewById(R.id.forget_getidentifycode_btn).performClick();
		String sent = smsCode(mobile);
		((EditText) bind.findViewById(R.id.forget_identify_code)).setText(code != null ? code : sent);
		bind.findViewById(R.id.forget_finish_btn).performClick();
		return bind;
	}

	@Test
	public void anUnboundQqAccountIsBoundToAPhoneAndThenLogsIn() throws Exception {
		String mobile = "13770000101";
		server().addAccount(mobile, "123456", "小明妈妈");
		tapQqWith("qq-open-101");
		assertTrue(toastSays("该第三方账号尚未绑定手机号"));

		bindPhone(mobile, null);
		assertTrue(toastSays("登录成功"));
		assertFalse(LoginStatus.getLoginStatus(app()).getToken().isEmpty());

		// Clears the token both in LoginStatus and in the saved preferences, so the next tap must
		// log in anew instead of reusing a session.
		LoginStatus.getLoginStatus(app()).setLogin("");
		app().getSharedPreferences("pref_login_flag", Context.MODE_PRIVATE).edit().putString("token", "").commit();
		tapQqWith("qq-open-101");
		Intent next = nextStarted();
		assertEquals(MainFragment.class.getName(), next.getComponent().getClassName());
		assertFalse(LoginStatus.getLoginStatus(app()).getToken().isEmpty());
		// The saved login mode records that this session came from QQ.
		assertEquals("qq", app().getSharedPreferences("pref_login_flag", Context.MODE_PRIVATE).getString("loginmode", ""));
	}

	@Test
	public void aNewPhoneIsRegisteredForTheThirdPartyAccountAndAWrongCodeIsRefused() throws Exception {
		tapQqWith("qq-open-102");
		assertTrue(toastSays("该第三方账号尚未绑定手机号"));
		String known = "13770000103";
		server().addAccount(known, "123456", "爷爷");
		// A wrong code for an existing number: 111111 if the server sent 000000, otherwise 000000.
		bindPhone(known, "000000".equals(server().smsCode(known)) ? "111111" : "000000");
		assertTrue(toastSays("验证码错误"));

		String mobile = "13770000102";
		// A number with no account gets one through this bind, as hasAccount then shows.
		bindPhone(mobile, null);
		assertTrue(toastSays("登录成功"));
		assertTrue(server().hasAccount(mobile));
		tapQqWith("qq-open-102");
		assertEquals(MainFragment.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void theCompleteProfileScreenRegistersWithTheBabysNickname() throws Exception {
		tapQqWith("qq-open-104");
		assertTrue(toastSays("该第三方账号尚未绑定手机号"));
		// by name: the screen is in the build once the pom stops leaving it out
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class
				.forName("com.elrelor.zhudou.activity.CompleteThird_Activity");
		String mobile = "13770000104";
		Activity complete = Robolectric.buildActivity(screen, new Intent(app(), screen).putExtra("account", mobile))
				.setup().get();
		complete.findViewById(R.id.btn_code).performClick();
		// The code is only checked to exist; it is never typed before the finish clicks below.
		assertNotNull(smsCode(mobile));
		complete.findViewById(R.id.regist_finish_btn).performClick();
		// An empty baby nickname is refused locally, so the toast is read at once.
		assertEquals("宝宝昵称不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) complete.findViewById(R.id.register_confirmation_name)).setText("豆豆");
		complete.findViewById(R.id.regist_finish_btn).performClick();
		assertTrue(toastSays("登录成功"));
		assertTrue(server().hasAccount(mobile));
		// Waited for because the profile is stored after the login reply, and it must carry the
		// nickname typed on this screen.
		assertTrue(waitFor(() -> {
			ZDStruct.UserInfoStruct u = ZhuDouDB.getInstance(app()).GetPersonalInfo(app());
			return u != null && "豆豆".equals(u.niceName);
		}));
	}
}
