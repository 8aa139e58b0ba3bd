/*
 * Shows a full-screen splash, prepares local state, then moves on to the list screen. On a first
 * run, detected because the chapternumber file is absent, four private files are seeded with "0".
 * DatabaseHelper.copyDatabase is called on every launch. A background thread waits three seconds,
 * opens the database and compares its stored version with latestVersion, which may start UpdateDB.
 * It then starts KahaniList.
 */
package nornedor.HindiNibandh;

import navigation.DatabaseHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Splash extends Activity { 
	
    FileOutputStream outputStream;
    
    FileInputStream inputStream=null;
    
    SQLiteDatabase database;
    
    Cursor cursor;
    
    Thread splashThread;
    
    String chapterNumberKey="chapternumber", chapterTitleKey="chaptertitle", shlokaNumKey="shlokanum", shlokaNameKey="shlokaname", zeroValue="0";
    
    Bundle intentExtras;    
    
    Boolean isFirstRun = false;
    
    int latestVersion=1, currentVersion;
    
    private void checkVersion() {
    	// Reads column 0 of the first AppVersion row as currentVersion. Any value other than
    	// latestVersion (1) starts UpdateDB with both versions in the extras.
    	cursor = database.rawQuery("SELECT * FROM AppVersion", null);
        if (cursor != null) {
        	cursor.moveToFirst();
        	currentVersion = cursor.getInt(0);	            
        	cursor.close();
        }               
        if (currentVersion!=latestVersion) { 
        	// This runs on splashThread, and a toast needs the main thread.
        	runOnUiThread(new Runnable() {
        		public void run() {
        			Toast.makeText(Splash.this, "Updating...", Toast.LENGTH_SHORT).show();
        		}
        	});
        	// The thread still starts KahaniList after this returns, so both activities are
        	// launched, in that order.
        	Intent i = new Intent(Splash.this, UpdateDB.class);
        	intentExtras=new Bundle();
        	i.putExtra("clearCache", true);        	        	
        	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);            
            intentExtras.putInt("ChapterNumber", 1);
            intentExtras.putInt("currentVersion", currentVersion);
            intentExtras.putInt("newVersion", latestVersion);
            i.putExtras(intentExtras);	
            startActivity(i);       	
        }
    }
    
    /**
     * Each of the four key files gets the text "0". ShlokaDetail later overwrites the
     * chapternumber file with the reading position, and that file's existence marks setup as done.
     * A write failure skips the remaining files and is only logged.
     */
    private void prepareFirstRun() {
		Toast.makeText(Splash.this, "Preparing First Run", Toast.LENGTH_SHORT).show();		
			try {
				
				outputStream=openFileOutput(chapterNumberKey, Context.MODE_PRIVATE);
				outputStream.write(zeroValue.getBytes());
				outputStream.close();
				outputStream=openFileOutput(chapterTitleKey, Context.MODE_PRIVATE);
				outputStream.write(zeroValue.getBytes());
				outputStream.close();
				outputStream=openFileOutput(shlokaNumKey, Context.MODE_PRIVATE);
				outputStream.write(zeroValue.getBytes());
				outputStream.close();
				outputStream=openFileOutput(shlokaNameKey, Context.MODE_PRIVATE);
				outputStream.write(zeroValue.getBytes());
				outputStream.close();
				
			} catch(Exception e) {
					
				e.printStackTrace();
			}		   				         
    }
    
	private void openDatabase() {
    	database = this.openOrCreateDatabase("lifehacks.avi", MODE_PRIVATE, null );
    }
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				  			 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		setContentView(R.layout.splash);
				
    	if (!getBaseContext().getFileStreamPath(chapterNumberKey).exists()) {
       		prepareFirstRun();	            		           		
    	}
    	
    	DatabaseHelper myDbHelper = new DatabaseHelper(getBaseContext(), "lifehacks.avi");
		
		try {
			// A copy failure is only logged, and the splash still goes on to open the database.
			myDbHelper.copyDatabase();
		} catch (IOException e) {
			e.printStackTrace();			
		}
		
		splashThread = new Thread() {
			@Override
			public void run() {
				try {
					// The finally block runs the version check and navigation even when the sleep
					// is interrupted.
					Thread.sleep(3000);
				} catch(InterruptedException ex) {
					
					ex.printStackTrace();
				}
				finally {
					openDatabase();
					checkVersion();		            
					database.close();
		            Intent i = new Intent(Splash.this, KahaniList.class);
		            intentExtras=new Bundle();
	            	i.putExtra("clearCache", true);        	        	
	            	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);            
		            intentExtras.putInt("ChapterNumber", 1);
		            i.putExtras(intentExtras);		            
		            startActivity(i);
				}
			}
		};
		splashThread.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause removes the splash once the next activity covers it, so back
		// navigation does not return here.
		finish();
	}

}
