/*
 * Supplies the extension service's control: each call builds a new SampleSensorControl for the
 * given host package and passes this service along.
 */
package com.miredex.smart.recipe;

import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;

/**
 * Started by the watch's host app; makes the recipe control for the host's watch.
 */
public class SampleExtensionService extends ExtensionService {

	@Override
	protected ControlExtension createControlExtension(String hostAppPackageName) {
		return new SampleSensorControl(hostAppPackageName, this);
	}
}
