package com.elrelor.zhudou.anchor;

import static com.elrelor.zhudou.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.RequestService;
import com.lzy.imagepicker.bean.ImageItem;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;

import server.ZhudouServer;

/** Steps the anchor tests share: a fresh user signed in, a photo picked, the rows of a list. */
final class AnchorSteps {

	private AnchorSteps() {
	}

	/** In the photo chooser just opened, the user picks 相册 and returns from the picker with one picture. */
	static void pickPhoto(Activity activity) throws Exception {
		Dialog chooser = ShadowDialog.getLatestDialog();
		ListView names = find(chooser.getWindow().getDecorView(), ListView.class);
		names.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		File png = new File(app().getCacheDir(), "picked" + System.nanoTime() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			out.write(Base64.getDecoder().decode(
					"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
		}
		ImageItem item = new ImageItem();
		item.path = png.getPath();
		ArrayList<ImageItem> items = new ArrayList<>();
		items.add(item);
		shadowOf(activity).receiveResult(picker.intent, 1004, new Intent().putExtra("extra_result_items", items));
	}

	/** The texts of every row the list's adapter holds, past the list's header rows. */
	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount(); i++) {
			sb.append(texts(a.getView(i, null, list))).append("--\n");
		}
		return sb.toString();
	}

	/** A field of the screen that only its handler fills (the uploaded photo's key, the upload token). */
	static Object field(Object screen, String name) {
		try {
			java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
