package com.elrelor.zhudou;

import static com.elrelor.zhudou.AppTestSupport.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.elrelor.zhudou.activity.SplashActivitySSS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): launches the app's launcher activity under Robolectric with the
 * backend stand-in running, follows the screens the app opens by itself, and prints the screen it
 * reaches. -Dzhudou.launch=later starts as a later launch (intro seen), =consented also with the
 * terms agreed on an earlier launch.
 */
@RunWith(ZhudouTestRunner.class)
public class Start {

	@Test
	public void start() {
		String launch = System.getProperty("zhudou.launch", "first");
		if (!launch.equals("first")) {
			introSeen();
		}
		if (launch.equals("consented")) {
			consentGiven();
		}
		Activity screen = Robolectric.buildActivity(SplashActivitySSS.class).setup().get();
		for (int hop = 0; hop < 5; hop++) {
			Intent next = nextStarted();
			if (next == null || next.getComponent() == null) {
				break;
			}
			screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
		}
		System.out.println("==== screen: " + screen.getClass().getName());
		System.out.print(texts(screen));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("==== dialog:");
			System.out.print(texts(dialog.getWindow().getDecorView()));
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
