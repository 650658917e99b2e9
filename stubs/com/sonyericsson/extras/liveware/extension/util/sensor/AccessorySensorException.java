/*
 * Stand-in for the watch's extension utility library: a sensor that can't take a listener.
 */
package com.sonyericsson.extras.liveware.extension.util.sensor;

public class AccessorySensorException extends Exception {
	public AccessorySensorException(final String message) {
		super(message);
	}
}
