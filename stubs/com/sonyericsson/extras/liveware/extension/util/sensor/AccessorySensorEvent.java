/*
 * Stand-in for the watch's extension utility library: one reading of a watch's sensor.
 */
package com.sonyericsson.extras.liveware.extension.util.sensor;

/**
 * Only values here; the library's event also has accuracy and a timestamp.
 */
public class AccessorySensorEvent {
	private final float[] mValues;

	public AccessorySensorEvent(final float[] values) {
		mValues = values;
	}

	public float[] getSensorValues() {
		return mValues;
	}
}
