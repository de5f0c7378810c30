/*
 * Runs registration and password reset end to end against the test server. A number gets an sms
 * code, the code is read back from the server, and the screen moves from its code step to its
 * password step. Registration ends on the login screen with the number, but not the password, kept
 * in preferences. A reset password is proved by logging in with it. The refusal tests walk the
 * screens' checks one by one and confirm a refused attempt creates no account.
 */
package com.elrelor.zhudou.account;

import static com.elrelor.zhudou.AppTestSupport.*;
import static com.elrelor.zhudou.account.AccountSteps.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.Activity_X5Webview;
import com.elrelor.zhudou.activity.ForgetPwd_Activity;
import com.elrelor.zhudou.activity.Login_Activity;
import com.elrelor.zhudou.activity.Regist_Activity;
import com.elrelor.zhudou.fragment.MainFragment;
import com.elrelor.zhudou.service.LoginStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register with an sms code; forgot password, then log in with the new one. */
@RunWith(ZhudouTestRunner.class)
public class RegisterTest {

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The register screen with a phone whose code was asked for. */
	private static Regist_Activity registerStepOne(String mobile, boolean agree) {
		// The code is asked for before the agreement box is set, so the box only matters on the
		// later finish click.
		Regist_Activity reg = Robolectric.buildActivity(Regist_Activity.class).setup().get();
		type(reg, R.id.register_phone_text, mobile);
		reg.findViewById(R.id.btn_code).performClick();
		((CheckBox) reg.findViewById(R.id.regist_checkbox)).setChecked(agree);
		return reg;
	}

	@Test
	public void registeringWithAnSmsCodeCreatesTheAccountAndOpensLogin() throws Exception {
		String mobile = "13770000001";
		Regist_Activity reg = registerStepOne(mobile, true);
		// smsCode waits until the server holds a code for this number.
		type(reg, R.id.edt_code, smsCode(mobile));
		reg.findViewById(R.id.regist_finish_btn).performClick();
		// The first finish click only checks the code; the button's label changing marks the
		// password step, which needs the reply first.
		assertTrue(waitFor(() -> "完成".equals(text(reg, R.id.regist_finish_btn))));
		type(reg, R.id.register_pwd_text, "abc123");
		// The second finish click registers with the typed password.
		reg.findViewById(R.id.regist_finish_btn).performClick();

		Intent next = nextStarted();
		assertEquals(Login_Activity.class.getName(), next.getComponent().getClassName());
		assertTrue(server().hasAccount(mobile));
		assertEquals(mobile, app().getSharedPreferences("login_account_pwd", Context.MODE_PRIVATE).getString("account", ""));
		// Only the account is remembered for the login form; no password is stored.
		assertFalse(app().getSharedPreferences("login_account_pwd", Context.MODE_PRIVATE).contains("pwd"));
	}

	@Test
	public void theAgreementLinkOpensItsPage() {
		Regist_Activity reg = Robolectric.buildActivity(Regist_Activity.class).setup().get();
		TextView tv = reg.findViewById(R.id.regist_checkbox_tv);
		Spanned text = (Spanned) tv.getText();
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		// The agreement text holds two links; the second opens the web page screen with its title
		// passed as an extra.
		assertEquals(2, links.length);
		links[1].onClick(tv);
		Intent next = nextStarted();
		assertEquals(Activity_X5Webview.class.getName(), next.getComponent().getClassName());
		assertEquals("服务协议", next.getStringExtra("title"));
	}

