/*
 * Drives a smartwatch screen that pages through the cooking steps of one of seven built-in
 * recipes, redrawing the whole display as a fresh bitmap on each change. Step changes come from
 * touch, swipes and, when the host supports it, light sensor events; each redraw first adopts the
 * recipe chosen in the shared Globals object and restarts at step 0 when it differs. Every step
 * change also writes the new index to Globals.currentScroll for other code to read. Sensor
 * listening follows the resume and pause callbacks, and destroy drops the sensor list.
 */
package com.miredex.smart.recipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfoHelper;
import com.sonyericsson.extras.liveware.extension.util.sensor.AccessorySensor;
import com.sonyericsson.extras.liveware.extension.util.sensor.AccessorySensorEvent;
import com.sonyericsson.extras.liveware.extension.util.sensor.AccessorySensorEventListener;
import com.sonyericsson.extras.liveware.extension.util.sensor.AccessorySensorException;
import com.sonyericsson.extras.liveware.extension.util.sensor.AccessorySensorManager;

import java.util.ArrayList;
import java.util.List;

class SampleSensorControl extends ControlExtension {
	
	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;
	/**
	 * Initial size only; determineSize overwrites both fields from dimension resources during
	 * construction, so every bitmap uses the detected watch size.
	 */
	private int mWidth = 220;
	private int mHeight = 176;

	/**
	 * Index into mSensors; stays 0 unless nextSensor cycles it.
	 */
	private int mCurrentSensor = 0;
	/**
	 * Index into the current recipe's row of mRecipeSteps. In every row, index 0 and the last
	 * index hold empty strings, so 0 is the title screen and the last index an end screen; recipe
	 * 1 has 8 entries, so its steps run from 0 to 7.
	 */
	private int mCurrentStep = 0;
	/**
	 * Row into the three recipe tables, copied from globals.currentRecipe on each redraw; each
	 * table has 7 rows, so valid values are 0 to 6.
	 */
	private int mCurrentRecipe = 0;
	
    /**
     * Background for step 0, indexed by recipe.
     */
    private int mRecipeImagesMain[] = {
    	R.drawable.recipe0main,
    	R.drawable.recipe1main,
    	R.drawable.recipe2main,
    	R.drawable.recipe3main,
    	R.drawable.recipe4main,
    	R.drawable.recipe5main,
    	R.drawable.recipe6main
    };

    /**
     * Background for the middle steps, indexed by recipe; recipe 0 only ever reaches step 0, which
     * the light display draws from mRecipeImagesMain.
     */
    private int mRecipeImages[] = {
    	0,
    	R.drawable.recipe1,
    	R.drawable.recipe2,
    	R.drawable.recipe3,
    	R.drawable.recipe4,
    	R.drawable.recipe5,
    	R.drawable.recipe6
    };

