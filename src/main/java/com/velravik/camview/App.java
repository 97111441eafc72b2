/*
 * Keeps the process-wide App, set in onCreate so getInstance is null before it. Also holds the one
 * open live-video screen, which forced logout closes.
 */
package com.velravik.camview;

import android.app.Application;

import com.velravik.camview.util.ToolUtil;
import com.velravik.push.PushTools;

import spider.szc.P2PLiveVideoActivity;

public class App extends Application {
	private static App instance;
	/** The live-video screen that is open, or null. */
	private P2PLiveVideoActivity liveVideoActivity;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void setLiveVideoActivity(P2PLiveVideoActivity activity) {
		liveVideoActivity = activity;
	}

	public P2PLiveVideoActivity getLiveVideoActivity() {
		return liveVideoActivity;
	}

	/** Closes the open live-video screen, if any. */
	public void stopLiveVideoActivity() {
		if (liveVideoActivity != null) {
			liveVideoActivity.finish();
			// Cleared at once rather than waiting for the screen's onDestroy, which only clears
			// the field while it still points at that screen.
			liveVideoActivity = null;
		}
	}

	/** The account is in use on another device: stop the heartbeat and log out. */
	public void forcedOffline() {
		PushTools.stopHeartbeat(this);
		// An empty name is the logged-out value that ToolUtil starts with.
		ToolUtil.LOGIN_NAME = "";
		stopLiveVideoActivity();
	}
}
