/*
 * Stand-in for the watch's extension utility library: the kind of a watch's sensor.
 */
package com.sonyericsson.extras.liveware.extension.util.sensor;

public class AccessorySensorType {
	private final String mName;

	public AccessorySensorType(final String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
