/*
 * Stand-in for the watch's extension utility library: what the host tells of its watch. The
 * stand-in plays one watch, of the SmartWatch 2 kind, described below.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class DeviceInfoHelper {
	public static final int WATCH_API_LEVEL = 2;
	public static final int SCREEN_WIDTH = 220;
	public static final int SCREEN_HEIGHT = 176;
	public static final List<String> SENSORS = Arrays.asList("Light", "Accelerometer");
	/** Sensors that report on a change instead of at a fixed rate. */
	public static final List<String> INTERRUPT_SENSORS = Arrays.asList("Light");
	public static final boolean VIBRATOR = true;

	public static boolean isSmartWatch2ApiAndScreenDetected(final Context context,
			final String hostAppPackageName) {
		// This gives a fixed answer that ignores the context and host, whereas the library asks
		// the host's registration data.
		return WATCH_API_LEVEL >= 2 && SCREEN_WIDTH == 220 && SCREEN_HEIGHT == 176;
	}

	public static boolean isSensorSupported(final Context context, final String hostAppPackageName,
			final String sensorName) {
		return SENSORS.contains(sensorName);
	}

	public static boolean hasVibrator(final Context context, final String hostAppPackageName) {
		return VIBRATOR;
	}
}
