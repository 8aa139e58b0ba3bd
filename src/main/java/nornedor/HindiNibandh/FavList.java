/*
 * Shows the favourite rows of a local SQLite table as pages of up to 50 buttons, each opening
 * isFavDetail for its row. onCreate opens the database, queries favourites, loads font preferences
 * and calls setupViews, which computes the page count, prepares a shared detail intent and draws
 * page one. The cursor, favCount, startIndex, endIndex and currentPage are shared state: nextPage
 * requeries through reloadPage, previousPage reuses the open cursor in buildPageFromCursor, and
 * both redraw and then update the prev and next buttons. An AdView banner and an InterstitialAd
 * are loaded alongside, with the interstitial offered on every tenth page turn.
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class FavList extends BaseMenuActivity implements View.OnClickListener {
	SharedPreferences prefs;
	float fontSize;
	String fontColor;
	private AdView adView;
	private InterstitialAd interstitialAd;
	AdRequest adRequest;

	SQLiteDatabase shlokaDb;
	Cursor cursor;
	TextView chapterHead;
	Intent detailIntent;
	Bundle detailExtras;
	int favFlag,categoryNumber;
	/**
	 * Counts prev and next presses; reaching adClickInterval offers the interstitial and resets
	 * the count.
	 */
	int adClickCount = 0;
	int adClickInterval = 10;
	int categoryType;
	int favCount;
	/**
	 * The visible rows are cursor positions startIndex (inclusive) to endIndex (exclusive) on page
	 * currentPage of pageCount, with pageSize rows per page.
	 */
	int  currentPage = 1, pageCount,totalShlokas,pageSize=50,startIndex=0,endIndex;
	ScrollView scrollView;
	Typeface bodyTypeface,headerTypeface;
	Bundle extras;
	LinearLayout listLayout;

	ImageButton prevButton, menuButton, nextButton, searchButton, homeButton;

	/**
	 * Loads all favourite rows and their count.
	 * */
	private void queryFavourites() {
		// The previous cursor is closed before requerying, and favCount is refreshed with it
		// because it bounds the paging arithmetic.
		String favouritesQuery = "SELECT * FROM content where isFav='1' ORDER BY _id ";
		if (cursor != null) cursor.close();
		cursor = shlokaDb.rawQuery(favouritesQuery, null);
		favCount = cursor.getCount();
	}

	/**
	 * Advances the row window by pageSize and clamps it to favCount; with 120 favourites (3
	 * pages), page 2 covers rows 50 to 100 and page 3 covers 100 to a clamped 120. On the last
	 * page it only re-clamps currentPage.
	 */
	private void nextPage() {
		if (currentPage >= pageCount) {
			currentPage = pageCount;
		} else {
			++currentPage;
			startIndex = endIndex;
			endIndex = startIndex + pageSize;
			if (endIndex > favCount) {
				endIndex = favCount;
			}
			reloadPage();
		}
	}

	private void previousPage() {
		if (currentPage < 1) {
			currentPage = 1;
		} else {
			--currentPage;
			// Moves the window back one page and clamps it at 0; from page 3 showing rows 100 to
			// 120, endIndex becomes 100 and startIndex 50.
			endIndex = startIndex;
			startIndex = endIndex - pageSize;
			if (startIndex < 0) {
				startIndex = 0;
			}
			// Redraws from the open cursor without requerying; buildPageFromCursor positions it
			// from currentPage.
			buildPageFromCursor();
		}

	}

	/**
	 * Needs cursor and favCount already loaded and fontSize and fontColor set, because reloadPage
	 * draws buttons with them.
	 */
	private void setupViews() {
		bodyTypeface = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		headerTypeface = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
		totalShlokas = favCount;
		chapterHead = (TextView) findViewById(R.id.chapter_head);
		chapterHead.setTypeface(headerTypeface);
		// For example, 120 favourites give ceil(2.4) = 3 pages, and 0 favourites give 0 pages.
		pageCount = (int) Math.ceil((double) totalShlokas / pageSize);

		// Initiate Layouts and Button controls
		listLayout = (LinearLayout) findViewById(R.id.test_layout);
		prevButton = (ImageButton) findViewById(R.id.prev);
		menuButton = (ImageButton) findViewById(R.id.menu);
		nextButton = (ImageButton) findViewById(R.id.next);
		searchButton = (ImageButton) findViewById(R.id.search);
		homeButton = (ImageButton) findViewById(R.id.home);
		
		// Initiate Button Events
		prevButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);

		// One intent and one bundle are shared by every list button; each click only overwrites
		// ShlokaNumber before starting isFavDetail.
		detailIntent = new Intent(FavList.this,isFavDetail.class);
		detailExtras = new Bundle();
		detailIntent.putExtra("clearCache",true);
		detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		detailExtras.putInt("CategoryID", 1);
		detailExtras.putInt("FromFav", 1);
		detailExtras.putInt("ChapterNumber", 1);
		detailExtras.putInt("TotalShlokas", favCount);

		// Always starts from the first page. endIndex is clamped, so fewer than 50 favourites make
		// a single short page.
		currentPage = 1;
		startIndex = 0;
		endIndex = pageSize;
		if (endIndex > favCount) {
			endIndex = favCount;
		}
		reloadPage();
	}
	private void loadInterstitialAd() {
		// Uses the shared adRequest; showInterstitialAd checks the field this callback sets or
		// clears.
		InterstitialAd.load(
				this,
				"YOUR_INTERSTITIAL_AD_UNIT_ID",
				adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd ad) {
						// The interstitialAd reference will be null until
						// an ad is loaded.
						interstitialAd = ad;
					}

					@Override
					public void onAdFailedToLoad(AdError adError) {
						interstitialAd = null;
					}
				});
	}
	private void openDatabase() {

		// Opens the app-private database file of this name, creating an empty one if absent; the
		// query then expects a content table inside it.
		shlokaDb = openOrCreateDatabase("lifehacks.avi",
				MODE_PRIVATE, null);

	}

	private void buildPageFromCursor() {
		if (listLayout.getChildCount() > 0)
			listLayout.removeAllViews();

		chapterHead.setText(Html.fromHtml("मेरे पसंदीदा निबंध"
				+ "<br>" + "<small><small>Page  "
				+ currentPage + " / " + pageCount
				+ "</small></small>"));
		chapterHead.setTypeface(bodyTypeface);


		// Puts the cursor one row before the page's first row so each moveToNext lands on the next
		// row; page 2 gives 2*50-50-1 = 49, so the first button shows row 50, matching startIndex.
		cursor.moveToPosition((currentPage * pageSize) - pageSize - 1);
		for (int i = startIndex; i < endIndex; i++) {
			Button button = new Button(this);
			cursor.moveToNext();
			int j = i + 1;
			// The label number is the 1-based list position i + 1, and column 1 supplies the text.
			button.setText(j + ". " + cursor.getString(1));
			button.setGravity(Gravity.CENTER_VERTICAL);
			button.setTextAppearance(FavList.this, R.style.Shloka_title_style);

			// The view id carries column 0 parsed as an int, which the click listener reads back
			// as ShlokaNumber; a non-numeric value there throws NumberFormatException.
			button.setId(Integer.parseInt(cursor.getString(0)));
			button.setTypeface(bodyTypeface);
			button.setSingleLine(true);
			button.setEllipsize(TextUtils.TruncateAt.END);

			button.setBackgroundResource(R.drawable.custom_btn_round);
			// Column 2 picks the icon: 1 shows the yellow star, and any other value shows the
			// plain one.
			favFlag = Integer.parseInt(cursor.getString(2));
			if (favFlag == 1) {
				button.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_action_star_yellow, 0);
			} else {
				button.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_action_star, 0);
			}
			button.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					int i = v.getId();
					detailExtras.putInt("ShlokaNumber", i);
					detailIntent.putExtras(detailExtras);
					startActivity(detailIntent);
				}
			});

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 2, 0, 0);
			button.setPadding(10, 8, 5, 8);
			button.setLayoutParams(params);
			// Size and colour come from loadPreferences, which must run first; Color.parseColor
			// needs a colour string such as the default #003956.
			button.setTextSize(this.fontSize);
			button.setTextColor(Color.parseColor(this.fontColor));
			listLayout.addView(button);
		}

		// Each newly drawn page starts scrolled to the top.
		scrollView.scrollTo(0, 0);
		updatePageButtons();
	}

	/**
	 * Draws the same buttons as buildPageFromCursor but does not move the cursor itself, relying
	 * on the caller to leave it one row before startIndex, as reloadPage does; its header uses a
	 * different page label.
	 */
	private void buildPageButtons() {
		if (listLayout.getChildCount() > 0)
			listLayout.removeAllViews();
		chapterHead.setText(Html.fromHtml("मेरे पसंदीदा निबंध"
				+ "<br>" + "<small><small>पृष्ठ  "
				+ currentPage + " / " + pageCount
				+ "</small></small>"));
		chapterHead.setTypeface(bodyTypeface);
		for (int i = startIndex; i < endIndex; i++) {
			Button button = new Button(this);
			cursor.moveToNext();
			int j = i + 1;
			button.setText(j + ". " + cursor.getString(1));
			button.setGravity(Gravity.CENTER_VERTICAL);
			button.setTextAppearance(FavList.this, R.style.Shloka_title_style);
			button.setId(Integer.parseInt(cursor.getString(0)));
			button.setTypeface(bodyTypeface);
			button.setSingleLine(true);
			button.setEllipsize(TextUtils.TruncateAt.END);
			button.setBackgroundResource(R.drawable.custom_btn_round);
			favFlag = Integer.parseInt(cursor.getString(2));
			if (favFlag == 1) {
				button.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_action_star_yellow, 0);
			} else {
				button.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_action_star, 0);
			}
			button.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					int i = v.getId();
					detailExtras.putInt("ShlokaNumber", i);
					detailIntent.putExtras(detailExtras);
					startActivity(detailIntent);
				}
			});

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 2, 0, 0);
			button.setPadding(10, 8, 5, 8);
			button.setLayoutParams(params);
			button.setTextSize(this.fontSize);
			button.setTextColor(Color.parseColor(this.fontColor));
			listLayout.addView(button);
		}

		scrollView.scrollTo(0, 0);
		updatePageButtons();
	}

	/**
	 * Requeries so that current favourites are shown, then sets position startIndex - 1, which is
	 * -1, before the first row, on page one.
	 */
	private void reloadPage() {
		queryFavourites();
		cursor.moveToPosition(startIndex - 1);
		buildPageButtons();
	}




	/**
	 * Runs after every redraw. With 3 pages, page 1 hides prev, page 3 hides next and page 2 shows
	 * both; with 1 or 0 pages the final check hides both.
	 */
	private void updatePageButtons() {

		// Show or hide the prev and next buttons depending on where in the
		// list you are (first, middle or last).

		if (currentPage == 1) {
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		} else if (currentPage == pageCount) {
			nextButton.setVisibility(View.INVISIBLE);
			prevButton.setVisibility(View.VISIBLE);
		} else {
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}

		// Hide both prev and next buttons when the list has one page or none
		if (currentPage == 1 && currentPage >= pageCount) {
			// On a single page the first branch would otherwise leave next visible.
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		}

	}

	private void loadPreferences() {
		// Size and colour are stored as strings; the size is parsed as a float, so a non-numeric
		// entry throws, and the defaults are 22 and #003956.
		this.prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		this.fontSize = Float.parseFloat(this.prefs.getString(
				"shlokafontsizelist", "22"));

		this.fontColor = this.prefs.getString("shlokafontcolorlist", "#003956");
	}

	public void showAlert(String title, String message) {
		// The dialog has no buttons, so it closes only by being cancelled.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.show();
	}

	/** Shows the interstitial if one has loaded. */
	public void showInterstitialAd() {
		// Null until a load succeeds and again after a failed load; in that case the press only
		// logs.
		if (interstitialAd != null) {
			interstitialAd.show(FavList.this);
		} else {
			Log.d("TAG", "The interstitial ad wasn't ready yet.");
		}
	}

	/**
	 * Sets the layoutscroll container's height to the display height minus the status bar; for
	 * example, 1920 - 72 gives 1848 pixels.
	 */
	public void fitScrollHeight() {

		// Get phone hardware Y resolution
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		int heightPixels = outMetrics.heightPixels;

		// Get phone status bar height (Y HEIGHT thereof)
		int statusBarHeight = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		// getIdentifier returns 0 when the platform dimen is not found, so the bar height stays 0
		// and the full display height is used.
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}

		// Size the scroll container to the screen minus the status bar
		LinearLayout scrollLayout = (LinearLayout) findViewById(R.id.layoutscroll);
		ViewGroup.LayoutParams myLayoutParams = scrollLayout.getLayoutParams();
		myLayoutParams.height = heightPixels - statusBarHeight;
		scrollLayout.setLayoutParams(myLayoutParams);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.next:
			// Every tenth prev or next press offers the interstitial and restarts the count; for
			// example, presses 10 and 20 show one if it has loaded.
			adClickCount++;
			if (adClickCount >= adClickInterval) {
				showInterstitialAd();
				adClickCount = 0;
			}
			// Re-read before redrawing so that font changes made in settings reach the next page.
			loadPreferences();
			nextPage();
			break;
		case R.id.prev:
			adClickCount++;
			if (adClickCount >= adClickInterval) {
				showInterstitialAd();
				adClickCount = 0;
			}
			loadPreferences();
			previousPage();
			break;
		case R.id.menu:
			// Invalidating first makes the menu be rebuilt before it opens from the on-screen
			// button.
			invalidateOptionsMenu();
			openOptionsMenu();
			break;
		case R.id.search:
			 intent = new Intent(this, SearchActivity.class);
			 startActivity(intent);
			break;
		case R.id.home:
			// Home restarts this list screen; CLEAR_TOP clears anything above an existing FavList
			// in the task.
			intent = new Intent(this, FavList.class);
			Bundle bundle = new Bundle();
			bundle.putInt("ChapterNumber", 1);
			intent.putExtra("clearCache", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the layout must exist before views are found, the database and query must
		// come before setupViews uses cursor and favCount, and preferences must load before
		// buttons are drawn.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fav_list);
		
		// Create the banner ad view
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		

		// Add it programmatically to a Layout
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		adLayout.addView(adView);

		// Start loading the ad in the background.
		AdRequest bannerRequest = new AdRequest.Builder().build();
		adView.loadAd(bannerRequest);
		
		this.adRequest = new AdRequest.Builder().build();
		loadInterstitialAd();

		extras = getIntent().getExtras();
		categoryNumber = extras.getInt("CategoryNumber");
		categoryType = extras.getInt("CategoryType");
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		openDatabase();
		queryFavourites();
		loadPreferences();
		setupViews(); // this method draws the whole UI
		// Runs after setupViews and only resizes the scroll container.
		fitScrollHeight();
	}

	@Override
	public void onDestroy() {
		// Releases the banner, the cursor and the database before the superclass teardown.
		if (adView != null) {
			adView.destroy();
		}
		cursor.close();
		shlokaDb.close();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Pauses banner activity while the screen is hidden; onResume resumes it.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// This also runs right after onCreate on first launch, so the list is queried and drawn
		// twice then; on each return it requeries and resets to page one.
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		// A fresh interstitial is requested each time the screen resumes.
		loadInterstitialAd();
		queryFavourites();
		loadPreferences();
		setupViews();
		// With no favourites the header is replaced and an alert explains how to add one.
		if(favCount==0) {
			chapterHead.setText(Html.fromHtml("मेरे पसंदीदा निबंध"+"<br>"+"<small>Favourite List Empty</small>"));
			
			showAlert("Favourite List Empty",
					"Press \"Star\" icon at the bottom of Nibandh Page to add it in favourite list. ");

		}
	}

}
