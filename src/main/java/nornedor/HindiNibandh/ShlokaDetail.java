/*
 * Shows one essay entry at a time from the content table of a local SQLite database, with
 * previous/next paging, favourite toggling, sharing, and banner and interstitial ads. onCreate
 * reads the launch extras, opens the database and counts the rows for the current category into
 * totalNibandhs. It then loads the entry whose _id equals shlokaNumber. Each paging click changes
 * shlokaNumber, reloads through loadShlokas, refreshes the header and buttons, and writes the
 * position to a private file. The shared cursor, database handle and shlokaNumber link these
 * steps, so the database must be open before any query runs.
 */
package nornedor.HindiNibandh;

import app.navigation.BaseMenuActivity;

import app.ads.AdRequest;
import app.ads.AdSize;
import app.ads.AdView;
import app.ads.AdError;

import interstitial.InterstitialAd;
import interstitial.InterstitialAdLoadCallback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;

public class ShlokaDetail extends BaseMenuActivity implements View.OnClickListener { 
	
	ImageButton previousButton, nextButton, menuButton, homeButton, shareButton,favouriteButton, unfavouriteButton;
	Typeface headingTypeface, bodyTypeface;
    Cursor rowCursor, allRowsCursor;
    SQLiteDatabase database;
    int recordCount, rowCount, selectionSize=1, totalShlokas, shlokaNumber, chapterNumber;
    int[] selectionArray;
    String fontColor, shareText;
    FileOutputStream fileOutput;
    float fontSize;
    String shlokaText;
    String chapterName, chapterTitleKey="chaptertitle",
    		chapterNumberKey="chapternumber",
    		shlokaNumKey="shlokanum",
    		shlokaNameKey="shlokaname",
    		currentPositionKey="currentPosition";
           
    TextView titleLabel, counterLabel, bodyView, shlokaTitleView, footerLabel, hiddenView;
    
    int categoryId;
    String shlokaTitle, searchText;
    
    int sectionNumber;
    ScrollView scrollView;
    SharedPreferences preferences;   
    Bundle extras;
  	/**
  	 * adCounter counts previous/next presses. When it reaches adInterval (20), an interstitial is
  	 * requested and the count restarts at 0. totalNibandhs is the upper bound for paging.
  	 */
  	int adCounter=0, adInterval=20, totalNibandhs;

    private AdView adView;
    private InterstitialAd interstitialAd;
    AdRequest adRequest;
    
    
    private void loadShlokas() {           
		String	loadQuery="";
		// The earlier cursor is closed before rowCursor is replaced, so each reload leaves only
		// one cursor open.
		if (rowCursor != null) {
			rowCursor.close();
		}
        
		switch(categoryId) {
		case 1:
			loadQuery = "SELECT * FROM content where _id="+shlokaNumber+" order by _id";
			rowCursor = database.rawQuery( loadQuery, null);
			break;
		case 2:			
			// Category 2 is a search view: the entry must also contain searchText somewhere in its
			// quote column. The search text goes in as a bound argument with % wildcards around
			// it.
			loadQuery = "SELECT * FROM content where _id="+shlokaNumber+" and quote like ? order by _id";					
			rowCursor = database.rawQuery( loadQuery, new String[] {"%"+searchText+"%"});
			break;
			
		}
		        
        recordCount = rowCursor.getCount();
        // When nothing matches, for example an _id outside the table or an entry without the
        // search text, a dialog is shown and the views keep their previous content.
        if (recordCount == 0) {
            showMessage("Error", "No records found");
            return;
        }
        while (rowCursor.moveToNext()) {
        	
        	// Column 2 holds the favourite flag as text. A value of 1 means the entry is already a
        	// favourite, so only the remove button is shown.
        	if(Integer.parseInt(rowCursor.getString(2)) == 1){
            	
            	favouriteButton.setVisibility(View.INVISIBLE);
            	unfavouriteButton.setVisibility(View.VISIBLE);    
            	
            }else{
            	
            	favouriteButton.setVisibility(View.VISIBLE);
            	unfavouriteButton.setVisibility(View.INVISIBLE);    
            	
            }           

       	    // Column 1 is the title and column 4, read by formatShlokaText, is the body. If
       	    // several rows matched, the last row's values stay on screen.
       	    shlokaTitleView.setText(rowCursor.getString(1));
       	    shlokaTitle=rowCursor.getString(1);
       	    
            formatShlokaText();  
            bodyView.setText(Html.fromHtml(shlokaText));
        }               
    }
    
