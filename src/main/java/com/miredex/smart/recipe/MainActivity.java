/*
 * Shows six recipe images, and tapping one opens WebActivity with that recipe's address. The tap
 * also records the recipe number in the shared Globals and sends an analytics event labelled with
 * the recipe's title. onCreate wires the click listeners, onStart resets the selected recipe to
 * zero whenever the screen becomes visible, and onStart and onStop report the activity lifecycle
 * to analytics.
 */
package com.miredex.smart.recipe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class MainActivity extends Activity {

	Globals globals;
	
	/**
	 * Indexed by recipe number 1 to 6, in step with recipeTitle; entry 0 is never read by the
	 * click handlers.
	 */
	String recipeUrl[] = new String[]{"",
			"https://en.cookpad.com/recipe/1055332",//Chirashizushi
			"https://en.cookpad.com/recipe/2192259",//Yakitori
			"https://en.cookpad.com/recipe/1786480",//Vegetable_Tempura
			"https://en.cookpad.com/recipe/2043865",//Teriyaki_Chicken
			"https://en.cookpad.com/recipe/460760",//Suki_Yaki
			"https://en.cookpad.com/recipe/1256999"//ManubaZushi
	};
	
	String recipeTitle[] = new String[]{"",
			"Easy Chirashizushi thats like Cake",//Chirashizushi
			"Yakitori made in a Frying Pan",//Yakitori
			"Crispy and Light\u266a Vegetable and Mushroom Tempura\u266a",//Vegetable_Tempura
			"My Teriyaki Chicken",//Teriyaki_Chicken
			"Sukiyaki and Sukiyaki Sauce",//Suki_Yaki
			"Grilled Pacific Saury Nigiri-zushi"//ManubaZushi
	};

	/** Google Analytics */
	EasyTracker easyTracker;
	    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_preference);
        easyTracker = EasyTracker.getInstance(this);
        
        // Order must match the arrays: view i maps to recipe number i+1, so the first view opens
        // entry 1.
        final int recipeImageView[] = new int[]{R.id.recipeView1, R.id.recipeView2,
        		R.id.recipeView3, R.id.recipeView4, R.id.recipeView5, R.id.recipeView6};
        
    	globals = (Globals)this.getApplication();

    	ImageView recipe[] = new ImageView[6];
		for(int i=0; i<recipe.length; i++){
			// Copied into a final local so each anonymous listener captures its own number rather
			// than the changing loop variable.
			final int recipeNum = i+1;
			recipe[i] = (ImageView) findViewById(recipeImageView[i]);
			recipe[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, WebActivity.class);
					intent.putExtra("recipeUrl", recipeUrl[recipeNum]);
					startActivity(intent);
					
					globals.currentRecipe = recipeNum;
					easyTracker.send(MapBuilder.createEvent(
							"Home", // Event category (required)
							"recipe_select", // Event action (required)
							recipeTitle[recipeNum],  // Event label
							null)            // Event value
							.build());
				}
			});
		}
    }
    
    @Override
    public void onStart() {
      super.onStart();
      // Cleared each time this screen becomes visible again; a later tap sets it back to a value
      // from 1 to 6.
      globals.currentRecipe = 0;
      EasyTracker.getInstance(this).activityStart(this);
    }
    
    @Override
    public void onStop() {
      super.onStop();
      EasyTracker.getInstance(this).activityStop(this);
    }
}
