/*
 * Searches the content table for rows whose quote column contains the typed text and lists them as
 * buttons. A tap opens SearchResultDetail, and a long press sends the button's text to ShareVia.
 * Each search first counts all matches, then fetches 50 rows at a time through LIMIT. A scroll
 * listener calls loadMore near the bottom of the list, which moves offset and endIndex forward and
 * appends the next batch until endIndex reaches the count. Each query replaces the shared cursor,
 * and clearResults resets the numbering and the all-loaded flag.
 */
package nornedor.HindiNibandh;

import app.navigation.BaseMenuActivity;
import navigation.DatabaseHelper;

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
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class SearchActivity extends BaseMenuActivity implements View.OnClickListener

{
	private AdView adView;
	private InterstitialAd interstitialAd;
	AdRequest adRequest;
	Cursor cursor;
	/**
	 * Holds the trimmed, lower-cased input, which is bound as %query% in both the count and the
	 * page query.
	 */
	String query = "";
	String lastQuery = "";
	SQLiteDatabase database;
	SharedPreferences prefs;
	EditText searchInput;
	LinearLayout resultContainer;
	ScrollView scrollView;
	ImageButton searchButton;
	int itemType;
	/**
	 * resultCount is the total match count from COUNT(*), and cursorCount is the row count of the
	 * latest batch.
	 */
	long resultCount;
	int cursorCount;
	TextView titleView;
	String filter = "";
	int page = 1;
	int loadedPage = 1;
	int savedPage = 1;
	/**
	 * Running label number; it continues across appended batches and only clearResults sets it
	 * back to 1.
	 */
	int itemNumber = 1;
	/**
	 * Starts at 1 and is stepped once in onCreate, then once by each search that finds rows.
	 */
	int adCounter = 1;
	int adInterval = 3;
	float fontSize;
	Typeface typeface;
	String fontColor;
	Bundle detailExtras;
	Intent detailIntent;
	//New limit through query and other fields for scroll view
	int offset = 0;
	/**
	 * Exclusive end of the rows loaded so far; runQuery always asks for pageSize rows from offset,
	 * so endIndex only decides when allLoaded is set.
	 */
	int endIndex = 50;
	int pageSize = 50;
	/**
	 * 0 while more batches may exist and 1 once endIndex has reached resultCount.
	 */
	int allLoaded = 0;
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_layout);
		typeface = Typeface.createFromAsset(getAssets(),"MANGAL.TTF");
		scrollView = (ScrollView) this.findViewById(R.id.firstPageScrollView);
		resultContainer = (LinearLayout) this.findViewById(R.id.listContainer);
		searchButton = (ImageButton) this.findViewById(R.id.jumpGo);
		searchButton.setOnClickListener(this);
		searchInput = (EditText) this.findViewById(R.id.pageInput);
		setupAdView();
		prepareAds();

		// The counter is 2 after this step, which sets when the first interstitial appears.
		adCounter++;
		titleView = (TextView) this.findViewById(R.id.textTitle);
		titleView.setTypeface(typeface);

		// An IOException from createDatabase is only printed, and the activity still goes on to
		// open the database by the same name.
		DatabaseHelper dbHelper = new DatabaseHelper(getBaseContext(), "lifehacks.avi");
		try
		{
			dbHelper.createDatabase();
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
		// This runs before any search has set cursorCount.
		prepareDetailIntent();
		openDatabase();
		fitToScreen();
	}
	private void openDatabase()
	{
		database = openOrCreateDatabase("lifehacks.avi", MODE_PRIVATE, null);
	}
	private void loadPreferences()
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		this.fontSize = (Float.parseFloat(prefs.getString("shlokafontsizelist", "22")));
		this.fontColor = prefs.getString("shlokafontcolorlist", "#003956");
	}
	private void setupAdView()
	{
		adView = new AdView(this);
		// Replace ad unit ID with your own ad unit ID.
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		LinearLayout adContainer = (LinearLayout) this.findViewById(R.id.adContainer);
		adContainer.addView(adView);
		AdRequest bannerRequest = new AdRequest.Builder().build();
		adView.loadAd(bannerRequest);
	}
	private void prepareAds()
	{
		adRequest = new AdRequest.Builder().build();
		loadInterstitialAd();
	}
	//Fetch query result and add it to the result container
	private void renderResults()
	{
		// The loop runs once per row of the current batch; moveToNext sits near the end of the
		// body, after the row's columns have been read.
		cursor.moveToFirst();
		for(int i = 0; i < cursor.getCount(); i++)
		{

			Button resultButton = new Button(this);
			// The title goes through Html.fromHtml, so markup inside a quote is rendered rather
			// than shown as text.
			resultButton.setText(Html.fromHtml((itemNumber++) + ". " +  cursor.getString(1).trim()));
			resultButton.setPadding(10,8,5,8);
			// Column 0 (_id) becomes the view id, and a tap passes it on as ShlokaNumber.
			resultButton.setId(Integer.parseInt(cursor.getString(0)));
			resultButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					int id = v.getId();
					detailExtras.putInt("ShlokaNumber", id);
					detailIntent.putExtras(detailExtras);
					startActivity(detailIntent);
				}
			});
			resultButton.setOnLongClickListener(new View.OnLongClickListener()
			{

				@Override
				public boolean onLongClick(View v)
				{
					// The shared text is the button's visible label, "n. " prefix included.
					String smsData = ((TextView) v).getText().toString();
					Intent smsIntent = new Intent(SearchActivity.this, ShareVia.class);
					Bundle smsBundle = new Bundle();
					smsBundle.putString("SMSData", smsData);
					smsIntent.putExtras(smsBundle);
					startActivity(smsIntent);
					return true;
				}
			});
			itemType = Integer.parseInt(cursor.getString(2));
			int itemIcon;
			if(itemType == 1)
			{
				itemIcon = R.drawable.ic_free_true;
			}
			else
			{
				itemIcon = R.drawable.ic_free_false;
			}
			resultButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, itemIcon, 0);
			cursor.moveToNext();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
			);
			lp.setMargins(0, 2, 0, 0);
			// Long titles show on a single line and are cut with an ellipsis at the end.
			resultButton.setSingleLine(true);
			resultButton.setEllipsize(TextUtils.TruncateAt.END);
			resultButton.setBackgroundResource(R.drawable.home_btn);
			resultButton.setTypeface(typeface);
			resultButton.setGravity(Gravity.CENTER_VERTICAL);
			resultButton.setTextAppearance(this, R.style.normaltextbutton);
			resultButton.setLayoutParams(lp);
			resultContainer.addView(resultButton);
		}
	}
	//Load more entries to the list on scroll
	private void loadMore()
	{
		if(allLoaded == 0)
		{
			// The toast appears only when the matches need more than one batch.
			if(resultCount > pageSize)
			{
				Toast.makeText(getApplicationContext(), "Loading more Questions... ", Toast.LENGTH_SHORT).show();
			}
			// With 120 matches the batches are offset 50 ending at 100, then offset 100 ending at
			// 150, which is cut to 120; the last query returns 20 rows and sets allLoaded.
			offset = endIndex;
			endIndex += pageSize;
			if(endIndex > resultCount)
			{
				endIndex = (int) resultCount;
			}
			runQuery();
			renderResults();
		}
		// The check runs even when nothing loaded, so a count of exactly 50 marks everything
		// loaded on the first scroll.
		if(endIndex == resultCount)
		{
			allLoaded = 1;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
	}

	/** Called when returning to the activity */
	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		loadInterstitialAd();
		loadPreferences();
	}
	//Run the search and start listening for scrolls
	private void performSearch()
	{
		// The search runs first, so offset and endIndex are reset before any scroll can trigger
		// loadMore.
		this.startSearch();
		this.attachScrollListener();
	}
	private void startSearch()
	{
		offset = 0;
		endIndex = pageSize;
		// Count the matching records
		String countQuery = "SELECT COUNT(*) FROM content where quote like ?;";
		// The count uses the same bound pattern as runQuery; SQLite's LIKE ignores case for ASCII
		// letters.
		this.resultCount = DatabaseUtils.longForQuery(database, countQuery, new String[] {"%" + query + "%"});
		Toast.makeText(getApplicationContext(), "Found " + this.resultCount + " Questions with "+query, Toast.LENGTH_LONG).show();
		runQuery();
		// SearchTxt is updated on each search, so the detail screen receives the current query.
		detailExtras.putString("SearchTxt", query);
		cursorCount = cursor.getCount();
		// With no matches, onClick has already emptied the list, so only the alert shows.
		if(this.resultCount == 0)
		{
			showAlert("Error", "No records found");
		}
		else
		{
			clearResults();
			renderResults();
			// Starting from 2, the first successful search moves the counter to 3, the second
			// shows the ad and resets it to 1, and after that every third successful search shows
			// one.
			if(adCounter == adInterval)
			{
				showInterstitialAd();
				adCounter = 1;
			}
			else
			{
				adCounter++;
			}
		}
	}
	private void attachScrollListener()
	{
		// Add the scroll listener now
		scrollView.post(new Runnable() {
			@Override
			public void run()
			{
				scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						int contentHeight = resultContainer.getHeight();
						int visibleHeight = scrollView.getHeight();
						int distanceScrolled = scrollView.getScrollY();
						// Loads when within 400 px of the bottom: with content 3000, view 1000 and
						// scroll 1700, 3100 is more than 3000, so loadMore runs.
						if(contentHeight < visibleHeight+distanceScrolled+400)
						{
							loadMore();
						}
					}
				});
			}
		});
	}
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.jumpGo)
		{
			query = searchInput.getText().toString().trim().toLowerCase();
			// Input shorter than two characters after trimming gets a toast and no query.
			if(TextUtils.isEmpty(query) || query.length() < 2)
			{
				Toast.makeText(getApplicationContext(),"Minimum 2 characters are required for search", Toast.LENGTH_SHORT).show();
			}
			else
			{
				clearResults();
				performSearch();
				searchInput.clearFocus();
				searchButton.requestFocus();
			}
		}
	}
	private void clearResults()
	{
		resultContainer.removeAllViews();
		scrollView.scrollTo(0, 0);

		itemNumber = 1;
		allLoaded = 0;
	}
	//Execute the SELECT query to get records
	private void runQuery()
	{
		// For the third batch this is "LIMIT 100,50", which skips 100 matches and returns up to
		// 50.
		String searchQuery = "SELECT * FROM content where quote like ?" + " order by _id LIMIT " + offset + "," + pageSize + " ;";
		if(cursor != null)
		{
			cursor.close();
		}
		cursor = database.rawQuery(searchQuery, new String[] {"%" + query + "%"});
	}
	private void prepareDetailIntent()
	{
		detailIntent = new Intent(this, SearchResultDetail.class);
		detailExtras = new Bundle();
		detailIntent.putExtra("clearCache", true);
		detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		detailExtras.putInt("FromFav", 0);
		detailExtras.putInt("CategoryID", 2);
		detailExtras.putInt("ChapterNumber", 1);
		// putInt copies cursorCount as it is at this call.
		detailExtras.putInt("TotalShlokas", this.cursorCount);
	}
	private void loadInterstitialAd()
	{
		InterstitialAd.load(this, "YOUR_SEARCH_INTERSTITIAL_AD_UNIT_ID", adRequest,new InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(AdError adError)
					{
						interstitialAd = null;
					}
					@Override
					public void onAdLoaded(InterstitialAd ad) {
						setLoadedAd(ad);
					}
					public void setLoadedAd(InterstitialAd ad) {
						interstitialAd = ad;
					}
				}
		);
	}
	public void showAlert(String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.show();
	}
	public void showInterstitialAd()
	{
		if (interstitialAd != null)
		{
			interstitialAd.show(this);
		}
		else
		{
			Log.d("TAG", "The interstitial ad wasn't ready yet.");
		}
	}
	public void fitToScreen()
	{
		// Size the main layout to the screen height minus the status bar
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int h = dm.heightPixels;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		int statusBarHeight = 0;
		if(resourceId > 0)
		{
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLinearLayout);
		ViewGroup.LayoutParams myParams = mainLayout.getLayoutParams();
		myParams.height = h - statusBarHeight;
		mainLayout.setLayoutParams(myParams);
	}
}
