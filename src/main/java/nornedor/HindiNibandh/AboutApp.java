/*
 * Shows the about-app layout and switches its about_shloka text view to the MANGAL.TTF typeface
 * loaded from the app's assets on creation.
 */
package nornedor.HindiNibandh;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class AboutApp extends Activity
{
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
		 
         super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_about_app);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		((TextView) findViewById(R.id.about_shloka)).setTypeface(tf);
		
	 }
}