    /**
     * Turns the stored body into HTML line breaks for Html.fromHtml. Example: "a<br/>", a newline,
     * "b" becomes "a<br><br>", newline, "b", then "a<br><br><br>b", and the last replacement
     * collapses that to "a<br><br>b". The collapse must run after the newline step, because that
     * step creates the triple runs.
     */
    private void formatShlokaText() {
    	shlokaText=rowCursor.getString(4);
    	shlokaText=shlokaText.replaceAll("<br/>", "<br><br>");
    	shlokaText=shlokaText.replaceAll("\n", "<br>");
    	shlokaText=shlokaText.replaceAll("<br><br><br>", "<br><br>");    	
    	shlokaText=shlokaText.trim();
    }
    
    /**
     * Sets isFav to 1 for the current _id and flips the two buttons to match. Both chapter cases
     * run the same statement.
     */
    private void markFavourite() {
    	String updateQuery="";
    
    	switch(chapterNumber){
    	case 1:
    		updateQuery = "UPDATE content SET isFav = '1' WHERE _id="+shlokaNumber;
    		break;
    	case 2:
    		updateQuery = "UPDATE content SET isFav = '1' WHERE _id="+shlokaNumber;
    		break;
    	}
    		
       
        database.execSQL(updateQuery);
        Toast.makeText(ShlokaDetail.this, "Marked as Favourite", Toast.LENGTH_SHORT).show();
        favouriteButton.setVisibility(View.INVISIBLE);
        unfavouriteButton.setVisibility(View.VISIBLE);
              
    }
    
    /**
     * Mirror of markFavourite: it sets isFav back to 0 and shows the add button again.
     */
    private void unmarkFavourite() {
    	String updateQuery="";
    
    	switch(chapterNumber){
    	case 1:
    		updateQuery = "UPDATE content SET isFav = '0' WHERE _id="+shlokaNumber;
    	break;
    	case 2:
    		updateQuery = "UPDATE content SET isFav = '0' WHERE _id="+shlokaNumber;
    	break;
    		        	
    	}
       
        database.execSQL(updateQuery);
        Toast.makeText(ShlokaDetail.this, "Removed from Favourite", Toast.LENGTH_SHORT).show();
        favouriteButton.setVisibility(View.VISIBLE);
        unfavouriteButton.setVisibility(View.INVISIBLE);
              
    }
    
	/**
	 * Writes shlokaNumber as decimal text, for example 37 as the two bytes "37", into the private
	 * file named by chapterNumberKey and replaces its earlier contents. Splash checks whether that
	 * file exists to decide on first-run setup. Any I/O error is only logged.
	 */
	private void saveCurrentPosition() {
		try {
			fileOutput = openFileOutput(chapterNumberKey, Context.MODE_PRIVATE);
	        String positionText = Integer.toString(shlokaNumber);
			fileOutput.write(positionText.getBytes());
	        fileOutput.close();			
		}
		catch (Exception e) {
		    e.printStackTrace();
		}
	}
	    
    /**
     * Counts the rows the current category can page through: the whole table for category 1, or
     * only rows whose quote contains searchText for category 2. The cursor is closed at once
     * because only its count is used.
     */
    private void loadRowCount() {
    	String loadQuery="";
    	
		switch( categoryId ) {
		
		case 1:		
			loadQuery = "SELECT * FROM content order by _id";
			allRowsCursor = database.rawQuery( loadQuery, null);
			break;
			
		case 2:			
			loadQuery = "SELECT * FROM content where quote like ?;";
			allRowsCursor = database.rawQuery( loadQuery, new String[] {"%"+searchText+"%"});
			break;
		}
		
    	rowCount = allRowsCursor.getCount();
    	allRowsCursor.close();
    }
    
