/*
 * Drives the phone's two screens under Robolectric and checks them through what they start, load
 * and log. The recipe list is checked by tapping a picture and reading the started intent and the
 * shared Globals application. The recipe page is checked by its WebView's last loaded URL and by
 * its timer after destroy. Its scroll task is checked by swapping in a WebView that records calls
 * and feeding it watch steps through Globals.currentScroll. Tracker calls are found in the log
 * under the EasyTracker tag.
 */
package com.miredex.smart.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class PhoneScreensTest {

	/**
	 * This is true when any log line under that tag equals the message exactly, so it checks
	 * neither the order nor the count of the lines.
	 */
	private static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker")) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void tapOnPictureOpensItsRecipeUntilTheListReturns() {
		ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = list.get();
		Globals globals = (Globals) activity.getApplication();
		assertTrue(logged("activityStart " + MainActivity.class.getName()));

		// The assertions below tie picture 3 to recipe index 3, its URL and its title in the
		// tracker event.
		activity.findViewById(R.id.recipeView3).performClick();

		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://en.cookpad.com/recipe/1786480", page.getStringExtra("recipeUrl"));
		assertEquals(3, globals.currentRecipe);
		assertTrue(logged("hit {t=event, ec=Home, ea=recipe_select, el=" + activity.recipeTitle[3] + "}"));

		// Leaving the list and coming back must log the stop and reset currentRecipe to 0.
		list.pause().stop().restart();
		assertTrue(logged("activityStop " + MainActivity.class.getName()));
		assertEquals(0, globals.currentRecipe);
	}

	@Test
	public void recipePageLoadsItsUrlAndStopsPollingWhenClosed() {
		Intent intent = new Intent().putExtra("recipeUrl", "https://en.cookpad.com/recipe/460760");
		ActivityController<WebActivity> screen = Robolectric.buildActivity(WebActivity.class, intent).setup();
		WebActivity page = screen.get();

		assertEquals("https://en.cookpad.com/recipe/460760", shadowOf(page.webView).getLastLoadedUrl());
		assertTrue(logged("activityStart " + WebActivity.class.getName()));

		// Timer.schedule throws IllegalStateException on a cancelled timer, so this shows that
		// destroy cancelled the page's polling without waiting for it.
		screen.pause().stop().destroy();
		assertThrows(IllegalStateException.class, () -> page.timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 1000));
	}

	/** Records what the page is told to do. */
	static class RecordingWebView extends WebView {
		/**
		 * The calls are kept in order; a fling keeps only its vertical speed, which is all the
		 * expected strings compare.
		 */
		final List<String> calls = new ArrayList<String>();

		RecordingWebView(Context context) {
			super(context);
		}

		@Override
		public void flingScroll(int vx, int vy) {
			calls.add("fling " + vy);
		}

		@Override
		public boolean pageUp(boolean top) {
			calls.add("pageUp");
			return true;
		}
	}

	@Test
	public void pageFollowsTheWatchStep() {
		Intent intent = new Intent().putExtra("recipeUrl", "https://en.cookpad.com/recipe/1055332");
		WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		RecordingWebView webView = new RecordingWebView(page);
		page.webView = webView;
		// The forward fling is expected at a speed of (int) sqrt(2 × GRAVITY × 1000), which is
		// computed from the page's own constant.
		String fling = "fling " + (int) Math.sqrt(2 * page.GRAVITY * 1000);

		// Each step is set in Globals before one poll, as the watch would set it. Idling the main
		// looper runs any work the task posts there before the next step is set.
		int[] watchSteps = {1, 0, 7, 0};
		for (int step : watchSteps) {
			page.globals.currentScroll = step;
			page.scrollTask.run();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A last poll, with the step still 0, must add no call.
		page.scrollTask.run();
		shadowOf(Looper.getMainLooper()).idle();

		// on, back, the wrap back from 0 to the last step and on from it to 0; no change, nothing
		assertEquals(List.of(fling, "pageUp", "pageUp", fling), webView.calls);
	}
}
