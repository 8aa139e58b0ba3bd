/*
 * Shows one record at a time from the content table of a local SQLite database, either every row
 * or only rows whose quote matches a search text, and lets the user step forward and back, mark
 * the row as favourite and pass its text to ShareVia. onCreate reads the starting row id and
 * filter from the intent extras, opens the database, counts the matching rows and then seeks to
 * the starting row, which fixes the 1-based position shown as "Question n of total". Navigation
 * updates questionNumber and shlokaNumber together and reloads the row by re-running the query. A
 * banner ad is loaded at start and an interstitial is offered after every twentieth navigation
 * tap.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class SearchResultDetail extends BaseMenuActivity implements View.OnClickListener {
   
    TextView titleView,counterView,hintView,verseTitleView,verseBodyView,subtitleView;

    ImageButton previousButton,nextButton,backButton,menuButton,shareButton,
                addFavouriteButton,removeFavouriteButton;
    Bundle extras;
    String shareText,fontColor,chapterName,searchText,contentText,htmlContent;
    SQLiteDatabase database;
    Cursor verseCursor,countCursor;
    float fontSize;
    Typeface contentTypeface,questionTypeface;
    int chapterNumber,totalShlokas,shlokaNumber,sectionNumber,
        categoryId,totalQuestions,questionNumber=1,resultCount,recordCount,clickCount=0,adInterval=20;
    int[] selectedItems;    
    private InterstitialAd interstitialAd;
    private AdView adView;
    AdRequest adRequest;
    ScrollView scrollView;
    SharedPreferences preferences;
    int arrayLength=1;
	/**
	 * True until the first loadVerse finishes; only then are the rows skipped during the seek
	 * counted into questionNumber, since later navigation sets questionNumber itself.
	 */
	boolean firstLoad=true;
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Make screen always on
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.verselayout);
        
        scrollView=(ScrollView) findViewById(R.id.scrollView1);
        
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
        adLayout.addView(adView); 

        //Create Ad Request
        AdRequest bannerRequest = new AdRequest.Builder().build();
        //Start loading the Advertisement
        adView.loadAd(bannerRequest);
        
        
        // Kept in a field because loadInterstitialAd, which onResume also calls, reuses it for
        // every interstitial load.
        this.adRequest = new AdRequest.Builder()
        .build();

        loadInterstitialAd();
        
        //Initialize Bundle from the Intent extras
        extras=getIntent().getExtras();
        chapterNumber=extras.getInt("ChapterNumber");
        totalShlokas=extras.getInt("TotalShlokas");
        chapterName=extras.getString("ChapterName");
        shlokaNumber=extras.getInt("ShlokaNumber");
        sectionNumber=extras.getInt("SectionNumber");
        categoryId=extras.getInt("CategoryID");
        
        // The search text is read only for category 2, the filtered listing; category 1 lists
        // every row and leaves it null.
        if(categoryId==2)
        searchText=extras.getString("SearchTxt");        
        
        //Setting font 
        questionTypeface = Typeface.createFromAsset(this.getAssets(),"MANGAL.TTF");
        contentTypeface = Typeface.createFromAsset(this.getAssets(), "MANGAL.TTF");
        
        selectedItems=new int[arrayLength];
        
        //Get reference of the components
        titleView=(TextView)findViewById(R.id.verseTitleTextView);
        counterView=(TextView)findViewById(R.id.questionNumberTextView);
        verseTitleView=(TextView)findViewById(R.id.verseLabel);
        verseBodyView=(TextView)findViewById(R.id.contentTextView);
        subtitleView=(TextView)findViewById(R.id.toolBarLabel);
        hintView=(TextView) findViewById(R.id.shlokaRef);
        previousButton=(ImageButton)findViewById(R.id.previousButton);
        nextButton=(ImageButton)findViewById(R.id.nextButton);
        menuButton=(ImageButton)findViewById(R.id.menuButton);
        backButton=(ImageButton)findViewById(R.id.backButton);        
        shareButton=(ImageButton)findViewById(R.id.shareButton);

        //Set onClick listeners
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        //Favourite Buttons
        addFavouriteButton=(ImageButton)findViewById(R.id.addFavButton);
        removeFavouriteButton=(ImageButton)findViewById(R.id.deleteFavButton);
        //Set OnClickListener
        addFavouriteButton.setOnClickListener(this);
        removeFavouriteButton.setOnClickListener(this);
        
        // The database must be open before countRecords and loadVerse query it, and loadVerse must
        // run before refreshViews so that questionNumber already holds the counted position.
        openDatabase();
        //Count the records that can be navigated
        countRecords();                        
        loadVerse();
        
        // totalQuestions comes from countRecords, which applies the same filter as loadVerse, so
        // the counter and the end-of-list check match the rows that can be reached.
        totalQuestions=recordCount;
        refreshViews();
        // For a starting row id of 1 the navigation buttons keep their layout defaults; any other
        // start sets them from the computed position.
        if(shlokaNumber!=1)
        updateNavButtons();
        //Apply preferences
        applyPreferences();
        
        adjustLayoutHeight();
        
    }
    /**
     * Re-runs the query for the current category on every call and walks the new cursor to the row
     * whose first column equals shlokaNumber. It then shows column 4 as the title and column 1,
     * converted by formatContent, as the body. The previous cursor is closed first, so only one is
     * open at a time.
     */
    private void loadVerse()
    {
        if(verseCursor!=null)
            verseCursor.close();
        if(categoryId==1)
        verseCursor=database.rawQuery("SELECT * FROM content order by _id",null);
        else if(categoryId==2)
            verseCursor=database.rawQuery("SELECT * FROM content where quote like ?"+" order by _id",new String[]{"%"+searchText+"%"});

        resultCount=verseCursor.getCount();

        // With no matching rows the alert is shown and the views keep their previous text; the
        // cursor stays open and is closed by the next call or by onDestroy.
        if(resultCount==0)
        {
            showAlert("Error", "No records found");
            return;
        }
        verseCursor.moveToFirst();               
        
        //Move to the selected record, counting the question number on the first load
        while(true)
        {
        
            if(Integer.parseInt(verseCursor.getString(0))==shlokaNumber)
            {
                break;
            }
            else
            {            
                // Example: with rows whose ids are 3, 7 and 12 and shlokaNumber 12, two rows are
                // skipped, so questionNumber goes from 1 to 3 on the first load.
                if(firstLoad==true)
                {
                    incrementQuestion();
                    
                }   
                                
                // The walk also stops when it runs off the end, so it ends either on the matching
                // row or past the last row.
                if(verseCursor.moveToNext()==false)
                  break;                
            }
        }                                
        verseTitleView.setText(verseCursor.getString(4));
        
        contentText=verseCursor.getString(1);
        formatContent();
        verseBodyView.setText(Html.fromHtml(htmlContent));
        
        firstLoad=false;
    }
    
    /**
     * Builds the HTML body from column 1 of the current row. Example: a<br/> followed by a newline
     * and b becomes a<br><br><br>b after the first two replacements and a<br><br>b after the
     * third, so a tag followed by a line break gives one blank line, not two.
     */
    private void formatContent() {
        
        htmlContent=verseCursor.getString(1);
        
        htmlContent=htmlContent.replaceAll("<br/>","<br><br>");
        
        htmlContent=htmlContent.replaceAll("\n", "<br>");
        htmlContent=htmlContent.replaceAll("<br><br><br>", "<br><br>");
                
        
        
    }
    /**
     * Sets isFav to '1' for the row with the current id, then hides the add button and shows the
     * remove button so only the opposite action is offered. The update is built only for
     * chapterNumber 1 or 2, and both cases write the same statement.
     */
    private void markFavourite()
    {
        String query="";
        switch(chapterNumber)
        {
            //Mark answer as favourite
        case 1:
            query="UPDATE content SET isFav = '1' WHERE _id="+shlokaNumber;
            break;
        case 2:
        query="UPDATE content SET isFav = '1' WHERE _id="+shlokaNumber;
        break;
        }
        database.execSQL(query);                    
        Toast.makeText(this, "Marked as Favourite", Toast.LENGTH_SHORT).show();
        addFavouriteButton.setVisibility(Button.INVISIBLE);
        removeFavouriteButton.setVisibility(Button.VISIBLE);
    }
    /**
     * Mirrors markFavourite: writes '0' for the current id and swaps the two buttons back.
     */
    private void unmarkFavourite()
    {
        String query="";
        switch(chapterNumber)
        {
        //Remove answer from favourites
        case 1:
            query="UPDATE content SET isFav = '0' WHERE _id="+shlokaNumber;
            break;
        case 2:
        query="UPDATE content SET isFav = '0' WHERE _id="+shlokaNumber;
        break;
        }
        database.execSQL(query);                    
        Toast.makeText(this, "Removed from Favourite", Toast.LENGTH_SHORT).show();
        addFavouriteButton.setVisibility(Button.VISIBLE);
        removeFavouriteButton.setVisibility(Button.INVISIBLE);
    }    
    private void incrementQuestion()
    {
        questionNumber++;
    }
    /**
     * Runs the same filter as loadVerse only to read its row count, and closes the cursor straight
     * away.
     */
    private void countRecords()
    {
        if(categoryId==1)
        countCursor=database.rawQuery("SELECT * FROM content order by _id",null);
        else if(categoryId==2)
            countCursor=database.rawQuery("SELECT * FROM content where quote like ?;",new String[]{"%"+searchText+"%"});
        
        recordCount=countCursor.getCount();
        countCursor.close();
    }
    
    /**
     * Loads one interstitial asynchronously; the field then holds the loaded ad, or null after a
     * failure, and showInterstitial checks it before showing.
     */
    private void loadInterstitialAd() {
        InterstitialAd.load(
              this,
              "YOUR_INTERSTITIAL_AD_UNIT_ID",
              adRequest,
              new InterstitialAdLoadCallback() {
                  @Override
                  public void onAdFailedToLoad(AdError adError) {
                      interstitialAd = null;
                  }

                  @Override
                  public void onAdLoaded(InterstitialAd ad) {
                      onInterstitialLoaded(ad);
                  }

                  public void onInterstitialLoaded(InterstitialAd ad) {
                      interstitialAd = ad;
                  }
              });
    }

   
    private void openDatabase()
    {
        // The file is private to the app and is created if it does not exist.
        database=this.openOrCreateDatabase("lifehacks.avi",MODE_PRIVATE,null);
    }    
    /**
     * Reapplies the typefaces and writes the counter from questionNumber and totalQuestions, for
     * example "Question 3 of 10". It also hides the reference line and scrolls to the top, so each
     * row starts at its beginning.
     */
    private void refreshViews() 
    {
        titleView.setTypeface(questionTypeface);
        counterView.setText("Question "+questionNumber+" of "+totalQuestions);
        counterView.setTypeface(contentTypeface);
        hintView.setTypeface(questionTypeface);
        verseTitleView.setTypeface(contentTypeface);
        verseBodyView.setTypeface(contentTypeface);
        subtitleView.setTypeface(questionTypeface);
        hintView.setVisibility(TextView.GONE);
        //restore scrollView to top
        scrollView.scrollTo(0, 0);
    }
    /**
     * Hides next at the last position and shows both buttons anywhere between the first and last
     * positions.
     */
    private void updateNavButtons()
    {
        // At the first position the previous button is hidden and the next button shown.
        if(questionNumber<=1)
        {
        previousButton.setVisibility(Button.INVISIBLE);
        nextButton.setVisibility(Button.VISIBLE);
        return;
        }
        else if(questionNumber==totalQuestions)
        {
            nextButton.setVisibility(Button.INVISIBLE);
            previousButton.setVisibility(Button.VISIBLE);
        }
        else
        {
            previousButton.setVisibility(Button.VISIBLE);
            nextButton.setVisibility(Button.VISIBLE);
        }
            
    }
    @Override
    public void onClick(View src) 
    {
        switch(src.getId())
        {
        case R.id.addFavButton:
            
            markFavourite();
            break;
            
        case R.id.deleteFavButton:
            
            unmarkFavourite();
            break;
            
        case R.id.backButton:
            // Back to the search results this reader was opened from.
            finish();
            break;
            
        case R.id.menuButton:
                this.invalidateOptionsMenu();
                this.openOptionsMenu();
            
            break;        
            
        // Moves the cursor one row ahead and takes that row's id as the new shlokaNumber, which
        // loadVerse then seeks again in a fresh query; past the end the position is clamped to
        // totalQuestions.
        case R.id.nextButton:              
            questionNumber++;
            if(questionNumber<=totalQuestions)
            {
            verseCursor.moveToNext();
            shlokaNumber=Integer.parseInt(verseCursor.getString(0));            
            refreshViews();            
            loadVerse();            
            }
            else
            {
                // Past the last match the reader stays where it is.
                questionNumber=totalQuestions;
            }
            //Load Verse 
            refreshViews();
            // Both branches end here by refreshing the views and reloading the row for the current
            // shlokaNumber, so at the end the last row is shown again.
            loadVerse();
            //Update clickCount and show interstitials 
            clickCount++;
            // Example: with adInterval 20, the twentieth navigation tap offers the interstitial
            // and resets the count to 0; previous and next taps share this count.
            if(clickCount>=adInterval)
            {
                showInterstitial();
                clickCount=0;
            }
            updateNavButtons();
            break;

        // Steps the cursor back and takes that row's id before checking the position, then reloads
        // only while the position is still 1 or more.
        case R.id.previousButton:          
            verseCursor.moveToPrevious();
            questionNumber--;                
            shlokaNumber=Integer.parseInt(verseCursor.getString(0));
            //Try to fetch the data for the previous question
            if(questionNumber>0)
            {
                refreshViews();                
            loadVerse();            
            }
            else
            {
            questionNumber=0;
            }
            //Update clickCount and show interstitials 
            clickCount++;
            if(clickCount>=adInterval)
            {
                showInterstitial();
                clickCount=0;
            }
            updateNavButtons();
            break;
        
        // Passes the body, the title and a promotional line, each followed by a blank line except
        // the last, to ShareVia under the SMSData key that it reads.
        case R.id.shareButton:
            Intent shareIntent=new Intent(this,ShareVia.class);
            Bundle bundle=new Bundle();            
            shareText="";            
            shareText+=verseBodyView.getText().toString()+"\n\n";
            shareText+=verseTitleView.getText().toString()+"\n\n";
            shareText+="...More Hindi Essays. Download Now Free!! https://play.google.com/store/apps/details?id=nornedor.HindiNibandh";
            bundle.putString("SMSData",shareText);
            shareIntent.putExtras(bundle);
            startActivity(shareIntent);
            break;
        }
        
    }    
    public void showInterstitial() {
    // Show the ad if it's ready, otherwise log it.
    if (interstitialAd != null) {
        interstitialAd.show(this);
    } else {
        Log.d("TAG", "The interstitial ad wasn't ready yet.");
    }
}    

    /**
     * Reads the font size and colour as strings from the default shared preferences, defaulting to
     * 22 and #003956, and applies them to the title and body. Float.parseFloat and
     * Color.parseColor throw if a stored value cannot be parsed. Runs from onCreate and again from
     * each onResume, so changes made elsewhere show on return.
     */
    private void applyPreferences()
    {
        //Get preferences
        preferences=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        
        //get Font Size
        String fontSizeString= preferences.getString("shlokafontsizelist", "22");
        
        fontSize=Float.parseFloat(fontSizeString);
        
        verseTitleView.setTextSize(fontSize);
        verseBodyView.setTextSize(fontSize);
        //Get Font Color
        fontColor = preferences.getString("shlokafontcolorlist", "#003956");
        verseTitleView.setTextColor(Color.parseColor(fontColor));
        verseBodyView.setTextColor(Color.parseColor(fontColor));
    }    
    /**
     * A fresh interstitial is requested on each resume and replaces the field once it loads.
     */
    @Override
    protected void onResume() {
        // Resume each of the views.
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        
        //Reload ad
        loadInterstitialAd();
        //Apply any changes in preferences
        applyPreferences();
    }

    @Override
    public void onPause() {
        //Pause each of the views.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Destroy each of the views.
        if (adView != null) {
            adView.destroy();
        }
        // The cursor and database belong to this activity and are released here, after the banner.
        verseCursor.close();
        database.close();
        super.onDestroy();
    }    
    
    /**
     * Sets the verse layout height to the display height minus the status bar height, for example
     * 1920 - 72 = 1848 pixels. getIdentifier returns 0 when the dimension is not found, and the
     * status bar is then taken as 0.
     */
    public void adjustLayoutHeight()
    {
        DisplayMetrics metrics=new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        int screenHeight=metrics.heightPixels;
        
        //Handle different resolutions
        int statusBarHeight=0;
        //Find status bar height
        int resourceId=getResources().getIdentifier("status_bar_height", "dimen", "android");
        
        if(resourceId>0)
            statusBarHeight=getResources().getDimensionPixelSize(resourceId);
        
        LinearLayout verseLayout=(LinearLayout) this.findViewById(R.id.verseLayout);
        ViewGroup.LayoutParams params=verseLayout.getLayoutParams();
        params.height=screenHeight-statusBarHeight;
        
        verseLayout.setLayoutParams(params);
        
    }    
    
    /**
     * Shows a cancelable dialog with the given title and message and no buttons; loadVerse uses it
     * when no rows match.
     */
    public void showAlert(String title,String message)
    {
        //Create Alert
        AlertDialog.Builder alertBuilder=new AlertDialog.Builder(this);
        
        //Build alert
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.show();
        
    }

    

}
