package com.elrelor.zhudou.account;

import static com.elrelor.zhudou.AppTestSupport.*;

import android.content.Context;

import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.RequestService;

import org.robolectric.shadows.ShadowToast;

import server.ZhudouServer;

/** Steps the account tests share. Each test uses its own new account, as the server lives for the whole run. */
final class AccountSteps {

	private AccountSteps() {
	}

	static ZhudouServer server() {
		try {
			return ZhudouServer.get();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the sms code the server sent to this number (what the user reads on the phone). */
	static String smsCode(String mobile) throws Exception {
		waitFor(() -> {
			try {
				return server().smsCode(mobile) != null;
			} catch (Exception e) {
				return false;
			}
		});
		return server().smsCode(mobile);
	}

	/** Whether the server still takes this session token. */
	static boolean tokenValid(String token) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
					server().base() + "api/checkToken?token=" + token).openConnection();
			try (java.io.InputStream in = c.getInputStream()) {
				return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8")).getInt("code") == 1;
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits until the screen's own http client is idle and its replies ran (a user reads the sms later). */
	static void repliesIn(android.app.Activity screen) throws Exception {
		java.lang.reflect.Field f = screen.getClass().getDeclaredField("asyncHttpClient");
		f.setAccessible(true);
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor)
				((com.loopj.android.http.AsyncHttpClient) f.get(screen)).getThreadPool();
		waitFor(() -> pool.getActiveCount() == 0);
		waitFor(() -> true); // runs what the finished request queued
	}

	static String text(android.app.Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	static boolean toastSays(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
