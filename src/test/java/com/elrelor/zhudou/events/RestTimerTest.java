/*
 * Runs the rest timer of the main screen's last tab against Robolectric's main-looper clock, so
 * minutes of countdown pass at once through idle. The tab's dialog starts RegisterCodeTimerService
 * with a times extra counted in minutes. The tests build that service from the captured intent,
 * advance the clock, and treat a started DialogActivity as the rest prompt. Both helpers that read
 * started intents consume the queue, so each call sees only what was started since the previous
 * call.
 */
package com.elrelor.zhudou.events;

import static com.elrelor.zhudou.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.ZhudouTestRunner;
import com.elrelor.zhudou.activity.DialogActivity;
import com.elrelor.zhudou.fragment.MainFragment;
import com.elrelor.zhudou.service.RegisterCodeTimerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 7: the eye-protection rest timer of the "my" tab. */
@RunWith(ZhudouTestRunner.class)
public class RestTimerTest {

	/**
	 * idleFor moves the looper clock forward and runs the tasks that fall due within that span.
	 */
	private static void idle(Duration d) {
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	@Test
	public void aChosenRestTimeCountsDownThenAsksForARestAndStartsAgain() {
		ActivityController<MainFragment> app = moreTab();
		MainFragment main = app.get();
		main.findViewById(R.id.setting_time_show).performClick();
		// btn2 of the time dialog chooses 30 minutes, as the times extra shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
		Intent start = nextTimer();
		assertEquals(30, start.getIntExtra("times", 0));

		// The service is built from the captured intent, and startCommand's second argument is the
		// start id.
		ServiceController<RegisterCodeTimerService> timer = Robolectric.buildService(RegisterCodeTimerService.class, start)
				.create().startCommand(0, 1);
		idle(Duration.ofSeconds(1));
		TextView left = main.findViewById(R.id.setting_time30);
		// One second into 30 minutes leaves 29:59.
		assertEquals("29:59", left.getText().toString());
		close(app);
		// After 1 + 1795 = 1796 seconds, four short of 1800, no prompt has started. Five more
		// seconds reach 1801, and the prompt must start.
		idle(Duration.ofSeconds(30 * 60 - 5));
		assertNull(restDialog());
		idle(Duration.ofSeconds(5));
		Intent rest = restDialog();
		// The prompt carries type 1, and the label has counted down to 00:00.
		assertEquals(1, rest.getIntExtra("type", 0));
		assertEquals("00:00", left.getText().toString());
		timer.destroy();

		moreTab();
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, rest).setup().get();
		// Cancelling the prompt finishes it and starts a new 30-minute timer, which shows up after
		// the posted work is idled.
		dialog.findViewById(R.id.btn_cancle).performClick();
		assertTrue(dialog.isFinishing());
		idle(Duration.ZERO);
		assertEquals(30, nextTimer().getIntExtra("times", 0));
	}

	@Test
	public void aNewStartReplacesTheCountdownAndAStoppedTimerAsksForNothing() {
		Intent twenty = new Intent(app(), RegisterCodeTimerService.class).putExtra("times", 20);
		ServiceController<RegisterCodeTimerService> timer = Robolectric.buildService(RegisterCodeTimerService.class, twenty)
				.create().startCommand(0, 1);
		idle(Duration.ofMinutes(10));
		// Restarting at minute ten resets the 20 minutes. Nothing fires 25 minutes after the first
		// start, and the prompt appears 21 minutes after the restart.
		timer.startCommand(0, 2);
		idle(Duration.ofMinutes(15));
		assertNull(restDialog());
		idle(Duration.ofMinutes(6));
		assertNotNull(restDialog());
		// A further start followed by destroy leaves no countdown running, so 21 idle minutes
		// start nothing.
		timer.startCommand(0, 3);
		timer.destroy();
		idle(Duration.ofMinutes(21));
		assertNull(restDialog());
	}

	/** The user leaves the app while the time runs on. */
	private static void close(ActivityController<MainFragment> app) {
		// After the main screen is paused, stopped and destroyed, only the service keeps counting.
		app.pause().stop().destroy();
	}

	private static ActivityController<MainFragment> moreTab() {
		ActivityController<MainFragment> app = Robolectric.buildActivity(MainFragment.class).setup();
		RadioGroup tabs = app.get().findViewById(R.id.main_tabs);
		tabs.getChildAt(tabs.getChildCount() - 1).performClick();
		idle(Duration.ZERO);
		return app;
	}

	/**
	 * Drains started activities up to the first DialogActivity and discards the others on the way.
	 * null means none was started since the last drain.
	 */
	private static Intent restDialog() {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (DialogActivity.class.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		return null;
	}

	/**
	 * Drains started services up to the first RegisterCodeTimerService start and discards the
	 * others. null means no timer was started since the last drain.
	 */
	private static Intent nextTimer() {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (RegisterCodeTimerService.class.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		return null;
	}
}