    /**
     * Step texts per recipe; a row's length sets where nextStep and backStep wrap around.
     */
    private String mRecipeSteps[][] = {
    	//0
    	{
    		"",
    	},
    	//1
    	{
    		"",
    		"Make kinshi-tamago by thinly slicing thin omelets. Boil snow peas in salted water and slice thinly.",
    		"Remove the shrimp head and put small cuts into the center of the shrimp.",
    		"Put cuts only in the center, and do not cut through to the ends.",
    		"When boiled in salted water, it becomes like this. (like a Shachihoko?)",
    		"Pack the cookie cutter in this order: rice, snow peas, rice, and eggs. Press firmly and remove the mold.",
    		"Top with shrimp, scatter salmon roe, and it's done♪",
    		"",
    	},
    	//2
    	{
    		"",
    		"Cut the chicken thighs into bite-sized pieces and flavor with salt and pepper.",
    		"Cut the leek into 1 cm pieces and set aside.",
    		"Combine soy sauce, sake, and mirin in equal amounts of each and set aside. If you like a sweeter flavor, add sugar.",
    		"Skewer the chicken and leek in that order and cook in a frying pan with a little oil.",
    		"Once both sides have browned, reduce the heat and add the flavoring ingredients. Cook until you get the thick teriyaki flavor.",
    		"Transfer to a serving place and sprinkle ichimi chili powder if you like, and it's complete.",
    		"",
    	},
    	//3
    	{
    		"",
    		"Slice the vegetables as shown. Carrots are best sliced into thin rectangular sticks! I recommend chilling all of the ingredients before deep frying ♪",
    		"Use only the water from the ice water. Use a chilled egg. Chill the bowl for extra measure! The liquid should measure 180 ml with the egg included, like this ↑!",
    		"In a cup, add the chilled water to ※ chilled egg so that it measures to 180 ml. Transfer to a bowl and add the ★ dry ingredients and mix briskly! The key is briskly♪",
    		"The oil should be between 320-340F/160-170C! The large oil bubbles should become smaller and when you drop batter into it, if it comes out light and crisp, it's ready for frying!",
    		"Although it's a pain, always remove the tempura crumbs from the oil surface! Use a fine net skimmer! Save the tempura crumbs to sprinkle in miso soup or noodle dishes.",
    		"Deep fry the onion and shrimp last! Add a bit more flour at this stage, about 1 tablespoon! Use a spoon to drop the kakiage mixed tempura into the oil.",
    		"Transfer to rack to drain excess oil.",
    		"To make the dipping sauce, follow the instructions on the bottle! To make matcha salt, mix 1 teaspoon matcha powder and 2 teaspoons salt. ♥ Ready to serve when arranged on plate.",
    		"",
    	},
    	//4
    	{
    		"",
    		"Put small cuts into the chicken. About 6 cuts here. You don't have to cuts in the skin.",
    		"Sprinkle salt, pepper and sake. Then leave it for about 20 minutes. Mix ✩ ingredients.",
    		"Heat oil in a pan over medium heat and brown the chicken from the skin side.",
    		"Turn it over and brown 5 more minutes over low heat.",
    		"Remore any excess oil as much as possible.",
    		"Add ✩ingredients, cover the pan, and heat it over low heat for 5 more minutes.",
    		"Take the lid off, and boil it down over medium heat. Reverse the chicken several times and mix well with the sauce. Finish cooking when the sauce is thickened.",
    		"Cut the chicken, serve and put the sauce on it.",
    		"",
    	},
    	//5
    	{
    		"",
    		"Cut or slice the ingredients. ※ Quickly blanch the shirataki noodles.",
    		"★ These are the ingredients for warishita sauce. Use sake (☆1).",
    		"Heat an iron pot and melt the beef fat. Use high quality Japanese beef fat (☆2) This gives better flavour to the beef.",
    		"Spread the white part of Japanese leek or onion on the pan and lay 1/4 of the beef on top (☆ 3). Add sugar, mirin, and sake and bring to a boil.",
    		"Add the soy sauce. ●● Adjust the amount of water as you cook as Chinese cabbage has a lot of water content.",
    		"Arrange the other ingredients in the pan and cook though (without covering) ! ✿✿ We prefer lighter seasoning, but if you prefer it stronger, add more sugar and soy sauce!",
    		"After simmering for a while, the vegetables will release water, so adjust the water accordingly. ★★ ♪ Dip the sukiyaki in the beaten eggs and enjoy!",
    		"Adjust the quantity of water, soy sauce, and sugar to your preference ★.",
    		"",
    	},
    	//6
    	{
    		"",
    		"Make the sushi rice. Mix about 3 tablespoons of black rice and 1 tablespoon of sake with 1 cup of white rice. Add konbu seaweed to the rice cooker and cook.",
    		"Transfer the cooked rice into a large bowl and drizzle the sushi vinegar. Let rest for about 10 seconds to allow the rice to absorb the vinegar (use a sushi rice tub if available).",
    		"Mix the rice well with a cutting motion and cool down with a fan at the same time. After it's cooled down, cover with a moistened tea towel on top.",
    		"Pacific saury. The aroma of grilled smell is irresistible. I like aji (horse mackerel) seared quickly, but I like pacific saury grilled well.",
    		"Since the fish will be grilled, it's fine to use leftover fish on sale at the end of the day. Whenever I find special offers, I always buy several to freeze.",
    		"Rinse the fish and sprinkle with salt. Leave to stand for a while to get rid of the fishy smell. Salting helps remove the fishy smell.",
    		"Rise the fish gently and pat dry. Let's start grilling.",
    		"If you have fresh fish, you could sear the surface with a blow torch.",
    		"Otherwise you can use your grill.",
    		"After grilling, slice the flesh diagonally and top with the sushi rice to make a nigiri-zushi. Serve. ♪)))ｈ",
    		"",
    	}
    };
    /**
     * Application object shared with WebActivity; it supplies the selected recipe and receives the
     * current step.
     */
    Globals globals;
	private boolean isHighLight = false;
	/**
	 * Count of consecutive light readings below the darkness threshold; any brighter reading
	 * resets it.
	 */
	private int cntDark = 0;
	private boolean isTouch = false;
	/**
	 * Uses the smart_watch_2 dimension resources when the helper reports that API and screen for
	 * the host app, otherwise the smart_watch ones.
	 */
	private void determineSize(final Context context, final String hostAppPackageName) {
		Log.d("SmartRecipe", "Now determine screen size.");
		final boolean isSmartWatch2ApiAndScreenDetected = DeviceInfoHelper
				.isSmartWatch2ApiAndScreenDetected(context, hostAppPackageName);
		if (isSmartWatch2ApiAndScreenDetected) {
			mWidth = context.getResources().getDimensionPixelSize(R.dimen.smart_watch_2_control_width);
			mHeight = context.getResources().getDimensionPixelSize(R.dimen.smart_watch_2_control_height);
		} else {
			mWidth = context.getResources().getDimensionPixelSize(
					R.dimen.smart_watch_control_width);
			mHeight = context.getResources().getDimensionPixelSize(
					R.dimen.smart_watch_control_height);
		}
	}
	/**
	 * Only a Light sensor is ever added, and only when the host reports it supported; without it
	 * mSensors stays empty and the control runs on touch and swipes alone.
	 */
	SampleSensorControl(final String hostAppPackageName, final Context context) {
		super(context, hostAppPackageName);
        // The cast requires the application class to be Globals; otherwise it throws
        // ClassCastException.
        globals  = (Globals) context.getApplicationContext();

		final AccessorySensorManager manager = new AccessorySensorManager(
				context, hostAppPackageName);

		if (DeviceInfoHelper.isSensorSupported(context, hostAppPackageName,
				"Light")) {
			// Field initializers run before this constructor body, so mSensors already exists here
			// even though it is declared near the end of the class.
			mSensors.add(manager.getSensor("Light"));
		}

		determineSize(context, hostAppPackageName);
	}

