/*
 * Application-wide shared state: the selected recipe number and a scroll position.
 */
package com.miredex.smart.recipe;

import android.app.Application;

public class Globals extends Application {

	int currentRecipe = 0;
	int currentScroll = 0;
}
