/*
 * Stand-in for the watch's extension utility library: the base of a control on the watch. What
 * the watch is to do goes to the host app as a broadcast addressed to the host's package.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfoHelper;

import java.io.ByteArrayOutputStream;

/**
 * Subclasses override the empty lifecycle and input callbacks, while screen state, PNG pictures
 * and vibration requests each go out as a broadcast that setPackage limits to the host package
 * given at construction.
 */
public class ControlExtension {
	public static final String ACTION_SCREEN_STATE = "extension.host.SCREEN_STATE";
	public static final String ACTION_SHOW_BITMAP = "extension.host.SHOW_BITMAP";
	public static final String ACTION_VIBRATE = "extension.host.VIBRATE";
	public static final String EXTRA_SCREEN_STATE = "screen_state";
	/** The picture as PNG bytes. */
	public static final String EXTRA_PNG = "png";
	public static final String EXTRA_ON_DURATION = "on_duration";
	public static final String EXTRA_OFF_DURATION = "off_duration";
	public static final String EXTRA_REPEATS = "repeats";

	protected final Context mContext;
	protected final String mHostAppPackageName;

	public ControlExtension(final Context context, final String hostAppPackageName) {
		mContext = context;
		mHostAppPackageName = hostAppPackageName;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onTouch(final ControlTouchEvent event) {
	}

	public void onSwipe(final int direction) {
	}

	protected void setScreenState(final int state) {
		sendToHost(new Intent(ACTION_SCREEN_STATE).putExtra(EXTRA_SCREEN_STATE, state));
	}

	protected void showBitmap(final Bitmap bitmap) {
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		sendToHost(new Intent(ACTION_SHOW_BITMAP).putExtra(EXTRA_PNG, png.toByteArray()));
	}

	protected void startVibrator(final int onDuration, final int offDuration, final int repeats) {
		sendToHost(new Intent(ACTION_VIBRATE).putExtra(EXTRA_ON_DURATION, onDuration)
				.putExtra(EXTRA_OFF_DURATION, offDuration).putExtra(EXTRA_REPEATS, repeats));
	}

	protected boolean hasVibrator() {
		return DeviceInfoHelper.hasVibrator(mContext, mHostAppPackageName);
	}

	private void sendToHost(final Intent intent) {
		mContext.sendBroadcast(intent.setPackage(mHostAppPackageName));
	}
}
