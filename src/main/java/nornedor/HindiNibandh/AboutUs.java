/*
 * Shows the about-us layout and renders its about_shloka text view in the MANGAL.TTF typeface read
 * from the assets folder.
 */
package nornedor.HindiNibandh;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class AboutUs extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

		Typeface tf = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		((TextView) findViewById(R.id.about_shloka)).setTypeface(tf);
	}
}
