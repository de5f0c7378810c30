package com.elrelor.zhudou.application;

import com.elrelor.zhudou.AppTestSupport;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.datasave.ZhuDouDB1;
import com.elrelor.zhudou.service.DownLoaderManagerMy;
import com.elrelor.zhudou.service.LoginStatus;
import com.loopj.android.http.AsyncHttpClient;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowMediaPlayer;

import server.ZhudouServer;

/**
 * The app under tests: starts the backend stand-in before the app's own onCreate, so that
 * SvrInfo and Constant read its address when they initialise, and drops the singletons an
 * earlier test left in this JVM, as a new process would start without them.
 */
public class TestZhudouApplication extends ZhudouApplication {

	@Override
	public void onCreate() {
		try {
			ZhudouServer.start();
			// RequestService's one loopj client shares one HttpContext among its requests, so two at once may find
			// each other's connection released ("Connection has been shut down", loopj's own race); here they run
			// one at a time
			AsyncHttpClient http = AppTestSupport.requestClient();
			if (((ThreadPoolExecutor) http.getThreadPool()).getMaximumPoolSize() != 1) {
				http.setThreadPool(new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()));
			}
			for (Class<?> c : new Class<?>[] { LoginStatus.class, ZhuDouDB.class, ZhuDouDB1.class, com.elrelor.zhudou.datasave.AddressDB.class }) {
				for (java.lang.reflect.Field f : c.getDeclaredFields()) {
					if (f.getType() == c) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		DownLoaderManagerMy.downLoaderManagerMy = null;
		// the host's sound device: every sound file opens (as a 5 s clip), as on a phone
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		Constant.musiclist.clear();
		super.onCreate();
	}
}
