/*
 * Offers three actions on the text received under the SMSData extra: share it as plain text
 * through the system chooser, copy it to the clipboard, or close. Copying shows a toast and then
 * falls into the close case, so both end the screen. onPause also calls finish, so the screen is
 * gone once anything covers it, including the chooser it starts.
 */
package nornedor.HindiNibandh;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class ShareVia extends Activity implements View.OnClickListener{

	Button copyButton,closeButton,shareButton;
	/**
	 * Set once in onCreate from the SMSData extra and used by both the share and copy actions.
	 */
	String sharedText;
	Bundle extras;
	Typeface typeface;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.share_via_layout);
		
		typeface=Typeface.createFromAsset(this.getAssets(), "MANGAL.TTF");
		
		copyButton=(Button)findViewById(R.id.copyButton);
		closeButton=(Button)findViewById(R.id.closeButton);
		shareButton=(Button)findViewById(R.id.shareViaButton);
		
		copyButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		//Get shared text
		extras=getIntent().getExtras();
		sharedText=extras.getString("SMSData");
		
		//Style components
		copyButton.setTypeface(typeface);
		closeButton.setTypeface(typeface);
		shareButton.setTypeface(typeface);
		
	}
@Override
public void onClick(View src) {
	switch(src.getId())
	{
	case R.id.shareViaButton:
		Intent shareIntent=new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, sharedText+"");
		startActivity(Intent.createChooser(shareIntent, "Share via"));
		break;
		
		
	case R.id.copyButton:
		//Copy Text to Clipboard
		ClipboardManager clipboard=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		ClipData clip=ClipData.newPlainText("Copied Text", sharedText);
		clipboard.setPrimaryClip(clip);
		Toast.makeText(this, "Copied to Clipboard", Toast.LENGTH_LONG).show();
		//Falls through to close the screen after copying
				
	case R.id.closeButton:
		finish();
	break;
	
	}	
}
@Override
protected void onPause() {
	super.onPause();
	// Finishing here means that returning from the chooser or another app lands on the screen that
	// opened this one, not on this one.
	finish();
}

@Override
protected void onStart() {
	super.onStart();
}

/* (non-Javadoc)
 * @see android.app.Activity#onStop()
 */
@Override
protected void onStop() {
	super.onStop();
}


}
