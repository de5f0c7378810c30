package com.elrelor.zhudou.sing;

import static com.elrelor.zhudou.AppTestSupport.*;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.Activity_SingerLearn;
import com.elrelor.zhudou.service.RequestService;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.ZoneInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import server.ZhudouServer;

/** Shared steps of the sing tests: the devices the screens use and the way to a song. */
final class SingSteps {

	private SingSteps() {
	}

	/** The media player device: every source opens as a 5 s clip. */
	static void mediaDevice() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
	}

	/**
	 * Qiniu's directory (uc.qbox.me) can't be had: its answer for the bucket of the server's upload
	 * token is set to the server stand-in's upload endpoint, as a first query would have cached it.
	 */
	@SuppressWarnings("unchecked")
	static void qiniuAtServer() throws Exception {
		final String[] token = new String[1];
		RequestService.getqiniutoken(app(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				token[0] = (String) msg.obj;
			}
		});
		waitFor(() -> token[0] != null);
		Class<?> index = Class.forName("com.qiniu.android.common.AutoZone$ZoneIndex");
		Method fromToken = index.getDeclaredMethod("getFromToken", String.class);
		fromToken.setAccessible(true);
		String host = ZhudouServer.get().base().replace("http://", "") + "api/qiniu/upload";
		JSONObject hosts = new JSONObject().put("main", new JSONArray().put(host)).put("backup", new JSONArray());
		JSONObject up = new JSONObject();
		for (String k : new String[] {"acc", "src", "old_acc", "old_src"}) {
			up.put(k, hosts);
		}
		Field zones = AutoZone.class.getDeclaredField("zones");
		zones.setAccessible(true);
		((Map<Object, ZoneInfo>) zones.get(AutoZone.autoZone)).put(fromToken.invoke(null, token[0]),
				ZoneInfo.buildFromJson(new JSONObject().put("ttl", 86400).put("up", up)));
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