	/**
	 * A null event draws the current step without a sensor reading.
	 */
	@Override
	public void onResume() {
		// Resuming keeps mCurrentStep and mCurrentRecipe, so the watch returns to the step it left
		// unless the recipe selection changed meanwhile.
		Log.d("SmartRecipe", "Starting control");
		// Screen on
		setScreenState(2);

		// Start listening for updates.
		register();
		
		// Show current sensor on the accessory.
		updateCurrentDisplay(null);
	}

	/**
	 * Only unregisters; the sensor list and the step position survive until the next resume or
	 * destroy.
	 */
	@Override
	public void onPause() {
		// Stop listening for updates.
		unregister();
	}

	@Override
    public void onDestroy() {
        unregisterAndDestroy();
	}

	/**
	 * True when width matches either supported control width; isHeightSupported checks heights the
	 * same way and separately, so one watch's width paired with the other's height also passes.
	 */
	public static boolean isWidthSupported(final Context context,
			final int width) {
		return width == context.getResources().getDimensionPixelSize(
				R.dimen.smart_watch_2_control_width)
				|| width == context.getResources().getDimensionPixelSize(
						R.dimen.smart_watch_control_width);
	}

	public static boolean isHeightSupported(final Context context,
			final int height) {
		return height == context.getResources().getDimensionPixelSize(
				R.dimen.smart_watch_2_control_height)
				|| height == context.getResources().getDimensionPixelSize(
						R.dimen.smart_watch_control_height);
	}

    @Override
    public void onTouch(final ControlTouchEvent event) {
        // The base class handles the event before any step change.
        super.onTouch(event);
        // Advance on touch release
        if (event.getAction() == 2) {
            nextStep();
            updateCurrentDisplay(null);
        }
    }
    @Override
    public void onSwipe(final int direction) {
        // Direction 2 steps back and direction 3 steps forward, each followed by a redraw, and
        // both wrap at the ends of the recipe; any other direction is ignored.
        switch (direction) {
            case 2:
                backStep();
                updateCurrentDisplay(null);
                break;
            case 3:
                nextStep();
                updateCurrentDisplay(null);
                break;
            default:
                break;
        }
    }

    private AccessorySensor getCurrentSensor() {
    	// Returning null when no sensor was added lets register, unregister and the display
    	// dispatch all treat that as running without a sensor.
    	if (mSensors.isEmpty()) {
    		return null;
    	}
    	return mSensors.get(mCurrentSensor);
    }

	private void register() {
		Log.d("SmartRecipe", "Register listener");
		final AccessorySensor sensor = getCurrentSensor();
		if (sensor != null) {
			try {
				// Interrupt mode is preferred, with a fixed-rate listener otherwise. A failure is
				// only logged, so touch and swipe navigation keep working.
				if (sensor.isInterruptModeSupported()) {
					sensor.registerInterruptListener(mListener);
				} else {
					sensor.registerFixedRateListener(mListener, 4);
				}
			} catch (final AccessorySensorException e) {
				Log.d("SmartRecipe", "Failed to register listener", e);
			}
		}
	}

