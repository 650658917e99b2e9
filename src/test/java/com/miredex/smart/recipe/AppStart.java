/*
 * Boots the app under Robolectric and saves one picture of each of its two screens as PNG. It
 * finds the launcher activity through the package's launch intent, draws that activity's window
 * into a bitmap and writes it out. It then builds the first service the package declares, sends it
 * the host's start and resume intents, and writes the PNG bytes of the last broadcast the app
 * sent. The folder target/ must already exist, since FileOutputStream does not create folders.
 */
package com.miredex.smart.recipe;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app under Robolectric, its host here: the manifest's launcher activity, then the
 * watch control as the watch's host app starts it. Both screens are written to target/.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// With a stream set, Robolectric also prints every log call, so the app's own log lines,
		// such as the tracker's, show in the test output.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		PackageManager packages = app.getPackageManager();

		// This is null when the manifest has no launcher activity, and then the next line throws.
		Intent launch = packages.getLaunchIntentForPackage(app.getPackageName());
		// setup() runs create, start, post-create, resume and visible, so the decor view is laid
		// out and has a size before it is drawn.
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		View screen = main.getWindow().getDecorView();
		// createBitmap throws if the window's width or height is still 0.
		Bitmap phone = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(phone));
		write(phone, "target/phone.png");

		// This takes the first service the manifest declares, which must be the extension service
		// for the intents below to reach a control.
		String serviceName = packages.getPackageInfo(app.getPackageName(),
				PackageManager.GET_SERVICES).services[0].name;
		Service service = Robolectric.buildService(
				Class.forName(serviceName).asSubclass(Service.class)).create().get();
		// The start intent has to come first, since it names the host package that the control
		// sends to; intents that come before any start reach no control.
		service.onStartCommand(new Intent(ExtensionService.ACTION_START)
				.putExtra(ExtensionService.EXTRA_HOST_APP_PACKAGE_NAME, "watch.host"), 0, 1);
		service.onStartCommand(new Intent(ExtensionService.ACTION_RESUME), 0, 2);
		// Broadcasts are listed in the order sent, so the last one is taken as the picture sent on
		// resume; if it has no PNG extra, the write below fails on null.
		List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
		byte[] watch = sent.get(sent.size() - 1).getByteArrayExtra(ControlExtension.EXTRA_PNG);
		try (FileOutputStream out = new FileOutputStream("target/watch.png")) {
			out.write(watch);
		}
		System.out.println("Started " + main.getClass().getName() + " and " + serviceName
				+ ": screens in target/phone.png and target/watch.png");
	}

	private static void write(Bitmap bitmap, String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
