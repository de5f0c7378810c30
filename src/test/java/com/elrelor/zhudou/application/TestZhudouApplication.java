package com.elrelor.zhudou.application;

import server.ZhudouServer;

/**
 * The app under tests: starts the backend stand-in before the app's own onCreate, so that
 * SvrInfo and Constant read its address when they initialise.
 */
public class TestZhudouApplication extends ZhudouApplication {

	@Override
	public void onCreate() {
		try {
			ZhudouServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
