/*
 * Stand-in for the watch's extension utility library: one of the watch's sensors. While a
 * listener is registered, each reading that the host broadcasts for this sensor (ACTION_SENSOR_DATA
 * with its name and float values) reaches the listener.
 */
package com.sonyericsson.extras.liveware.extension.util.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class AccessorySensor {
	public static final String ACTION_SENSOR_DATA = "extension.host.SENSOR_DATA";
	public static final String EXTRA_SENSOR_NAME = "sensor_name";
	public static final String EXTRA_SENSOR_VALUES = "sensor_values";

	private final Context mContext;
	private final AccessorySensorType mType;
	private final boolean mInterruptMode;
	private BroadcastReceiver mReceiver;

	public AccessorySensor(final Context context, final AccessorySensorType type,
			final boolean interruptMode) {
		mContext = context;
		mType = type;
		mInterruptMode = interruptMode;
	}

	public AccessorySensorType getType() {
		return mType;
	}

	public boolean isInterruptModeSupported() {
		return mInterruptMode;
	}

	public void registerInterruptListener(final AccessorySensorEventListener listener)
			throws AccessorySensorException {
		if (!mInterruptMode) {
			throw new AccessorySensorException(mType.getName() + " has no interrupt mode");
		}
		register(listener);
	}

	/** The host sets the rate; the listener takes each reading that it sends. */
	public void registerFixedRateListener(final AccessorySensorEventListener listener,
			final int rate) throws AccessorySensorException {
		// The rate is ignored here, whereas the library passes it on to the host when it
		// registers.
		register(listener);
	}

	private void register(final AccessorySensorEventListener listener) {
		unregisterListener();
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				if (mType.getName().equals(intent.getStringExtra(EXTRA_SENSOR_NAME))) {
					listener.onSensorEvent(new AccessorySensorEvent(
							intent.getFloatArrayExtra(EXTRA_SENSOR_VALUES)));
				}
			}
		};
		mContext.registerReceiver(mReceiver, new IntentFilter(ACTION_SENSOR_DATA),
				Context.RECEIVER_EXPORTED);
	}

	public void unregisterListener() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
}
