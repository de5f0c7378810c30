/*
 * Drives the bind list, the WeChat bind screen and the change-phone screen of a signed-in user
 * against the test server. It checks toasts, row labels, server accounts and local data. Each test
 * signs in with its own number, so one test's bindings do not meet another's. The WeChat identity
 * the app sees is the profile set on UMShareAPI before a tap. Binding runs in a fixed order: tap
 * the row, open the started bind screen, ask for a code, read it from the server, wait for the
 * screen's replies, then submit.
 */
package com.elrelor.zhudou.account;

import static com.elrelor.zhudou.AppTestSupport.*;
import static com.elrelor.zhudou.account.AccountSteps.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Activity_BindCount;
import com.elrelor.zhudou.activity.Activity_Bindcountlist;
import com.elrelor.zhudou.activity.Activity_changeaccount;
import com.elrelor.zhudou.activity.Login_Activity;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.struct.ZDStruct;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Bound third-party accounts (list, bind, unbind) and changing the bound phone. */
@RunWith(ZhudouTestRunner.class)
public class BindingTest {

	/**
	 * Clears the profile that bindWeixin set, so a later test's third-party tap does not see this
	 * test's openid.
	 */
	@After
	public void signInAnswersCancelAgain() {
		UMShareAPI.setSignInProfile(null);
	}

	/** From the list, taps WeChat (signed in as openId) and opens the bind screen the list starts. */
	private static Activity_BindCount bindWeixin(Activity_Bindcountlist list, String openId) {
		// Set before the click, so the tap on the row sees this openid as the signed-in WeChat
		// account.
		UMShareAPI.setSignInProfile(Collections.singletonMap("openid", openId));
		list.findViewById(R.id.rl_weixin).performClick();
		Intent next = nextStarted();
		assertEquals(Activity_BindCount.class.getName(), next.getComponent().getClassName());
		// The list only starts the bind screen; building it from the started intent gives it the
		// extras the list put there.
		return Robolectric.buildActivity(Activity_BindCount.class, next).setup().get();
	}

	private static void sendCode(Activity_BindCount bind, String code) {
		((EditText) bind.findViewById(R.id.forget_identify_code)).setText(code);
		bind.findViewById(R.id.forget_finish_btn).performClick();
	}

	@Test
	public void weixinIsBoundListedAndUnbound() throws Exception {
		// The list shows this number masked to its last four digits: 13770000201 becomes ****0201.
		String mobile = "13770000201";
		signedInAs(mobile);
		Activity_Bindcountlist list = Robolectric.buildActivity(Activity_Bindcountlist.class).setup().get();
		assertEquals("****0201", text(list, R.id.iv_phone));
		Activity_BindCount bind = bindWeixin(list, "wx-open-201");
		assertEquals(mobile, text(bind, R.id.forget_acount));
		bind.findViewById(R.id.forget_getidentifycode_btn).performClick();
		String code = smsCode(mobile);
		// Waits for the reply to the code request to be handled, so it cannot run after the submit
		// below and overwrite its outcome.
		repliesIn(bind);
		sendCode(bind, code);
		assertTrue(toastSays("绑定成功"));
		assertTrue(bind.isFinishing());
		// The row is waited for because it changes after the submit's reply arrives, not at the
		// click itself.
		assertTrue(waitFor(() -> "解绑".equals(text(list, R.id.tv_weixin))));

		// A fresh list must read the bound state back from the server, so this shows the binding
		// was stored and not only displayed.
		Activity_Bindcountlist again = Robolectric.buildActivity(Activity_Bindcountlist.class).setup().get();
		assertTrue(waitFor(() -> "解绑".equals(text(again, R.id.tv_weixin))));
		again.findViewById(R.id.rl_weixin).performClick();
		assertTrue(toastSays("解绑成功"));
		assertEquals("去绑定", text(again, R.id.tv_weixin));
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
		login.findViewById(R.id.btn_weixin).performClick();
		// After unbinding, a WeChat login with the same openid is refused as unbound again.
		assertTrue(toastSays("该第三方账号尚未绑定手机号"));
	}

	@Test
	public void theRowJustBoundUnbindsOnTheNextTap() throws Exception {
		String mobile = "13770000204";
		signedInAs(mobile);
		Activity_Bindcountlist list = Robolectric.buildActivity(Activity_Bindcountlist.class).setup().get();
		Activity_BindCount bind = bindWeixin(list, "wx-open-204");
		bind.findViewById(R.id.forget_getidentifycode_btn).performClick();
		String code = smsCode(mobile);
		repliesIn(bind);
		sendCode(bind, code);
		// Unlike the first test, the same list instance is kept, so its row must switch state in
		// place and the next tap unbinds instead of binding.
		assertTrue(waitFor(() -> "解绑".equals(text(list, R.id.tv_weixin))));
		list.findViewById(R.id.rl_weixin).performClick();
		assertTrue(toastSays("解绑成功"));
		assertEquals("去绑定", text(list, R.id.tv_weixin));
	}