	@Test
	public void registerRefusesAnEmptyPhoneATakenPhoneAWrongCodeAndAShortPassword() throws Exception {
		// An empty number is refused locally, so the toast is read at once.
		registerStepOne("", true);
		assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
		// MOBILE is expected to be registered already, so the server refuses a code for it.
		registerStepOne(MOBILE, true);
		assertTrue(toastSays("您的手机号已经注册！"));

		String mobile = "13770000002";
		Regist_Activity reg = registerStepOne(mobile, false);
		type(reg, R.id.edt_code, smsCode(mobile));
		reg.findViewById(R.id.regist_finish_btn).performClick(); // agreement not ticked: nothing is sent
		((CheckBox) reg.findViewById(R.id.regist_checkbox)).setChecked(true);
		// Picks a code sure to be wrong: 111111 if the server sent 000000, otherwise 000000.
		type(reg, R.id.edt_code, "000000".equals(server().smsCode(mobile)) ? "111111" : "000000");
		reg.findViewById(R.id.regist_finish_btn).performClick();
		assertTrue(toastSays("验证码错误"));
		assertNotNull("the refused tries leave the code usable", server().smsCode(mobile));

		type(reg, R.id.edt_code, server().smsCode(mobile));
		reg.findViewById(R.id.regist_finish_btn).performClick();
		assertTrue(waitFor(() -> "完成".equals(text(reg, R.id.regist_finish_btn))));
		// Three characters are fewer than the six the screen requires, so it is refused before any
		// request and no account is made.
		type(reg, R.id.register_pwd_text, "abc");
		reg.findViewById(R.id.regist_finish_btn).performClick();
		assertEquals("密码至少为6位！", ShadowToast.getTextOfLatestToast());
		assertFalse(server().hasAccount(mobile));
	}

	@Test
	public void aResetPasswordIsTheOneThatLogsIn() throws Exception {
		String mobile = "13770000003";
		server().addAccount(mobile, "111111", "妈妈");
		ForgetPwd_Activity forget = Robolectric.buildActivity(ForgetPwd_Activity.class,
				new Intent(app(), ForgetPwd_Activity.class).putExtra("type", 1)).setup().get();
		type(forget, R.id.forget_acount, mobile);
		forget.findViewById(R.id.forget_getidentifycode_btn).performClick();
		type(forget, R.id.forget_identify_code, smsCode(mobile));
		forget.findViewById(R.id.forget_finish_btn).performClick();
		// As in registration, the button label changing shows the code was accepted and the
		// password step is open.
		assertTrue(waitFor(() -> "提交".equals(text(forget, R.id.forget_finish_btn))));
		type(forget, R.id.forget_pwd, "222222");
		forget.findViewById(R.id.forget_finish_btn).performClick();
		// Waited for because the screen finishes only after the reset reply arrives.
		assertTrue(waitFor(forget::isFinishing));

		Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
		// the new password is not kept to fill the form
		assertEquals("", ((EditText) login.findViewById(R.id.login_pwd)).getText().toString());
		type(login, R.id.login_acount, mobile);
		type(login, R.id.login_pwd, "222222");
		((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(true);
		login.findViewById(R.id.login_finish_btn).performClick();
		// Reaching the main screen with a token shows the reset password, not the original 111111,
		// is now the valid one.
		assertEquals(MainFragment.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(LoginStatus.getLoginStatus(app()).getToken().isEmpty());
	}

	@Test
	public void forgotPasswordOffersRegisteringAnUnknownNumberAndRefusesAWrongCode() throws Exception {
		ForgetPwd_Activity forget = Robolectric.buildActivity(ForgetPwd_Activity.class,
				new Intent(app(), ForgetPwd_Activity.class).putExtra("type", 1)).setup().get();
		type(forget, R.id.forget_acount, "13770000004");
		forget.findViewById(R.id.forget_getidentifycode_btn).performClick();
		// For an unknown number a dialog comes up after the server reply, hence the wait; its
		// confirm button leads to registration.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals(Regist_Activity.class.getName(), nextStarted().getComponent().getClassName());

		String mobile = "13770000005";
		server().addAccount(mobile, "111111", "爸爸");
		type(forget, R.id.forget_acount, mobile);
		forget.findViewById(R.id.forget_getidentifycode_btn).performClick();
		String code = smsCode(mobile);
		// Clears the code field to reach the empty-code check, which needs no request.
		type(forget, R.id.forget_identify_code, "");
		forget.findViewById(R.id.forget_finish_btn).performClick();
		assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.forget_identify_code, "000000".equals(code) ? "111111" : "000000");
		forget.findViewById(R.id.forget_finish_btn).performClick();
		assertTrue(toastSays("验证码错误"));
		// After a wrong code the screen stays on its first step.
		assertTrue(forget.findViewById(R.id.ll_step1).isShown());
	}
}
