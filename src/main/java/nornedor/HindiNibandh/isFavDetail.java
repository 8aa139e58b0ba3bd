/*
 * Shows one essay at a time from the local SQLite table content, drawn either from rows flagged as
 * favourite (categoryId 1) or from rows whose quote matches a search term (categoryId 2), and lets
 * the user step through them, toggle the favourite flag, share the text or open the favourites
 * list. onCreate reads the intent extras, opens the database and counts the matching rows. It then
 * lets loadShloka place one shared cursor on the row whose _id equals the requested ShlokaNumber
 * and work out that row's 1-based position. Prev and next taps move that same cursor one row, and
 * refreshShlokaView renders the new row. The values position and shlokaCount drive the counter
 * text and which arrow buttons are visible. A banner ad loads alongside the content, and an
 * interstitial is shown after every adInterval navigation taps.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class isFavDetail extends BaseMenuActivity implements View.OnClickListener {

    Bundle extras;
    Typeface contentTypeface;
    TextView titleView;
    TextView textView;
    TextView counterView;
    ScrollView scrollView;
    /**
     * Query result that holds the essay on screen, opened by loadShloka and moved by the prev and
     * next taps, which are the only things that move it. Column 0 is read as the _id, column 1 as
     * the title, column 2 as the favourite flag and column 4 as the essay text.
     */
    Cursor cursor;
    private AdView bannerAd;
    String fontColor;
    String shlokaText;
    String shlokaTitle;
    AdRequest adRequest;
    private InterstitialAd interstitialAd;
    float fontSize;
    int shlokaCount;
    int totalCount;
    int resultCount;
    int[] sectionIds;
    int categoryId;
    int sectionCount;
    TextView headerView;
    TextView subtitleView;
    ImageButton prevButton;
    ImageButton nextButton;
    ImageButton menuButton;
    ImageButton listButton;
    ImageButton shareButton;
    ImageButton favButton;
    ImageButton unfavButton;
    String shareText;
    TextView hiddenView;
    Typeface hindiFont;
    int chapterNumber;
    int shlokaNumber;
    int sectionNumber;
    /**
     * 1-based index of the current row within cursor, kept between 1 and shlokaCount by onClick.
     */
    int position;
    /**
     * Counts prev and next taps since the last interstitial. It is compared against adInterval.
     */
    int adCounter;
    int adInterval;
    Cursor listCursor;
    SharedPreferences prefs;
    String chapterName;
    String searchText;
    int totalShlokas;
    /**
     * Single handle shared by every query and update here. It is opened in onCreate and closed in
     * onDestroy.
     */
    SQLiteDatabase favDatabase;
    boolean firstLoad;

    /**
     * Defaults: the counter starts at essay 1, and an interstitial is due every 20 navigation
     * taps.
     */
    public isFavDetail() {
        position = 1;
        adCounter = 0;
        adInterval = 20;
        sectionCount  = 1;
        // Lets loadShloka advance position only during the first load.
        firstLoad = true;
    }

    /**
     * Sets isFav to '1' for the row the cursor is on, then swaps the buttons so only unfavButton
     * is visible. Only chapterNumber 1 or 2 produces an UPDATE statement, and both build the same
     * one from the row's _id. The open cursor is not requeried, so column 2 of this row keeps the
     * value it was read with.
     */
    private void markFavourite()
    {
        String cmd = "";

        switch (chapterNumber) {
            case 1:
                cmd = "UPDATE content SET isFav = '1' WHERE _id="+ Integer.parseInt(cursor.getString(0));
                break;
            case 2:
                cmd = "UPDATE content SET isFav = '1' WHERE _id="+ Integer.parseInt(cursor.getString(0));
                break;
        }

        favDatabase.execSQL(cmd);

        Toast.makeText(this, "Marked as Favourite", Toast.LENGTH_SHORT).show();

        favButton.setVisibility(View.INVISIBLE);
        unfavButton.setVisibility(View.VISIBLE);
    }
    /**
     * Must run after the views are bound, because it writes to titleView and textView and to both
     * favourite buttons.
     */
    private void loadShloka()
    {
        String sqlText = "";

        switch (categoryId) {
            case 1:
                sqlText = "SELECT * FROM content where isFav='1' order by _id";
                cursor = favDatabase.rawQuery(sqlText, null);
                break;

           case 2:
                // The search term is wrapped for LIKE, so "abc" becomes "%abc%" and matches it
                // anywhere in the quote. Every match is loaded, the same rows queryCount counts.
                sqlText = "SELECT * FROM content where quote like ? order by _id";
                cursor = favDatabase.rawQuery(sqlText, new String[]{"%" + searchText + "%"});
                break;
        }

        // The count comes from the same query shape as queryCount, so it should match totalCount
        // when both run with the same search text.
        resultCount = cursor.getCount();

        // On an empty result the cursor has no row, so there is nothing to mark as favourite.
        if (resultCount == 0) {
            favButton.setVisibility(View.INVISIBLE);
            unfavButton.setVisibility(View.INVISIBLE);
            showAlert("Error", "No records found");
            return;

        } else {

            cursor.moveToFirst();

            // Walks forward until the row's _id equals the requested shlokaNumber, adding 1 to
            // position for each row skipped. With ids 3, 7 and 9 and shlokaNumber 9, two rows are
            // skipped, so position ends at 3. The loop stops early when moveToNext reports there
            // are no more rows.
            while (Integer.parseInt(cursor.getString(0)) != shlokaNumber) {
                if (firstLoad) {
                    position = position + 1;
                }

                if (cursor.moveToNext() == false) {
                    break;
                }
            }

            // Column 2 holds the favourite flag, and only the value 1 counts as a favourite.
            if (Integer.parseInt(cursor.getString(2)) == 1) {
                favButton.setVisibility(View.INVISIBLE);
                unfavButton.setVisibility(View.VISIBLE);
            } else {
                favButton.setVisibility(View.VISIBLE);
                unfavButton.setVisibility(View.INVISIBLE);
            }

            //Set title and shloka text, converting line breaks to <br> tags
            shlokaTitle = cursor.getString(1);
            shlokaText = cursor.getString(4);
            // Worked example: "a<br/>\nb" becomes "a<br><br>\nb", then "a<br><br><br>b", and the
            // last replace collapses it to "a<br><br>b". So a tag followed by a newline yields one
            // blank line, not two.
            shlokaText = shlokaText.replaceAll("<br/>", "<br><br>");
            shlokaText = shlokaText.replaceAll("\n", "<br>");
            shlokaText = shlokaText.replaceAll("<br><br><br>", "<br><br>");

            titleView.setText(cursor.getString(1));
            textView.setText(Html.fromHtml(shlokaText));

            // Any later call leaves position alone, so taps keep control of it.
            firstLoad = false;
        }
    }

    /**
     * Reverse of markFavourite. It writes '0' for the current row's _id and shows favButton again.
     */
    private void unmarkFavourite()
    {
        String cmd = "";

        switch (chapterNumber){
            case 1:
                cmd = "UPDATE content SET isFav = '0' WHERE _id=" + Integer.parseInt(cursor.getString(0));
                break;
            case 2:
                cmd = "UPDATE content SET isFav = '0' WHERE _id=" + Integer.parseInt(cursor.getString(0));
                break;
        }

        favDatabase.execSQL(cmd);

        Toast.makeText(this, "Removed from Favourite", Toast.LENGTH_SHORT).show();

        favButton.setVisibility(View.VISIBLE);
        unfavButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs the same selection as loadShloka on its own cursor, used only for its size. It closes
     * that cursor right away, and the size is kept in totalCount.
     */
    private void queryCount()
    {
        String sqlText = "";

        switch (categoryId) {
            case 1:
                sqlText = "SELECT * FROM content where isFav='1' order by _id";
                listCursor = favDatabase.rawQuery(sqlText, null);
                break;

            case 2:
                // This counts every search match, the same rows loadShloka loads. The result
                // becomes shlokaCount.
                sqlText = "SELECT * FROM content where quote like ?;";
                listCursor = favDatabase.rawQuery(sqlText, new String[]{"%" + searchText + "%"});
                break;
        }

        totalCount = listCursor.getCount();
        listCursor.close();
    }

    /**
     * Requests a new interstitial. A successful load stores it in interstitialAd for
     * showInterstitialAd. A failed load sets the field to null, so the next show attempt only
     * logs.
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

    /**
     * Opens the named database file in app-private storage, creating it if it does not exist yet.
     */
    private void openDatabase()
    {
       favDatabase = openOrCreateDatabase("lifehacks.avi", MODE_PRIVATE, null);

    }

    /**
     * Re-renders whatever row the cursor now points to. It applies the same line-break rewriting
     * as loadShloka and resets the favourite buttons from that row's flag.
     */
    private void refreshShlokaView() {
        // Column 4 is the text and column 1 is the title, the same layout loadShloka reads.
        //Set title and shloka text, converting line breaks to <br> tags
        shlokaTitle = cursor.getString(1);
        shlokaText = cursor.getString(4);
        shlokaText = shlokaText.replaceAll("<br/>", "<br><br>");
        shlokaText = shlokaText.replaceAll("\n", "<br>");
        shlokaText = shlokaText.replaceAll("<br><br><br>", "<br><br>");
        textView.setText(Html.fromHtml(shlokaText));

        titleView.setText(cursor.getString(1));

        if (Integer.parseInt(cursor.getString(2)) == 1) {
            favButton.setVisibility(View.INVISIBLE);
            unfavButton.setVisibility(View.VISIBLE);
        } else {
            favButton.setVisibility(View.VISIBLE);
            unfavButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called after each successful move. For example, position 3 of 5 gives "निबंध 3 / 5".
     * Scrolling to 0,0 makes a newly shown essay start at its top, not at the old scroll offset.
     */
    private void updateHeader() {

        headerView.setTypeface(hindiFont);
        counterView.setText("निबंध " + position + " / " + shlokaCount);
        counterView.setTypeface(contentTypeface);
        hiddenView.setTypeface(hindiFont);
        textView.setTypeface(contentTypeface);
        titleView.setTypeface(contentTypeface);
        subtitleView.setTypeface(hindiFont);
        hiddenView.setVisibility(View.GONE);
        scrollView.scrollTo(0, 0);
    }

    /**
     * With shlokaCount 5, position 1 hides prev only, position 5 hides next only, and positions 2
     * to 4 show both.
     */
    private void updateNavButtons()  {
        if (position == 1) {
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        } else if (position == shlokaCount) {
            nextButton.setVisibility(View.INVISIBLE);
            prevButton.setVisibility(View.VISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }

        // This check has to come after the chain above. With a single row, the first branch would
        // otherwise leave next visible.
        if (position == 1 && position == shlokaCount) {
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        }
    }

    private void applyTextPreferences() {
        //Change font size
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The preference is stored as a string, so the default "22" parses to 22f. setTextSize
        // treats that number as sp.
        fontSize = Float.parseFloat(prefs.getString("shlokafontsizelist", "22"));
        textView.setTextSize(fontSize);
        titleView.setTextSize(fontSize);

        //Change font color
        fontColor = prefs.getString("shlokafontcolorlist", "#003956");
        // Color.parseColor needs a string such as "#003956". The same color goes to both the body
        // and the title.
        textView.setTextColor(Color.parseColor(fontColor));
        titleView.setTextColor(Color.parseColor(fontColor));
    }

    // Shows an interstitial if one is loaded, otherwise logs a message.
    public void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Sizes the ll container to the visible height. For example, a 1920 px display with a 63 px
     * status bar gives 1857. When the status_bar_height resource is not found, getIdentifier
     * returns 0 and the full height is used.
     */
    public void fitLayoutToScreen() {
        //Calculate the screen height
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenHeight = metrics.heightPixels;

        //Calculate the status bar height
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        //Assign the screen height minus the status bar to the linear layout
        LinearLayout container = (LinearLayout) findViewById(R.id.ll);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = screenHeight - statusBarHeight;
        container.setLayoutParams(params);
    }

    public void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.show();
    }

    //<editor-fold desc="Button Actions">
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextBtn:
                // shlokaNumber and position advance together. The cursor only moves when the new
                // position is still within shlokaCount, otherwise position is clamped back.
                shlokaNumber = shlokaNumber + 1;
                position = position + 1;

                if (position <= shlokaCount) {
                    cursor.moveToNext();
                    updateHeader();
                    refreshShlokaView();

                } else {
                    position = shlokaCount;
                }

                // Every prev or next tap counts here, even one that was clamped at either end.
                // With adInterval 20, the 20th tap shows the interstitial and resets the counter.
                adCounter = adCounter + 1;
                if (adCounter >= adInterval){
                    showInterstitialAd();
                    adCounter = 0;
                }
                break;
            case R.id.prevBtn:
                position = position - 1;
                shlokaNumber = shlokaNumber - 1;

                // Position 0 would mean stepping before the first row, so position is reset to 1
                // and the cursor is not moved.
                if (position > 0) {
                    cursor.moveToPrevious();
                    updateHeader();
                    refreshShlokaView();

                } else {
                    position = 1;
                }

                adCounter = adCounter + 1;
                if (adCounter >= adInterval){
                    showInterstitialAd();
                    adCounter = 0;
                }

                break;

            // Fav, menu, list and share actions return early, so only prev and next reach
            // updateNavButtons.
            case R.id.unfavBtn:
                unmarkFavourite();
                return;
            case R.id.favBtn:
                markFavourite();
                return;

            case R.id.menuBtn:
                invalidateOptionsMenu();
                openOptionsMenu();
                return;

            case R.id.shareBtn:
                Intent intent = new Intent(this, ShareVia.class);
                Bundle b = new Bundle();

                // The shared text is the title, a blank line, the rendered body (plain text,
                // without HTML tags), another blank line, and a promotional line. ShareVia
                // receives it under the "SMSData" key.
                shareText = "";
                shareText += titleView.getText().toString() + "\n\n";
                shareText += textView.getText().toString() + "\n\n";
                shareText += "...More Hindi Essays. Download Now Free!! https://play.google.com/store/apps/details?id=nornedor.HindiNibandh";

                b.putString("SMSData", shareText);
                intent.putExtras(b);
                startActivity(intent);
                return;

            case R.id.listBtn:
                // FLAG_ACTIVITY_CLEAR_TOP means that if a FavList is already in the task, the
                // activities above it are finished and that FavList is reused. ChapterNumber is
                // always 1 here.
                Intent listIntent = new Intent(this, FavList.class);
                Bundle bundle = new Bundle();
                listIntent.putExtra("clearCache", true);
                listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle.putInt("ChapterNumber", 1);
                listIntent.putExtras(bundle);
                startActivity(listIntent);
                return;

            default:
                return;
        }

        updateNavButtons();
    }
    //</editor-fold>

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while an essay is being read.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_isfavdetail);

        scrollView = (ScrollView) findViewById(R.id.scroll);

        // Create a new ad view.
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        // Add the AdView to the view hierarchy.
        LinearLayout layout = (LinearLayout) findViewById(R.id.banner_container);
        layout.addView(bannerAd);

        // Load the banner, then keep a separate request for the interstitial
        AdRequest bannerRequest = new AdRequest.Builder()
                .build();

        bannerAd.loadAd(bannerRequest);

        // bannerRequest is used only by the banner. The field gets its own request for
        // loadInterstitialAd.
        this.adRequest = new AdRequest.Builder().build();

        loadInterstitialAd();

        // A search text is read only for categoryId 2, because only the search query uses it.
        extras = getIntent().getExtras();
        chapterNumber = extras.getInt("ChapterNumber");
        totalShlokas = extras.getInt("TotalShlokas");
        chapterName = extras.getString("ChapterName");
        shlokaNumber = extras.getInt("ShlokaNumber");
        sectionNumber = extras.getInt("SectionNumber");
        categoryId = extras.getInt("CategoryID");

        if (categoryId == 2) {
            searchText = extras.getString("SearchTxt");
        }

        // Both typefaces load the same asset, but they are applied to different views in
        // updateHeader.
        hindiFont = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");
        contentTypeface = Typeface.createFromAsset(getAssets(), "MANGAL.TTF");

        sectionIds = new int[sectionCount];

        headerView = (TextView) findViewById(R.id.headerTxt);
        counterView = (TextView) findViewById(R.id.counterTxt);
        textView = (TextView) findViewById(R.id.textView);
        titleView = (TextView) findViewById(R.id.titleTxt);
        subtitleView = (TextView) findViewById(R.id.subTitleTxt);
        hiddenView = (TextView) findViewById(R.id.hiddenTxt);

        prevButton = (ImageButton) findViewById(R.id.prevBtn);
        nextButton = (ImageButton) findViewById(R.id.nextBtn);
        menuButton = (ImageButton) findViewById(R.id.menuBtn);
        listButton = (ImageButton) findViewById(R.id.listBtn);
        shareButton = (ImageButton) findViewById(R.id.shareBtn);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        favButton = (ImageButton) findViewById(R.id.favBtn);
        unfavButton = (ImageButton) findViewById(R.id.unfavBtn);

        favButton.setOnClickListener(this);
        unfavButton.setOnClickListener(this);

        // Order matters: the database must be open before either query runs, and loadShloka needs
        // the buttons and text views found above.
        openDatabase();
        queryCount();
        loadShloka();

        // updateHeader shows position, which loadShloka computed, against this count.
        shlokaCount = totalCount;

        //Update the header counter and typefaces
        updateHeader();

        //Update the previous / next navigation buttons
        if (shlokaNumber != 1) {
            updateNavButtons();
        }

        //Update the font size and color
        applyTextPreferences();
        // Runs after the view tree has been inflated, because it resizes the ll container from
        // that tree.
        fitLayoutToScreen();
    }

    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // The shared cursor is closed before the database that it reads from.
        cursor.close();
        favDatabase.close();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses and resumes the banner together with the activity's own lifecycle.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }

        //Reload the interstitial ad

        loadInterstitialAd();

        // Re-reads the font size and color so that changes made in the settings take effect on
        // return.
        applyTextPreferences();
    }
}
