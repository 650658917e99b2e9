/*
 * Stand-in for the watch's extension utility library: takes a sensor's readings.
 */
package com.sonyericsson.extras.liveware.extension.util.sensor;

public interface AccessorySensorEventListener {
	void onSensorEvent(AccessorySensorEvent sensorEvent);
}