	private void unregister() {
		final AccessorySensor sensor = getCurrentSensor();
		if (sensor != null) {
			sensor.unregisterListener();
		}
	}

    /**
     * Unregisters first because unregister finds the sensor through mSensors; afterwards mSensors
     * is null.
     */
    private void unregisterAndDestroy() {
        unregister();
        mSensors.clear();
        mSensors = null;
    }

    @SuppressWarnings("unused")
	private void toggleSensor() {
    	unregister();
    	nextSensor();
		register();
		updateCurrentDisplay(null);
    }

    /**
     * Cycles mCurrentSensor through mSensors, wrapping the last index to 0; with a single sensor
     * it stays at 0.
     */
    private void nextSensor() {
    	if (mCurrentSensor == mSensors.size() - 1) {
    		mCurrentSensor = 0;
    	} else {
    		mCurrentSensor++;
    	}
    }

    /**
     * Both step methods vibrate when the watch has a vibrator, then wrap: in recipe 1 (8 entries)
     * step 7 moves to 0, and backStep from 0 moves to 7. Recipe 0 has one entry, so its step
     * always stays 0.
     */
    private void nextStep() {
    	if (hasVibrator()) {
            startVibrator(192, 0, 1);
    	}
    	if (mCurrentStep == mRecipeSteps[mCurrentRecipe].length-1) {
    		mCurrentStep = 0;
    	} else {
    		mCurrentStep++;
    	}
    	// Publishes the step for WebActivity, which polls this value every second to scroll the
    	// recipe page.
    	globals.currentScroll = mCurrentStep;
    }

    private void backStep() {
    	if (hasVibrator()) {
            startVibrator(192, 0, 1);
    	}
    	if (mCurrentStep == 0) {
    		mCurrentStep = mRecipeSteps[mCurrentRecipe].length-1;
    	} else {
    		mCurrentStep--;
    	}
    	globals.currentScroll = mCurrentStep;
    }
    
	/**
	 * Uses the accelerometer layout only when the current sensor's type name is Accelerometer;
	 * every other case, including no sensor, uses the light layout, and touch and swipe redraws go
	 * through the same choice.
	 */
	private void updateCurrentDisplay(final AccessorySensorEvent sensorEvent) {
		final AccessorySensor sensor = getCurrentSensor();
		Log.d("SmartRecipe", "Listener: OnSensorEvent: " + (sensor != null ? sensor.getType().getName() : null));
		if (sensor != null && sensor.getType().getName().equals("Accelerometer")) {
			updateGenericSensorDisplay(sensorEvent, sensor.getType().getName());
		} else {
			updateLightSensorDisplay(sensorEvent);
		}
	}
	
