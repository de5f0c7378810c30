package com.elrelor.zhudou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.RequestService;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ZhudouServer;

/** Shared steps of the tests: the app's preferences, waiting on the main looper, reading screens. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A launch after the first one: the intro was seen. */
	public static void introSeen() {
		app().getSharedPreferences("pref_key_first_run_flag", Context.MODE_PRIVATE).edit()
				.putBoolean("pref_key_first_run", false).commit();
	}

	/** The user agreed to the terms on an earlier launch. */
	public static void consentGiven() {
		app().getSharedPreferences("pref_login_flag", Context.MODE_PRIVATE).edit().putString("splash", "splash")
				.commit();
	}

	/** The catalogue's seed account, 13800000001 / 123456. */
	public static final String MOBILE = "13800000001";
	public static final String PASSWORD = "123456";

	/** The seed account is signed in (its token saved as a login saves it) and its profile fetched into the DB. */
	public static String signedIn() {
		return signedInAs(MOBILE);
	}

	/**
	 * An account of the test's own (made with password 123456 when new) signed in as a login leaves it: token,
	 * saved account name, profile fetched into the DB. Returns the token.
	 */
	public static String signedInAs(String mobile) {
		String token;
		try {
			if (!ZhudouServer.get().hasAccount(mobile)) {
				ZhudouServer.get().addAccount(mobile, PASSWORD, "家长" + mobile.substring(7));
			}
			token = ZhudouServer.get().tokenFor(mobile);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		LoginStatus.getLoginStatus(app()).setLogin(token);
		app().getSharedPreferences("login_account_pwd", Context.MODE_PRIVATE).edit().putString("account", mobile).commit();
		RequestService.getuserInfo(app());
		waitFor(() -> ZhuDouDB.getInstance(app()).GetPersonalInfo(app()) != null);
		return token;
	}

	private static int fresh;

	/** A new account with a number no other test uses, signed in; returns the number. */
	public static String newUserSignedIn() {
		String mobile = String.format("139%04d%04d", (System.nanoTime() / 1000) % 10000, ++fresh);
		signedInAs(mobile);
		return mobile;
	}

	/** Runs the main looper (app time included) until the condition holds or 20 s of real time pass. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}

	/**
	 * Waits until every request of RequestService's client has been answered and its reply handled, so that a
	 * reply (and the request it chains, as getuserInfo does getgamedata) lands in this test and not the next.
	 */
	public static void settle() throws Exception {
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) requestClient().getThreadPool();
		waitFor(() -> pool.getCompletedTaskCount() == pool.getTaskCount() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** RequestService's one HTTP client. */
	public static com.loopj.android.http.AsyncHttpClient requestClient() throws Exception {
		java.lang.reflect.Field client = RequestService.class.getDeclaredField("asyncHttpClient");
		client.setAccessible(true);
		return (com.loopj.android.http.AsyncHttpClient) client.get(null);
	}

	/** Waits for the next activity the app starts, or null. */
	public static Intent nextStarted() {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** A finger on this view: the click lands on it or its nearest clickable parent. */
	public static void tap(View v) {
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** The first view of this type in the tree, depth first, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return (T) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** A tap on the shown row of a list that has this text, at the position the list gives that row. */
	public static void tapRow(AbsListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (texts(row).contains(text)) {
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no row shows " + text + ":\n" + texts(list));
	}

	/** The visible texts of a screen, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
