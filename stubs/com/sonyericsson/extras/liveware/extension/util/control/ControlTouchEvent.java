/*
 * Stand-in for the watch's extension utility library: a touch on the watch's screen, as the host
 * reports it. Action 2 is a release.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

/**
 * Only the action is carried here, whereas the library's touch event also gives the position and
 * time.
 */
public class ControlTouchEvent {
	private final int mAction;

	public ControlTouchEvent(int action) {
		mAction = action;
	}

	public int getAction() {
		return mAction;
	}
}
