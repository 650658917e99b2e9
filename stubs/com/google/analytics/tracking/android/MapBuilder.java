/*
 * Stand-in for Google Analytics v3's MapBuilder, which no registry serves: it builds a hit's
 * parameters, named as in the measurement protocol, for the EasyTracker stand-in to log.
 */
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	private MapBuilder set(String key, String value) {
		if (value != null) {
			mParams.put(key, value);
		}
		return this;
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		// The keys here are bare, such as t and ec, whereas the library's own field names begin
		// with &.
		return new MapBuilder().set("t", "event").set("ec", category).set("ea", action)
				.set("el", label).set("ev", value == null ? null : value.toString());
	}

	public Map<String, String> build() {
		return new LinkedHashMap<String, String>(mParams);
	}
}
