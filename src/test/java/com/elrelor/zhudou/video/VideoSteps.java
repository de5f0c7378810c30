/*
 * Shared steps for the video tests: set the device's active network, fetch the home feed from the
 * test server, and open screens with Robolectric. The network helpers replace the active network
 * of the ConnectivityManager shadow. A typical test picks a network, calls feed(), then calls
 * playFeed(). playFeed opens the player and calls its prepared listener so the player is ready for
 * use.
 */
package com.elrelor.zhudou.video;

import static com.elrelor.zhudou.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.media.MediaPlayer;
import android.widget.TextView;
import android.widget.VideoView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.VideoViewPlayingActivity;
import com.elrelor.zhudou.utils.Utils;

import com.elrelor.zhudou.data.ParseVedioindex;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

import server.ZhudouServer;

/** Steps the video tests share: a fresh signed-in account, the network kind, the video feed. */
final class VideoSteps {

	private VideoSteps() {
	}

	static void wifi() {
		net(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	/** 4G */
	static void mobile() {
		net(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				android.telephony.TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
	}

	static void offline() {
		net(null);
	}

	private static void net(NetworkInfo info) {
		// Passing null makes the manager report no active network, which is all offline() does.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
	}

	/** The home feed's videos (Vedio_index, as the home tab loads them), ordered by id. */
	static ArrayList<ZDStruct.ParentCCStruct> feed() {
		final ParseVedioindex[] got = new ParseVedioindex[1];
		// The request answers on the main looper; the one-element array carries the parsed reply
		// out of the Handler so waitFor can poll it.
		RequestService.Vedio_index(app(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = (ParseVedioindex) msg.obj;
			}
		}, 1);
		waitFor(() -> got[0] != null);
		ArrayList<ZDStruct.ParentCCStruct> all = new ArrayList<>();
		// The feed arrives grouped; flattening and sorting by materialId gives the order the tests
		// rely on: 101, 102, 103.
		for (ZDStruct.Vedio_index group : got[0].list) {
			all.addAll(group.list);
		}
		all.sort((a, b) -> Long.compare(a.materialId, b.materialId));
		return all;
	}

	/**
	 * Refetches the whole feed on each call, so counts and flags show the server's current state;
	 * returns null when the id is absent.
	 */
	static ZDStruct.ParentCCStruct inFeed(long id) {
		for (ZDStruct.ParentCCStruct p : feed()) {
			if (p.materialId == id) {
				return p;
			}
		}
		return null;
	}

	/** A screen to start others from. */
	static Activity host() {
		// A bare activity, fully set up, used only as the context that starts the screens under
		// test.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The player opened from the feed on its first video, which the renderer (the VideoView shadow) prepares. */
	static VideoViewPlayingActivity playFeed(ArrayList<ZDStruct.ParentCCStruct> list) {
		// showAddPop starts the player at index 0; nextStarted picks up that intent so it can be
		// built as a real activity.
		Utils.showAddPop(host(), list, 0);
		VideoViewPlayingActivity player = open(VideoViewPlayingActivity.class, nextStarted());
		VideoView view = player.findViewById(R.id.video_view);
		// The duration is set before preparing, and tests seek within it: 60000 ms makes 18000 ms
		// the 30 % point.
		shadowOf(view).setDuration(60000);
		shadowOf(view).getOnPreparedListener().onPrepared(new MediaPlayer());
		return player;
	}

	static String title(VideoViewPlayingActivity player) {
		return ((TextView) player.findViewById(R.id.tv_title)).getText().toString();
	}

	/**
	 * Builds the activity with the given intent and runs it through setup, so its views exist on
	 * return.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent started) {
		return Robolectric.buildActivity(screen, started).setup().get();
	}
}