	@Test
	public void bindingRefusesAnEmptyCodeAWrongCodeAndAnAccountBoundElsewhere() throws Exception {
		// Another account binds wx-open-202 first, so the later attempt with the same openid is
		// refused by the server.
		String other = "13770000203";
		signedInAs(other);
		Activity_BindCount first = bindWeixin(Robolectric.buildActivity(Activity_Bindcountlist.class).setup().get(),
				"wx-open-202");
		first.findViewById(R.id.forget_getidentifycode_btn).performClick();
		String sent = smsCode(other);
		repliesIn(first);
		sendCode(first, sent);
		assertTrue(toastSays("绑定成功"));

		String mobile = "13770000202";
		signedInAs(mobile);
		Activity_BindCount bind = bindWeixin(Robolectric.buildActivity(Activity_Bindcountlist.class).setup().get(),
				"wx-open-202");
		// The empty code is refused before any request, which is why the toast is read at once
		// instead of waited for.
		sendCode(bind, "");
		assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
		bind.findViewById(R.id.forget_getidentifycode_btn).performClick();
		String code = smsCode(mobile);
		repliesIn(bind);
		// Picks a code sure to differ from the real one: if the server sent 000000 this sends
		// 111111, otherwise it sends 000000.
		sendCode(bind, "000000".equals(code) ? "111111" : "000000");
		assertTrue(toastSays("验证码错误!"));
		sendCode(bind, code);
		assertTrue(toastSays("第三方登录账号已做过绑定"));
		// A refused bind leaves the screen open.
		assertFalse(bind.isFinishing());
	}

	@Test
	public void changingThePhoneMovesTheAccountAndItsDownloads() throws Exception {
		String old = "13770000211", mobile = "13770000212";
		signedInAs(old);
		// A local download row owned by the old number; the change must rewrite its owner to the
		// new one.
		ZDStruct.DownloadStruct row = new ZDStruct.DownloadStruct();
		row.materialid = 7001;
		row.name = "小兔子乖乖";
		row.userAccount = old;
		ZhuDouDB.getInstance(app()).AddDownloadListData(row);

		Activity_changeaccount change = Robolectric.buildActivity(Activity_changeaccount.class).setup().get();
		((EditText) change.findViewById(R.id.forget_acount)).setText(mobile);
		change.findViewById(R.id.forget_getidentifycode_btn).performClick();
		((EditText) change.findViewById(R.id.forget_identify_code)).setText(smsCode(mobile));
		change.findViewById(R.id.forget_finish_btn).performClick();
		assertTrue(toastSays("手机号码更改成功"));
		// Waited for, since the download row is rewritten after the reply and not when the toast
		// shows.
		assertTrue(waitFor(() -> mobile.equals(ZhuDouDB.getInstance(app()).GetDownloadStruct(app(), 7001).userAccount)));
		assertTrue(change.isFinishing());
		// The account moves: afterwards the server knows only the new number, and preferences and
		// the stored profile carry it too.
		assertTrue(server().hasAccount(mobile));
		assertFalse(server().hasAccount(old));
		assertEquals(mobile, app().getSharedPreferences("login_account_pwd", Context.MODE_PRIVATE).getString("account", ""));
		assertEquals(mobile, ZhuDouDB.getInstance(app()).GetPersonalInfo(app()).mobile);
	}

	@Test
	public void changingThePhoneRefusesAnEmptyNumberATakenOneAndAWrongCode() throws Exception {
		signedInAs("13770000221");
		Activity_changeaccount change = Robolectric.buildActivity(Activity_changeaccount.class).setup().get();
		change.findViewById(R.id.forget_getidentifycode_btn).performClick();
		// No number was typed, so the code request is refused locally and the toast is already
		// there.
		assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) change.findViewById(R.id.forget_acount)).setText(MOBILE);
		change.findViewById(R.id.forget_getidentifycode_btn).performClick();
		assertTrue(toastSays("手机号码已注册，请输入其它未注册的手机号进行更改"));

		String mobile = "13770000222";
		((EditText) change.findViewById(R.id.forget_acount)).setText(mobile);
		change.findViewById(R.id.forget_getidentifycode_btn).performClick();
		String code = smsCode(mobile);
		((EditText) change.findViewById(R.id.forget_identify_code)).setText("000000".equals(code) ? "111111" : "000000");
		change.findViewById(R.id.forget_finish_btn).performClick();
		assertTrue(toastSays("验证码错误"));
		assertFalse(server().hasAccount(mobile));
	}
}
