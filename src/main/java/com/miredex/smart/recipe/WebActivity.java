/*
 * Shows a recipe web page in a WebView and scrolls it to follow the watch. Once a second a timer
 * compares the step index that the watch control stores in Globals.currentScroll with the last one
 * seen and, when it changed, flings the page down or pages it up. The URL comes from the recipeUrl
 * intent extra, analytics tracking follows start and stop, and the timer is cancelled on destroy.
 */
package com.miredex.smart.recipe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Timer;
import java.util.TimerTask;

public class WebActivity extends Activity {
	WebView webView;
	int lastScroll;
	Globals globals;
	TimerTask scrollTask;
	final Handler handler = new Handler();
	Timer timer = new Timer();
	float GRAVITY;
	DisplayMetrics metrics;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);

        globals  = (Globals) getApplication();
        this.lastScroll = 0;
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Deceleration scaled by screen density and the platform scroll friction; only the fling
        // velocity below uses it.
        GRAVITY = 386.0878F * metrics.scaledDensity * DisplayMetrics.DENSITY_DEFAULT * ViewConfiguration.getScrollFriction();
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());

		Intent intent = getIntent();
		String url = intent.getStringExtra("recipeUrl");
		Log.d("Info", url);
		webView.loadUrl(url);

		// The TimerTask runs on the timer's background thread, so the scroll is posted to the
		// main-thread handler, where the WebView has to be used.
		scrollTask = new TimerTask() {
			public void run() {
				// handlerを通して処理をキューイング
				handler.post(new Runnable() {

					public void run() {
						scrollWV();

					}
				});
			}
		};
		// The first check runs after one second, then one runs every second.
		timer.schedule(scrollTask, 1000, 1000);
	}
	 private void scrollWV(){
		 if(this.lastScroll != globals.currentScroll){
			 // A step change wrapping from last to 0 gives a large negative delta, for example 7
			 // to 0 gives -7. One wrapping from 0 to last gives a large positive delta.
			 int delta = globals.currentScroll - this.lastScroll;
			 this.lastScroll = globals.currentScroll;
			 // Scroll offsets per recipe step
			 int[][] steps = {
					 {0},
					 {0, 1982, 2242, 2568, 2886, 3213, 3475, 3475},
					 {0, 1630, 1925, 2118, 2377, 2573, 2836, 2836},
					 {0, 2981, 3605, 4199, 4789, 5447, 6039, 6563, 7080, 7080},
					 {0, 2064, 2488, 2816, 3142, 3460, 3778, 4106, 4698, 4698},
					 {0, 2950, 3377, 3695, 4155, 4623, 5017, 5694, 6220, 6220},
					 {0, 2776, 3252, 3842, 4366, 4694, 5218, 5676, 5994, 6188, 6482, 6744, 7260, 7776, 8290, 8290},
			 };
			 // The velocity is sqrt(2 * GRAVITY * 1000) every time, so a GRAVITY of 1000 gives a
			 // downward fling of about 1414 pixels per second.
			 if(delta == 1 || delta < -1){
				 webView.flingScroll(0, (int)Math.sqrt(2 * GRAVITY * 1000));
			 }else{
				 // Any delta of -1 or greater than 1 pages up by one page instead.
				 webView.pageUp(false);
			 }
		 }
	 }
	 @Override
	    public void onStart() {
	      super.onStart();
	      EasyTracker.getInstance(this).activityStart(this);
	    }

	    @Override
	    public void onStop() {
	      super.onStop();
	      EasyTracker.getInstance(this).activityStop(this);
	    }

	    @Override
	    public void onDestroy() {
	      // Stopping the timer ends the scroll tasks, so none is posted after the activity is
	      // gone.
	      timer.cancel();
	      super.onDestroy();
	    }
	
}
