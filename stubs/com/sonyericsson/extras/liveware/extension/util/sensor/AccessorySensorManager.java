/*
 * Stand-in for the watch's extension utility library: hands out the watch's sensors.
 */
package com.sonyericsson.extras.liveware.extension.util.sensor;

import android.content.Context;

import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfoHelper;

public class AccessorySensorManager {
	private final Context mContext;
	private final String mHostAppPackageName;

	public AccessorySensorManager(final Context context, final String hostAppPackageName) {
		mContext = context;
		mHostAppPackageName = hostAppPackageName;
	}

	/** Null when the watch has no sensor of that name. */
	public AccessorySensor getSensor(final String name) {
		if (!DeviceInfoHelper.isSensorSupported(mContext, mHostAppPackageName, name)) {
			return null;
		}
		return new AccessorySensor(mContext, new AccessorySensorType(name),
				DeviceInfoHelper.INTERRUPT_SENSORS.contains(name));
	}
}
