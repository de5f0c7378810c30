package com.elrelor.zhudou.audio;

import static com.elrelor.zhudou.AppTestSupport.app;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.ZhudouServer;

/** Steps the audio tests share: wifi, the music service as MainFragment starts it, queue entries as the lists build them. */
final class Play {

	private Play() {
	}

	/** Wifi, every track 2 s long, and the service running from a fresh process's state. */
	static ServiceController<MusicService> service() {
		MusicService.state = 290;
		MusicService.current = 0;
		MusicService.isplay = false;
		MusicService.search = false;
		MusicService.isChanging = false;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		network(ConnectivityManager.TYPE_WIFI);
		return Robolectric.buildService(MusicService.class).create();
	}

	/** type -1: offline */
	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	static ZhudouServer server() {
		try {
			return ZhudouServer.get();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static int plays(long id) {
		try {
			return server().playsReported(id);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean follows(long anchor) {
		try {
			return server().follows("13800000001", anchor);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean likes(long id) {
		try {
			return server().likes("13800000001", id);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A queue entry as the lists make one from a server item. */
	static ZDStruct.DownloadStruct track(long id, String name, int catalog, long author) {
		ZDStruct.DownloadStruct s = new ZDStruct.DownloadStruct();
		s.materialid = id;
		s.name = name;
		s.catalog = catalog;
		s.flag = 1; // as the story and music lists mark a track (AuthorstorymoreAdapter, AuthormusicAdapter)
		s.author_id = author;
		try {
			s.filepath = server().base() + "files/media/" + id + ".mp3";
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return s;
	}

	/** What the lists send when a track is picked. */
	static void select(int position) {
		MusicService.current = position;
		app().sendBroadcast(new Intent("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION")
				.putExtra("control", Constant.STATE_SECLECT).putExtra("position", position));
	}

	/**
	 * No progress ticks (as while the seek bar is held): the service's timer otherwise broadcasts
	 * every 10 ms of real time, faster than a test's main looper delivers them to an open player.
	 */
	static void quiet() {
		MusicService.isChanging = true;
	}

	/**
	 * Plays on in 10 ms steps until the server has a new play of id: the service reports a play
	 * when its 10 ms timer sees the track a third through (660-679 ms of a 2 s track).
	 */
	static boolean counted(long id, int before) {
		for (int i = 0; i < 1000 && plays(id) == before; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// at least one: while the test holds the clock still, two ticks may both see the third
		return plays(id) > before;
	}

	static boolean playing() {
		return MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying();
	}
}
