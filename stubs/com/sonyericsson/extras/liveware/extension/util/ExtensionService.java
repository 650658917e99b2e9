/*
 * Stand-in for the watch's extension utility library, which no registry serves: the service that
 * the watch's host app starts. It turns the host's intents into calls on the app's control.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

/**
 * Keeps one control at a time: a start intent replaces it with a new one for the host package,
 * later intents call into it, and stop destroys and drops it, after which intents only log a
 * warning.
 */
public abstract class ExtensionService extends Service {
	public static final String ACTION_START = "extension.control.START";
	public static final String ACTION_RESUME = "extension.control.RESUME";
	public static final String ACTION_TOUCH = "extension.control.TOUCH";
	public static final String ACTION_SWIPE = "extension.control.SWIPE";
	public static final String ACTION_PAUSE = "extension.control.PAUSE";
	public static final String ACTION_STOP = "extension.control.STOP";
	public static final String EXTRA_HOST_APP_PACKAGE_NAME = "host_app_package_name";
	public static final String EXTRA_TOUCH_ACTION = "touch_action";
	public static final String EXTRA_SWIPE_DIRECTION = "swipe_direction";

	private ControlExtension mControl;

	protected abstract ControlExtension createControlExtension(String hostAppPackageName);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String action = intent.getAction();
		if (ACTION_START.equals(action)) {
			mControl = createControlExtension(intent.getStringExtra(EXTRA_HOST_APP_PACKAGE_NAME));
		} else if (mControl == null) {
			Log.w("ExtensionService", "No control started for " + action);
		} else if (ACTION_RESUME.equals(action)) {
			mControl.onResume();
		} else if (ACTION_TOUCH.equals(action)) {
			mControl.onTouch(new ControlTouchEvent(intent.getIntExtra(EXTRA_TOUCH_ACTION, 0)));
		} else if (ACTION_SWIPE.equals(action)) {
			mControl.onSwipe(intent.getIntExtra(EXTRA_SWIPE_DIRECTION, 0));
		} else if (ACTION_PAUSE.equals(action)) {
			mControl.onPause();
		} else if (ACTION_STOP.equals(action)) {
			mControl.onDestroy();
			mControl = null;
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
