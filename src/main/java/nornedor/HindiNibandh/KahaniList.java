/*
 * Lists each row of the content table, in _id order, as pages of up to 50 buttons, and opens
 * ShlokaDetail with the tapped row's _id. All page builders share one cursor field: countRows
 * replaces it with a fresh query, and each builder moves it to just before the page's first row,
 * then steps through positions startIndex to endIndex. The next, previous and jump actions change
 * currentPage and that index range before rebuilding, and updateNavButtons hides the arrows at
 * either end. A banner ad and an interstitial load in onCreate, and the interstitial reloads on
 * each resume. The interstitial is shown on every seventh arrow press and on each jump.
 */
package nornedor.HindiNibandh;

import app.navigation.LastReadMenuActivity;

import app.ads.AdRequest;
import app.ads.AdSize;
import app.ads.AdView;
import app.ads.AdError;

import interstitial.InterstitialAd;
import interstitial.InterstitialAdLoadCallback;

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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class KahaniList extends LastReadMenuActivity implements View.OnClickListener
{
	SQLiteDatabase database;
	Intent shlokaIntent;
	Bundle shlokaExtras;
	TextView pageLabel;
	EditText pageInput;
	LinearLayout listContainer;
	ImageButton nextButton;
	ImageButton prevButton;
	ImageButton menuButton;
	ImageButton searchButton;
	ImageButton favButton;
	ImageButton jumpButton;
	/**
	 * Page numbers run from 1, and the page label and the nav button rules read this value.
	 */
	int currentPage = 1;
	int categoryNumber;
	int totalPages;
	ScrollView scrollView;
	/**
	 * Rows per page; the page count, the jump offset and each page boundary are all multiples of
	 * it.
	 */
	int pageSize = 50;
	/**
	 * startIndex and endIndex form a half-open range of cursor positions for the visible page, so
	 * page 2 covers positions 50 to 99.
	 */
	int startIndex = 0;
	int endIndex;
	/**
	 * Arrow presses since the last interstitial; adInterval sets how many presses trigger the next
	 * one.
	 */
	int adCounter = 0;
	int adInterval = 7;
	int categoryType;
	int itemType;
	int rowCount;
	float fontSize;
	SharedPreferences prefs;
	String fontColor;
	Cursor cursor;
	Typeface bodyTypeface;
	Typeface headerTypeface;
	Bundle extras;
	int totalRows;
	private AdView adView;
	private InterstitialAd interstitialAd;
	AdRequest adRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_grid);
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		LinearLayout adContainer = (LinearLayout) this.findViewById(R.id.adContainer);
		adContainer.addView(adView);
		AdRequest bannerRequest = new AdRequest.Builder().build();
		adView.loadAd(bannerRequest);
		// adRequest must be built before loadInterstitialAd, which passes it to
		// InterstitialAd.load.
		adRequest = new AdRequest.Builder().build();
		loadInterstitialAd();
		extras = getIntent().getExtras();
		categoryNumber = extras.getInt("CategoryNumber");
		categoryType = extras.getInt("CategoryType");
		scrollView = (ScrollView) this.findViewById(R.id.firstPageScrollView);
		pageInput = (EditText) this.findViewById(R.id.pageInput);
		jumpButton = (ImageButton) this.findViewById(R.id.jumpGo);
		jumpButton.setOnClickListener(this);
		// The order matters: countRows needs the open database, and setupViews needs rowCount for
		// the page count and fontSize and fontColor for the buttons.
		openDatabase();
		countRows();
		loadPreferences();
		setupViews();
		fitToScreen();
	}
	private void loadPreferences()
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// The size is stored as a string preference and parsed here, so "22" becomes 22.0f; the
		// color string is parsed later by Color.parseColor.
		this.fontSize = (Float.parseFloat(prefs.getString("shlokafontsizelist", "22")));
		this.fontColor = (prefs.getString("shlokafontcolorlist", "#003956"));
	}
	private void countRows()
	{
		// The cursor stays open in the field because the page builders walk it row by row. Each
		// call closes it and replaces it with a fresh query.
		if(cursor != null)
		{
			cursor.close();
		}
		cursor = database.rawQuery("SELECT * FROM content ORDER BY _id", null);
		rowCount = cursor.getCount();
	}
	private void nextPage()
	{
		// On the last page nothing is rebuilt, so a press there only re-clamps the page number.
		if(currentPage >= totalPages)
		{
			currentPage = totalPages;
		}
		else
		{
			currentPage++;
			// The new page begins where the old one ended; with 120 rows, page 2 covers 50 to 100,
			// and page 3 covers 100 to 150, which is then cut to 120.
			startIndex = endIndex;
			endIndex = startIndex + pageSize;
			if(endIndex > rowCount)
			{
				endIndex = rowCount;
			}
			refreshList();
		}
	}
	private void prevPage()
	{
		if(currentPage < 1)
		{
			currentPage = 1;
		}
		else
		{
			// Steps the range back one page; the old start becomes the new exclusive end.
			currentPage--;
			endIndex = startIndex;
			startIndex = startIndex - pageSize;
			if(startIndex < 0)
			{
				startIndex = 1;
			}
			// showPage places the cursor by currentPage rather than re-querying, as refreshList
			// does.
			showPage();
		}
	}
	private void jumpToPage()
	{
		String message;
		// Spaces around the number are ignored by every check below.
		String pageText = pageInput.getText().toString().trim();
		// The regex accepts digits only, so "-2" and "2a" get the second message, and "0" passes
		// it but fails the less-than-1 check.
		if(pageText.matches(""))
		{
			message = "Please enter page number.";
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			pageInput.requestFocus();
		}
		else if(pageText.matches("^[0-9]*$") == false)
		{
			message = "Please enter correct page number.";
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			pageInput.requestFocus();
		}
		else
		{
			if(Integer.parseInt(pageText) >= totalPages+1)
			{
				message = "Page Number can't be greater than " + this.totalPages;
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			}
			else
			{
				if(Integer.parseInt(pageText) < 1)
				{
					message = "Page Number can't be less than 1.";
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				}
				else
				{
					if((Integer.parseInt(pageText) < totalPages+1) && Integer.parseInt(pageText) > 0)
					{
						// Position one page before the target, nextPage() then steps onto it
						currentPage = Integer.parseInt(pageText)-1;
						// For a jump to page 3 this gives currentPage 2 and endIndex 100, and
						// nextPage then sets the range to 100 to 150, clamped to rowCount.
						endIndex = currentPage * pageSize;
						nextPage();
					}
				}
			}
		}
	}
	private void setupViews()
	{
		bodyTypeface = Typeface.createFromAsset(getAssets(),"MANGAL.TTF");
		headerTypeface = Typeface.createFromAsset(getAssets(),"MANGAL.TTF");
		totalRows = rowCount;
		pageLabel = (TextView) this.findViewById(R.id.textPageNumber);
		pageLabel.setTypeface(headerTypeface);
		// Rounds up so a partial last page counts: 120 rows give 3 pages, and 100 rows give 2.
		totalPages = (int) Math.ceil((double) totalRows / (double) pageSize);
		listContainer = (LinearLayout) this.findViewById(R.id.listContainer);
		prevButton = (ImageButton) this.findViewById(R.id.handPrev);
		menuButton = (ImageButton) this.findViewById(R.id.handMenu);
		nextButton = (ImageButton) this.findViewById(R.id.handNext);
		searchButton = (ImageButton) this.findViewById(R.id.handSearch);
		favButton = (ImageButton) this.findViewById(R.id.handFav);
		prevButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		favButton.setOnClickListener(this);
		// A single intent and a single extras bundle serve every row button, and a tap only
		// overwrites ShlokaNumber before starting the activity.
		shlokaIntent = new Intent(this, ShlokaDetail.class);
		shlokaExtras = new Bundle();
		shlokaIntent.putExtra("clearCache", true);
		shlokaIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		shlokaExtras.putInt("CategoryID", 1);
		shlokaExtras.putInt("FromFav", 0);
		shlokaExtras.putInt("ChapterNumber", 1);
		// TotalShlokas carries the full row count of the content table.
		shlokaExtras.putInt("TotalShlokas", rowCount);
		startIndex = 0;
		// The first page's range is 0 to 50, cut to rowCount when the table holds fewer rows.
		endIndex = pageSize;
		if(endIndex > rowCount)
		{
			endIndex = rowCount;
		}
		refreshList();
	}
	private void loadInterstitialAd()
	{
		// When loading fails the field is cleared, so showInterstitialAd only logs; when loading
		// succeeds the new ad replaces the stored one.
		InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,new InterstitialAdLoadCallback() {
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
	private void openDatabase()
	{
		database = openOrCreateDatabase("lifehacks.avi", MODE_PRIVATE, null);
	}
	private void showPage()
	{
		if(listContainer.getChildCount() > 0)
		{
			listContainer.removeAllViews();
		}
		String pageTitle = "हिंदी निबंध";
		pageTitle += "<br><small><small>पृष्ठ" + "  " + currentPage + " / " + totalPages + "</small></small>";
		pageLabel.setText(Html.fromHtml(pageTitle));
		pageLabel.setTypeface(bodyTypeface);
		// This skips to just before the page's first row: page 2 gives position 49, and the first
		// moveToNext lands on 50, which matches i = startIndex.
		cursor.moveToPosition(((currentPage*pageSize)-pageSize)-1);
		for(int i = startIndex; i < endIndex; i++)
		{
			Button b = new Button(this);
			cursor.moveToNext();
			// The label number comes from the list position, not from the row's _id.
			b.setText((i+1) + ". " + cursor.getString(1));
			b.setGravity(Gravity.CENTER_VERTICAL);
			b.setTextAppearance(this, R.style.normaltextbutton);
			// Column 0 (_id) becomes the view id, and the click listener reads it back as
			// ShlokaNumber.
			b.setId(Integer.parseInt(cursor.getString(0)));
			b.setTypeface(bodyTypeface);
			b.setBackgroundResource(R.drawable.home_btn);
			// When column 2 holds 1 the row gets the ic_free_true icon; any other number gives
			// ic_free_false.
			this.itemType = Integer.parseInt(cursor.getString(2));
			int itemIcon;
			if(itemType == 1)
			{
				itemIcon = R.drawable.ic_free_true;
			}
			else
			{
				itemIcon = R.drawable.ic_free_false;
			}
			b.setCompoundDrawablesWithIntrinsicBounds(0, 0, itemIcon, 0);
			b.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					int id = v.getId();
					shlokaExtras.putInt("ShlokaNumber", id);
					shlokaIntent.putExtras(shlokaExtras);
					startActivity(shlokaIntent);
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
			);
			lp.setMargins(0, 2, 0, 0);
			b.setPadding(10,8,5,8);
			b.setLayoutParams(lp);
			b.setTextSize(fontSize);
			b.setTextColor(Color.parseColor(this.fontColor));
			this.listContainer.addView(b);
		}
		scrollView.scrollTo(0, 0);
		updateNavButtons();
	}
	private void populateButtons()
	{
		if(listContainer.getChildCount() > 0)
		{
			listContainer.removeAllViews();
		}
		String pageTitle = "हिंदी निबंध";
		pageTitle += "<br><small><small>पृष्ठ" + "  " + currentPage + " / " + totalPages + "</small></small>";
		pageLabel.setText(Html.fromHtml(pageTitle));
		pageLabel.setTypeface(bodyTypeface);
		// The caller must have placed the cursor one row before startIndex, because each pass
		// calls moveToNext before reading.
		for(int i = startIndex; i < endIndex; i++)
		{
			Button b = new Button(this);
			cursor.moveToNext();
			b.setText((i+1) + ". " + cursor.getString(1));
			b.setGravity(Gravity.CENTER_VERTICAL);
			b.setTextAppearance(this, R.style.normaltextbutton);
			b.setId(Integer.parseInt(cursor.getString(0)));
			b.setTypeface(bodyTypeface);
			b.setBackgroundResource(R.drawable.home_btn);
			this.itemType = Integer.parseInt(cursor.getString(2));
			int itemIcon;
			if(itemType == 1)
			{
				itemIcon = R.drawable.ic_free_true;
			}
			else
			{
				itemIcon = R.drawable.ic_free_false;
			}
			b.setCompoundDrawablesWithIntrinsicBounds(0, 0, itemIcon, 0);
			b.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					int id = v.getId();
					shlokaExtras.putInt("ShlokaNumber", id);
					shlokaIntent.putExtras(shlokaExtras);
					startActivity(shlokaIntent);
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
			);
			lp.setMargins(0, 2, 0, 0);
			b.setPadding(10,8,5,8);
			b.setLayoutParams(lp);
			b.setTextSize(fontSize);
			b.setTextColor(Color.parseColor(this.fontColor));
			this.listContainer.addView(b);
		}
		scrollView.scrollTo(0, 0);
		updateNavButtons();
	}
	private void refreshList()
	{
		countRows();
		// Position startIndex minus 1 puts the cursor before the first row of the page, which is
		// -1 on page 1.
		cursor.moveToPosition(startIndex-1);
		populateButtons();
	}
	private void updateNavButtons()
	{
		if(currentPage == 1)
		{
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}
		else
		{
			if(currentPage == totalPages)
			{
				nextButton.setVisibility(View.INVISIBLE);
				prevButton.setVisibility(View.VISIBLE);
			}
			else
			{
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			}
		}
		// With only one page this overrides the first branch and hides both arrows.
		if((currentPage == 1) && (currentPage == totalPages))
		{
			nextButton.setVisibility(View.INVISIBLE);
			prevButton.setVisibility(View.INVISIBLE);
		}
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
		// getIdentifier returns 0 when the resource is absent, so the status bar height stays 0
		// and the layout takes the full screen height.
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

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
			case R.id.handNext:
				// Presses 1 to 6 only count; the seventh shows the interstitial, if one has
				// loaded, and resets the count to 0.
				adCounter++;
				if(adCounter >= adInterval)
				{
					showInterstitialAd();
					adCounter = 0;
				}
				// Preferences are reread so a font size or color changed elsewhere applies to the
				// page about to be built.
				loadPreferences();
				nextPage();
				break;
			case R.id.handPrev:
				adCounter++;
				if(adCounter >= adInterval)
				{
					showInterstitialAd();
					adCounter = 0;
				}
				loadPreferences();
				prevPage();
				break;
			case R.id.handSearch:
				intent = new Intent(this, SearchActivity.class);
				startActivity(intent);
				break;
			case R.id.handFav:
				intent = new Intent(this, FavList.class);
				Bundle bundle = new Bundle();
				intent.putExtra("clearCache", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bundle.putInt("ChapterNumber", 1);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.handMenu:
				// Invalidating first makes the options menu rebuild before it opens.
				invalidateOptionsMenu();
				openOptionsMenu();
				break;
			case R.id.jumpGo:
				jumpToPage();
				// The interstitial is shown after every jump attempt, valid or not, and the press
				// does not count toward adCounter.
				showInterstitialAd();
				break;
		}
	}
	@Override
	public void onDestroy()
	{
		if (adView != null) {
			adView.destroy();
		}
		// The cursor is closed before the database it reads from.
		cursor.close();
		database.close();
		super.onDestroy();
	}
	@Override
	public void onPause()
	{
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		loadInterstitialAd();
		loadPreferences();
		// Android calls onResume after onCreate as well, so on launch the page built in setupViews
		// is queried and built a second time here, with the current preferences.
		refreshList();
	}
}
