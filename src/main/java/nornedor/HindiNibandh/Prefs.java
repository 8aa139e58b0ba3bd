/*
 * Shows the settings from R.xml.preferences and adds a Save footer button to the list. The
 * preference framework stores each change as it is made, so the button only closes the screen.
 * Leaving the screen through onPause closes it too.
 */
package nornedor.HindiNibandh;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

public class Prefs extends PreferenceActivity
	{
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
		ListView v = getListView();
		Button button = new Button(this);
         button.setText("Save");
         button.setGravity(Gravity.CENTER_HORIZONTAL);
         button.setTextAppearance(this, R.style.normaltextbutton);
         button.setId(1);
         button.setOnClickListener(new View.OnClickListener()
         {
             public void onClick(View v)
             {
				Prefs.this.finish();
             }
         });
		// A footer view sits after the last preference row, so the button appears at the end of
		// the list.
		v.addFooterView(button);
    }
	@Override
	protected void onPause()
	{
		super.onPause();
		Prefs.this.finish();
	}
	}
