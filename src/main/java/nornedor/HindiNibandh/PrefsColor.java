/*
 * Shows the settings from R.xml.preferences_color and adds a Save footer button to the list. The
 * preference framework stores each change when it is made, so the button only calls finish.
 * Because onPause also calls finish, the screen does not stay in the back stack.
 */
package nornedor.HindiNibandh;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

public class PrefsColor extends PreferenceActivity
	{
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_color);
		ListView v = getListView();
		 // Create a button
         Button button = new Button(this);
         button.setText("Save");
         button.setGravity(Gravity.CENTER_HORIZONTAL);
         button.setTextAppearance(this, R.style.normaltextbutton);
         button.setId(1);
         button.setOnClickListener(new View.OnClickListener()
         {
             public void onClick(View v)
             {
				PrefsColor.this.finish();
             }
         });
		// As a footer, the button scrolls with the list and sits below the last color setting.
		v.addFooterView(button);
    }
	@Override
	protected void onPause()
	{
		super.onPause();
		PrefsColor.this.finish();
	}
	}
