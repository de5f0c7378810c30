package com.elrelor.zhudou.sing;

import static com.elrelor.zhudou.AppTestSupport.*;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.Activity_SingerLearn;

import org.robolectric.Robolectric;



/** Shared steps of the sing tests: the devices the screens use and the way to a song. */
final class SingSteps {

	private SingSteps() {
	}

	/** Opens the song list and taps the n-th cover: the intent of the learning screen. */
	static Intent song(int n) {
		Activity_SingerLearn list = Robolectric.buildActivity(Activity_SingerLearn.class).setup().get();
		GridView grid = list.findViewById(R.id.lv_content);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > n);
		View cell = grid.getAdapter().getView(n, null, grid);
		cell.findViewById(R.id.iv_logo).performClick();
		return nextStarted();
	}
}
