/*
 * An activity whose click listener accepts clicks and does nothing with them.
 */
package nornedor.HindiNibandh;

import app.navigation.LastReadMenuActivity;

import android.view.View;

public class MainActivity extends LastReadMenuActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {

	}
}