	private void updateGenericSensorDisplay(AccessorySensorEvent sensorEvent, String sensorName) {
		
		//recipe select update
		if(mCurrentRecipe != globals.currentRecipe){
			// Restarting at step 0 on a recipe change keeps the old index from running past the
			// end of a shorter row in the new recipe.
			mCurrentRecipe = globals.currentRecipe;
			mCurrentStep = 0;
		}
		// A new bitmap is created for every redraw, sized to the detected watch screen.
		final Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, BITMAP_CONFIG);
		bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);

		final LinearLayout root = new LinearLayout(mContext);
		root.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
		root.setGravity(Gravity.CENTER);

		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attach set to true adds the layout to root and returns root itself, so
		// sampleLayout is root and the cast relies on root being a LinearLayout.
		final LinearLayout sampleLayout = (LinearLayout) mInflater
				.inflate(R.layout.generic_sensor_values, root, true);

		sampleLayout.setBackgroundResource(mRecipeImages[mCurrentRecipe]);		

		// With a null event no text is set, so the redraw shows only the background.
		if (sensorEvent != null) {
			float[] values = sensorEvent.getSensorValues();
			if (values != null && values.length == 3) {
				// Advances when the absolute axis values sum above 20: (15, 4, 3) sums to 22 and
				// advances, while (12, 5, 2) sums to 19 and does not. The text below then shows
				// the step after any advance.
				if (Math.abs(values[0]) + Math.abs(values[1]) + Math.abs(values[2]) > 20) {
					nextStep();
				}
			}
			final TextView acuView = (TextView) sampleLayout.findViewById(R.id.sensor_value_accuracy);

			// Numbering is 1-based here, so step index 3 is shown as 4.
			acuView.setText(mCurrentStep+1 + ". " + mRecipeSteps[mCurrentRecipe][mCurrentStep] + "\n [@mode: acceleration]");
		}

		// The layout is never attached to a window, so it is measured and laid out by hand at the
		// bitmap size before it is drawn.
		root.measure(mWidth, mHeight);
		root.layout(0, 0, mWidth, mHeight);

		final Canvas canvas = new Canvas(bitmap);
		sampleLayout.draw(canvas);

		// Hands the rendered frame to the base class for display on the watch.
		showBitmap(bitmap);
	}

	private void updateLightSensorDisplay(AccessorySensorEvent sensorEvent) {
		
		//recipe select update
		if(mCurrentRecipe != globals.currentRecipe){
			mCurrentRecipe = globals.currentRecipe;
			mCurrentStep = 0;
		}
		Log.d("hoge", "recipeNum:" +  String.valueOf(mCurrentRecipe));
		
		final Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, BITMAP_CONFIG);
		bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);

		final LinearLayout root = new LinearLayout(mContext);
		root.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
		root.setGravity(Gravity.CENTER);

		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout sampleLayout = (LinearLayout) mInflater
				.inflate(R.layout.lightsensor_values, root, true);


		// Without an event nothing advances, but the step label and text below are still drawn.
		if (sensorEvent != null) {
			final float[] values = sensorEvent.getSensorValues();
			if (values != null && values.length == 1) {
				Log.d("SmartRecipe", "light: " + values[0]);
				// A covered sensor for two events in a row advances the step
				if (values[0] < 41) {
					cntDark++;
					// Only the second consecutive dark reading advances, so keeping the sensor
					// covered moves one step; a third reading raises cntDark to 3 and does nothing
					// until a reading of 41 or more resets it.
					if (cntDark == 2) {
						nextStep();
					}
				} else {
					cntDark = 0;
				}
			}
		}
		final TextView stepView = (TextView) sampleLayout.findViewById(R.id.step_view);
		// Step 0 shows the recipe's main image with no label, and the last index shows the
		// laststep image. Middle steps show the recipe image and a label with the raw index, so
		// step 3 reads Step 3.
		if(mCurrentStep == 0){
				stepView.setText("");
	    	    sampleLayout.setBackgroundResource(mRecipeImagesMain[mCurrentRecipe]);		
		}else if(mCurrentRecipe != 0 && mCurrentStep == mRecipeSteps[mCurrentRecipe].length-1){
				stepView.setText("");
	    	    sampleLayout.setBackgroundResource(R.drawable.laststep);		
		}else{
				stepView.setText("Step " + mCurrentStep);
	    	    sampleLayout.setBackgroundResource(mRecipeImages[mCurrentRecipe]);		
		}
		final TextView howtoView = (TextView) sampleLayout.findViewById(R.id.how_to_view);
		// Every branch takes the text from the same index; at the first and last index it is
		// empty.
		howtoView.setText(mRecipeSteps[mCurrentRecipe][mCurrentStep]);

		root.measure(mWidth, mHeight);
		root.layout(0, 0, mWidth, mHeight);

		final Canvas canvas = new Canvas(bitmap);
		sampleLayout.draw(canvas);

		showBitmap(bitmap);
	}

	/**
	 * Maps the platform accuracy constants to string resources; an unrecognised value is shown as
	 * its decimal number, so 7 becomes "7".
	 */
	@SuppressLint("DefaultLocale")
	private String getAccuracyText(final int accuracy) {
		String accuracyText;
		switch (accuracy) {
		case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
			accuracyText = mContext.getString(R.string.accuracy_low);
			break;
		case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
			accuracyText = mContext.getString(R.string.accuracy_high);
			break;
		case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
			accuracyText = mContext.getString(R.string.accuracy_medium);
			break;
		case SensorManager.SENSOR_STATUS_UNRELIABLE:
			accuracyText = mContext.getString(R.string.accuracy_unreliable);
			break;
		default:
			accuracyText = String.format("%d", accuracy);
			break;
		}
		return accuracyText;
	}


	private List<AccessorySensor> mSensors = new ArrayList<AccessorySensor>();

	/**
	 * Each sensor event triggers a full redraw through the same dispatch that touch and swipe use.
	 */
	private final AccessorySensorEventListener mListener = new AccessorySensorEventListener() {
        @Override
        public void onSensorEvent(final AccessorySensorEvent sensorEvent) {
            updateCurrentDisplay(sensorEvent);
        }
    };

}
