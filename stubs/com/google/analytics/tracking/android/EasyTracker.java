/*
 * Stand-in for Google Analytics v3's EasyTracker, which no registry serves. No analytics server
 * is reached from here: each hit and each activity start and stop is written to the log instead.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {
	private static final String TAG = "EasyTracker";
	private static EasyTracker sInstance;

	private EasyTracker() {
	}

	/** One tracker for the whole app. */
	public static synchronized EasyTracker getInstance(Context context) {
		// The context is ignored here, whereas the library's tracker reads its settings from the
		// app's resources through it.
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	public void send(Map<String, String> params) {
		Log.i(TAG, "hit " + params);
	}

	public void activityStart(Activity activity) {
		Log.i(TAG, "activityStart " + activity.getClass().getName());
	}

	public void activityStop(Activity activity) {
		Log.i(TAG, "activityStop " + activity.getClass().getName());
	}
}
