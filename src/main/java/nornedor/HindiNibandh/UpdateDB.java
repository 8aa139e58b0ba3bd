/*
 * Applies a content update inside onCreate. It finds the highest _id in content, appends each
 * entry of the shlokas_update string array as a new row after it, and stores newVersion in
 * AppVersion. The version numbers arrive as extras from Splash. Pausing finishes the activity, so
 * it is not kept once another screen covers it.
 */
package nornedor.HindiNibandh;

import app.navigation.LastReadMenuActivity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

@SuppressLint("Recycle")
public class UpdateDB extends LastReadMenuActivity implements View.OnClickListener { 
		
	Bundle extras;
	SQLiteDatabase database;
	Resources resources;
	Cursor cursor;
	int maxShlokaId, newVersion, currentVersion, categoryNumber;			
	String[] shlokaTexts;
	
	/**
	 * max(_id) gives the starting point for new ids. For example, with 120 as the largest id,
	 * three update strings become rows 121, 122 and 123.
	 */
	private void loadMaxShlokaId() {
		cursor = database.rawQuery("SELECT max(_id) FROM content order by _id", null);
		
        if (cursor != null) {
        	cursor.moveToFirst();
        	maxShlokaId = cursor.getInt(0);	            
        	cursor.close();
        }       
    } 

	private void insertShlokas() {

		shlokaTexts = resources.getStringArray(R.array.shlokas_update);

		for (int i = 0; i<shlokaTexts.length;i++) {
			// Quote characters become "&quot;" so the text can sit inside the single-quoted SQL
			// literal. "%" becomes " percent ", e.g. "50%" becomes "50 percent ".
			String quoteString=shlokaTexts[i];
			quoteString = quoteString.replaceAll("'", "&quot;");
		    quoteString = quoteString.replaceAll("\"", "&quot;");
			quoteString = quoteString.replaceAll("%", " percent ");
			// Each row gets the computed id, the escaped text, and '0' for both remaining columns.
			database.execSQL("INSERT INTO content VALUES('"+(maxShlokaId+i+1)+"','"+quoteString+"','0','0');");
		}
		// Runs once after the inserts, so an empty array still records the new version.
		database.execSQL("UPDATE AppVersion SET ApplicationVersion = '"+newVersion+"'");
	}
	
	private void openDatabase() {
    	database = this.openOrCreateDatabase("lifehacks.avi", MODE_PRIVATE, null );
    }
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.splash);
		extras=getIntent().getExtras();
		categoryNumber=extras.getInt("CategoryNumber");
		currentVersion=extras.getInt("currentVersion");
		newVersion=extras.getInt("newVersion");
		Toast.makeText(UpdateDB.this, "Updating...", Toast.LENGTH_SHORT).show();
		resources=getResources();
				openDatabase();
				loadMaxShlokaId();	        				
				insertShlokas();   				
				database.close();
	}	
	
	@Override
	public void onPause() {
		finish();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();		
	}
	
	
	@Override
	public void onClick(View v) {														
	}
}