    private void loadInterstitialAd() { 

        // The callback fills interstitialAd when loading succeeds and clears it on failure.
        // showInterstitial checks that field before showing.
        InterstitialAd.load(this,"YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
                	@Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Save a reference to the InterstitialAd instance so
                        // we can use it later to show the ad once it's ready.
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(AdError adError) {
                        // Make sure you set interstitialAd to null if
                        // loading an ad fails.
                        interstitialAd = null;
                    }
                }	 

    	      );
    } 
    
    private void openDatabase(){
    	// Splash and UpdateDB open the same file name, so all three screens share one database.
    	database = this.openOrCreateDatabase("lifehacks.avi", MODE_PRIVATE, null );
    }
                  
    private void updateHeader() { 
    	
    	titleLabel.setTypeface(headingTypeface);
    	
    	// Shows the position against totalNibandhs, for example "निबंध 3 / 45". onCreate must set
    	// totalNibandhs before calling this, or the total reads 0.
    	counterLabel.setText("निबंध "+shlokaNumber + " / "+totalNibandhs);
    	counterLabel.setTypeface(bodyTypeface);
    	    	    	
    	hiddenView.setTypeface(headingTypeface);
    	bodyView.setTypeface(bodyTypeface);
    	shlokaTitleView.setTypeface(bodyTypeface);
    	footerLabel.setTypeface(headingTypeface);
    	
    	hiddenView.setVisibility(View.GONE);
    	scrollView.scrollTo(0, 0);    	
        
    }
    
    
    /**
     * At the first entry Previous is hidden and Next shown; at the last, the other way round.
     */
    private void updateNavButtons() {
    	// A value of 0, which a Previous press at the first entry produces, also counts as first.
    	// Example with 45 entries: 45 hides Next, and 12 shows both buttons.
    	if (shlokaNumber <= 1) {
    		previousButton.setVisibility(View.INVISIBLE);
    		nextButton.setVisibility(View.VISIBLE);
        }
        else if (shlokaNumber == totalNibandhs) {
    		nextButton.setVisibility(View.INVISIBLE);
    		previousButton.setVisibility(View.VISIBLE);
        }
        else {
        	previousButton.setVisibility(View.VISIBLE);
        	nextButton.setVisibility(View.VISIBLE);
        }    	  
    }
    
	private void applyFontPreferences() {
		// Size and colour are stored as strings in the default preferences and are parsed here.
		// The defaults are 22 sp and #003956. A size that is not a number, or a colour
		// Color.parseColor cannot read, throws.
		preferences=PreferenceManager.getDefaultSharedPreferences(getBaseContext());        	
    	fontSize=Float.parseFloat(preferences.getString("shlokafontsizelist", "22"));    		            
        bodyView.setTextSize(fontSize);
        shlokaTitleView.setTextSize(fontSize);        
        
        fontColor=preferences.getString("shlokafontcolorlist", "#003956");
        bodyView.setTextColor(Color.parseColor(fontColor));
        shlokaTitleView.setTextColor(Color.parseColor(fontColor));
	}
			
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		setContentView(R.layout.shloka_detail);
		scrollView=(ScrollView) findViewById(R.id.scrollView1);
		
		adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        LinearLayout layout = (LinearLayout) findViewById(R.id.bannerLayout);
        layout.addView(adView);

        AdRequest bannerRequest=new AdRequest.Builder().build();
        adView.loadAd(bannerRequest);

        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();
		extras=getIntent().getExtras();
    	// These extras come from the launching screen. shlokaNumber selects the first entry shown,
    	// and categoryId chooses between the full listing (1) and search (2).
    	chapterNumber=extras.getInt("ChapterNumber");		
		totalShlokas=extras.getInt("TotalShlokas");
		chapterName=extras.getString("ChapterName");		
		shlokaNumber=extras.getInt("ShlokaNumber");
		sectionNumber=extras.getInt("SectionNumber");	
		categoryId=extras.getInt("CategoryID");
		
		if(categoryId==2) {
       		searchText=extras.getString("SearchTxt");				
        }
		
        headingTypeface = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
        bodyTypeface = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");                                     
        
        selectionArray=new int[selectionSize];
		
		titleLabel=(TextView) findViewById(R.id.TitleLabel);
		counterLabel=(TextView) findViewById(R.id.CounterLabel);
		bodyView=(TextView) findViewById(R.id.BodyView);
		shlokaTitleView=(TextView) findViewById(R.id.ShlokaTitle);
		footerLabel=(TextView) findViewById(R.id.FooterLabel);		
		hiddenView=(TextView) findViewById(R.id.HiddenView);
		
		previousButton=(ImageButton) findViewById(R.id.PreviousButton);
		nextButton=(ImageButton) findViewById(R.id.NextButton);
		menuButton=(ImageButton) findViewById(R.id.btnMenu);
		homeButton=(ImageButton) findViewById(R.id.HomeButton);
		shareButton=(ImageButton) findViewById(R.id.ShareButton);	
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		
		favouriteButton=(ImageButton) findViewById(R.id.FavButton);    
		unfavouriteButton=(ImageButton) findViewById(R.id.UnFavButton);  
		favouriteButton.setOnClickListener(this); 
		unfavouriteButton.setOnClickListener(this); 
		
		// Order matters. The views are bound above because loadShlokas writes to them, the row
		// count must exist before totalNibandhs is set, and updateHeader reads totalNibandhs.
		openDatabase();
		loadRowCount();
		loadShlokas();
        totalNibandhs=rowCount;
		updateHeader();	
			
		// At entry 1 the navigation buttons keep the visibility set in the layout.
		if(shlokaNumber!=1){
			updateNavButtons();
		}
		
		applyFontPreferences();		
		saveCurrentPosition();
		fitLayoutToScreen();					
	}	
	
	public void showInterstitial() {
		// Show the ad if it's ready, otherwise just log it.
		if (interstitialAd != null) {
			interstitialAd.show(this);
		} else {
			Log.d("TAG", "The interstitial ad wasn't ready yet.");
		}
	}
	
    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        // A fresh interstitial load starts on every resume. Font preferences are read again so
        // that changes made in settings apply on return.
        loadInterstitialAd();
        applyFontPreferences();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        rowCursor.close();
        database.close();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
	
	/**
	 * Sets the main container's height to the display height minus the status bar, for example
	 * 1920 − 63 = 1857 pixels. The status bar height is looked up by resource name in the android
	 * package and stays 0 if that resource is missing.
	 */
	public void fitLayoutToScreen() {
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int displayHeight = displayMetrics.heightPixels;
		int statusBarHeight = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if(resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}

		LinearLayout container = (LinearLayout) findViewById(R.id.LinearDetailContainer);
		ViewGroup.LayoutParams containerParams = container.getLayoutParams();
		containerParams.height = displayHeight-statusBarHeight;
		container.setLayoutParams(containerParams);             
	}	
    
    public void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.show();
    }

	@Override
	public void onClick(View v) {
		
		Intent smsIntent;
		Bundle bundle;
		
		switch(v.getId()) {
		
		case R.id.PreviousButton:
			// Example: at entry 1 the number drops to 0, nothing is reloaded, and it stays at 0,
			// so the next Next press returns to entry 1.
			--shlokaNumber;

			if (shlokaNumber > 0) {

				updateHeader();	
				loadShlokas();
			}
			else {
				shlokaNumber=0;				
			}						
			
			// Every Previous or Next press counts toward the ad interval, even a clamped one. On
			// the 20th press an interstitial is shown if one is loaded, and the count restarts.
			++adCounter;
			
			if (adCounter >= adInterval) {
				showInterstitial();
				
				adCounter=0;
			}			
			
			updateNavButtons();	
			saveCurrentPosition();
			
		break;
		
		case R.id.NextButton:
				++shlokaNumber;

				// Past the last entry the number is clamped back to totalNibandhs and the screen
				// is not reloaded.
				if (shlokaNumber <= totalNibandhs) {

					updateHeader();	
					loadShlokas();
				}
				else {
					shlokaNumber=totalNibandhs;				
				}				
				
				++adCounter;
				
				if (adCounter >= adInterval) {
					showInterstitial();
					
					adCounter=0;
				}
								
			updateNavButtons();	
			saveCurrentPosition();
							
		break;
		
		case R.id.HomeButton:
			Intent homeIntent = new Intent(ShlokaDetail.this, KahaniList.class);
			bundle = new Bundle();
			homeIntent.putExtra("clearCache", true);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			bundle.putInt("ChapterNumber", 1);
			homeIntent.putExtras(bundle);
			startActivity(homeIntent);
		break;

		case R.id.btnMenu:				
					
			invalidateOptionsMenu();
			openOptionsMenu();			
			
		break;
			
		case R.id.ShareButton:			
			smsIntent=new Intent(ShlokaDetail.this, ShareVia.class);
			bundle = new Bundle();
			shareText="";
			// The shared text is the title, a blank line, the body as plain text (toString drops
			// the formatting spans), another blank line, and a fixed promotional line. ShareVia
			// receives it under the SMSData key.
			shareText=shareText+shlokaTitleView.getText().toString()+"\n";
			shareText=shareText+"\n";
			shareText=shareText+bodyView.getText().toString()+"\n";
			shareText=shareText+"\n";
			shareText=shareText+"...More Hindi Essays. Download Now Free!! https://play.google.com/store/apps/details?id=nornedor.HindiNibandh";		    
		    bundle.putString("SMSData", shareText);
		    smsIntent.putExtras(bundle);	        						            
		    this.startActivity(smsIntent);
		break;
		
		case R.id.FavButton:
			markFavourite();
								
			break;

		case R.id.UnFavButton:	
			unmarkFavourite();		
			
			break;
			
		}
	}
}
