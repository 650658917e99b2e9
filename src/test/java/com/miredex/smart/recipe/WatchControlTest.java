/*
 * Checks the watch control end to end through the extension library's service. Before each test
 * the service is started for a host and resumed on recipe 1. The tests then send touches, swipes,
 * pause and stop as host intents, and light readings as sensor broadcasts. What the control sends
 * back is read from the application's recorded broadcasts, filtered by action, and each of these
 * must be addressed to the host's package. Pictures are decoded from their PNG bytes and judged by
 * a corner pixel against the expected background, and by whether any pixel is pure black, which is
 * taken as text.
 */
package com.miredex.smart.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.sensor.AccessorySensor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Plays the watch's host app: starts the app's extension service and sends it the watch's events. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchControlTest {
	/**
	 * Any package name works here; toHost asserts that every reply is addressed to it.
	 */
	private static final String HOST = "watch.host";
	private Globals globals;
	private SampleExtensionService service;

	/**
	 * Globals is the application, so currentRecipe is set on it before the start, and the control
	 * then begins on recipe 1.
	 */
	@Before
	public void startOnRecipe1() {
		globals = (Globals) RuntimeEnvironment.getApplication();
		globals.currentRecipe = 1;
		service = Robolectric.buildService(SampleExtensionService.class).create().get();
		host(new Intent(ExtensionService.ACTION_START)
				.putExtra(ExtensionService.EXTRA_HOST_APP_PACKAGE_NAME, HOST));
		host(new Intent(ExtensionService.ACTION_RESUME));
	}

	private void host(Intent intent) {
		// Every host intent reuses flags 0 and start id 1.
		service.onStartCommand(intent, 0, 1);
	}

	private void swipe(int direction) {
		host(new Intent(ExtensionService.ACTION_SWIPE)
				.putExtra(ExtensionService.EXTRA_SWIPE_DIRECTION, direction));
	}

	/**
	 * This broadcasts a single-value reading for the sensor named Light, then idles the main
	 * looper so that the registered receiver runs before the caller checks anything.
	 */
	private void light(float lux) {
		globals.sendBroadcast(new Intent(AccessorySensor.ACTION_SENSOR_DATA)
				.putExtra(AccessorySensor.EXTRA_SENSOR_NAME, "Light")
				.putExtra(AccessorySensor.EXTRA_SENSOR_VALUES, new float[] {lux}));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * This keeps the sent broadcasts with this action in the order they were sent, and fails at
	 * once if any one of them is not addressed to the host.
	 */
	private List<Intent> toHost(String action) {
		List<Intent> sent = new ArrayList<Intent>();
		for (Intent intent : shadowOf(globals).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				assertEquals(HOST, intent.getPackage());
				sent.add(intent);
			}
		}
		return sent;
	}

	/**
	 * This returns the last picture sent, and throws if no picture was sent.
	 */
	private Bitmap shown() {
		List<Intent> pictures = toHost(ControlExtension.ACTION_SHOW_BITMAP);
		byte[] png = pictures.get(pictures.size() - 1).getByteArrayExtra(ControlExtension.EXTRA_PNG);
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	/** The corner of the watch's picture shows the background, within RGB 565's precision. */
	private void assertBackground(int drawable) {
		// A 5-bit channel has steps of about 8.2. For example, a red of 200 is stored as 25 and
		// comes back as about 206, 6 off, which the bound of 8 accepts.
		int expected = BitmapFactory.decodeResource(globals.getResources(), drawable).getPixel(0, 0);
		int actual = shown().getPixel(1, 1);
		assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 8
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 8
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
	}

	/**
	 * Any pixel that is exactly black counts as text; anti-aliased text that never reaches pure
	 * black would not count.
	 */
	private static boolean hasText(Bitmap picture) {
		for (int y = 0; y < picture.getHeight(); y++) {
			for (int x = 0; x < picture.getWidth(); x++) {
				if (picture.getPixel(x, y) == Color.BLACK) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void startTurnsScreenOnListensToLightAndShowsPicture() {
		// The first screen-state message carries state 2, and the picture matches the 220 by 176
		// screen of the watch that DeviceInfoHelper describes.
		assertEquals(2, toHost(ControlExtension.ACTION_SCREEN_STATE).get(0)
				.getIntExtra(ControlExtension.EXTRA_SCREEN_STATE, 0));
		assertEquals(220, shown().getWidth());
		assertEquals(176, shown().getHeight());

		// A bright reading still redraws. The count of 2 is one picture on resume plus one for
		// this reading, and it shows step 0's main image with no text.
		light(100);
		assertEquals(2, toHost(ControlExtension.ACTION_SHOW_BITMAP).size());
		assertBackground(R.drawable.recipe1main);
		assertFalse(hasText(shown()));
	}

	@Test
	public void touchAndSwipeStepWithBuzzWrappingAtBothEnds() {
		// Touch action 0 leaves the step alone, while action 2, a release, moves it on to 1.
		host(new Intent(ExtensionService.ACTION_TOUCH).putExtra(ExtensionService.EXTRA_TOUCH_ACTION, 0));
		assertEquals(0, globals.currentScroll);
		host(new Intent(ExtensionService.ACTION_TOUCH).putExtra(ExtensionService.EXTRA_TOUCH_ACTION, 2));
		assertEquals(1, globals.currentScroll);
		assertBackground(R.drawable.recipe1);
		// Direction 3 steps forward and direction 2 steps back over steps 0 to 7, so going back
		// from 0 wraps to 7 and going forward from 7 wraps to 0.
		swipe(3);
		assertEquals(2, globals.currentScroll);
		assertTrue(hasText(shown()));
		swipe(2);
		swipe(2);
		assertEquals(0, globals.currentScroll);
		swipe(2);
		assertEquals(7, globals.currentScroll);
		swipe(3);
		assertEquals(0, globals.currentScroll);
		// Six buzzes: one for the release and one for each of the five swipes, both wraps
		// included; the touch with action 0 moved nothing and gave none.
		assertEquals(6, toHost(ControlExtension.ACTION_VIBRATE).size());
	}

	@Test
	public void darkTwiceInARowStepsOnOnceAndPicturesFollowTheStep() {
		// A reading of 30 counts as dark. Two dark readings in a row step forward once, a third
		// dark one does nothing, and two more dark ones step again only after a bright reading.
		light(30);
		light(30);
		assertEquals(1, globals.currentScroll);
		assertBackground(R.drawable.recipe1);
		assertTrue(hasText(shown()));
		light(30);
		assertEquals(1, globals.currentScroll);
		light(100);
		light(30);
		light(30);
		assertEquals(2, globals.currentScroll);

		// Five forward swipes from step 2 reach step 7, the last step, whose picture has no text.
		for (int i = 0; i < 5; i++) {
			swipe(3);
		}
		light(100);
		assertBackground(R.drawable.laststep);
		assertFalse(hasText(shown()));

		// The recipe change is picked up at the next reading: recipe 2's main image is shown, and
		// the step starts again from 0, since the next swipe lands on 1.
		globals.currentRecipe = 2;
		light(100);
		assertBackground(R.drawable.recipe2main);
		swipe(3);
		assertEquals(1, globals.currentScroll);
	}

	@Test
	public void pauseAndStopStopListening() {
		// While paused, dark readings neither step nor redraw, so the only picture is the one from
		// the start.
		host(new Intent(ExtensionService.ACTION_PAUSE));
		light(30);
		light(30);
		assertEquals(1, toHost(ControlExtension.ACTION_SHOW_BITMAP).size());
		assertEquals(0, globals.currentScroll);

		host(new Intent(ExtensionService.ACTION_RESUME));
		// Stop must unregister the light receiver: the resume adds the second picture, the bright
		// reading adds none, and no receiver is left registered.
		host(new Intent(ExtensionService.ACTION_STOP));
		light(100);
		assertEquals(2, toHost(ControlExtension.ACTION_SHOW_BITMAP).size());
		assertTrue(shadowOf(globals).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void onlyTheTwoWatchesSizesAreSupported() {
		// Widths 220 and 128 and heights 176 and 128 are accepted; a width of 176 or a height of
		// 220 is not, so the 220 by 176 screen turned sideways fails.
		assertTrue(SampleSensorControl.isWidthSupported(globals, 220));
		assertTrue(SampleSensorControl.isWidthSupported(globals, 128));
		assertFalse(SampleSensorControl.isWidthSupported(globals, 176));
		assertTrue(SampleSensorControl.isHeightSupported(globals, 176));
		assertTrue(SampleSensorControl.isHeightSupported(globals, 128));
		assertFalse(SampleSensorControl.isHeightSupported(globals, 220));
	}
}
