/*
 * Tests the three essay readers against the six bundled rows. The CategoryID extra picks the rows.
 * With 1 and no text, ShlokaDetail and SearchResultDetail step through the whole table and
 * isFavDetail through the favourites. With 2 and a search text, they step through matching titles
 * only. Each reader is checked for title, body, counter, stepping at both ends, toggling isFav in
 * the database, and the text it shares.
 */
package nornedor.HindiNibandh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    private SQLiteDatabase db;

    @Before
    public void installDatabase() throws Exception {
        db = TestSupport.installDatabase();
    }

    /**
     * Builds a reader from TestSupport's intent, which carries the category, the _id of the first
     * essay shown and an optional search text.
     */
    private static <T extends Activity> T open(Class<T> reader, int categoryId, int shlokaNumber, String searchText) {
        return Robolectric.buildActivity(reader,
                TestSupport.reader(reader, categoryId, shlokaNumber, searchText)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Reads isFav straight from the database, where it is stored as the text '1' or '0'.
     */
    private String isFav(int id) {
        Cursor cursor = db.rawQuery("SELECT isFav FROM content WHERE _id = ?", new String[] {String.valueOf(id)});
        cursor.moveToFirst();
        return cursor.getString(0);
    }

    /**
     * Clicks the button, pops the intent it started and checks its target; if nothing was started,
     * getComponent fails on null.
     */
    private static Intent started(Activity activity, int button, Class<?> screen) {
        click(activity, button);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String shared(Activity activity, int shareButton) {
        return started(activity, shareButton, ShareVia.class).getStringExtra("SMSData");
    }

    @Test
    public void essayReaderStepsFavouritesSharesAndRemembers() throws Exception {
        ShlokaDetail reader = open(ShlokaDetail.class, 1, 5, null);
        assertEquals("पुस्तकों का महत्व", text(reader, R.id.ShlokaTitle));
        assertTrue(text(reader, R.id.BodyView).startsWith("पुस्तकें हमारी सच्ची मित्र हैं।"));
        // The counter gives the position among all six essays, and essay 5 is the fifth.
        assertEquals("निबंध 5 / 6", text(reader, R.id.CounterLabel));

        click(reader, R.id.NextButton);
        assertEquals("जल का महत्व", text(reader, R.id.ShlokaTitle));
        assertEquals(View.INVISIBLE, visibility(reader, R.id.NextButton));
        // performClick also works on a hidden view, so this checks that the reader itself will not
        // step past essay 6.
        click(reader, R.id.NextButton);
        assertEquals("निबंध 6 / 6", text(reader, R.id.CounterLabel));
        click(reader, R.id.PreviousButton);
        assertEquals("निबंध 5 / 6", text(reader, R.id.CounterLabel));
        // Stepping writes the current essay number to chapternumber, the file the resume menu
        // reads.
        assertEquals("5", new String(Files.readAllBytes(reader.getFileStreamPath("chapternumber").toPath())));

        // The fav and unfav buttons swap visibility as isFav flips between '1' and '0' for the
        // shown row.
        click(reader, R.id.FavButton);
        assertEquals("1", isFav(5));
        assertEquals(View.VISIBLE, visibility(reader, R.id.UnFavButton));
        click(reader, R.id.UnFavButton);
        assertEquals("0", isFav(5));
        assertEquals(View.VISIBLE, visibility(reader, R.id.FavButton));

        String share = shared(reader, R.id.ShareButton);
        // The shared text is the title, a blank line, then the body.
        assertTrue(share.startsWith("पुस्तकों का महत्व\n\nपुस्तकें"));
        assertEquals(1, started(reader, R.id.HomeButton, KahaniList.class).getIntExtra("ChapterNumber", 0));
    }

    @Test
    public void favouritesReaderStepsThroughFavouritesOnly() {
        // With favourites 2, 4 and 5, essay 4 is favourite 2 of 3.
        db.execSQL("UPDATE content SET isFav = '1' WHERE _id IN (2, 4, 5)");
        // The single <br/> in this body must show as a blank line between the two parts.
        db.execSQL("UPDATE content SET body = 'पहला<br/>दूसरा' WHERE _id = 5");
        isFavDetail reader = open(isFavDetail.class, 1, 4, null);
        assertEquals("समय का महत्व", text(reader, R.id.titleTxt));
        assertEquals("निबंध 2 / 3", text(reader, R.id.counterTxt));
        assertEquals(View.VISIBLE, visibility(reader, R.id.unfavBtn));

        click(reader, R.id.nextBtn);
        assertEquals("पुस्तकों का महत्व", text(reader, R.id.titleTxt));
        assertEquals("पहला\n\nदूसरा", text(reader, R.id.textView));
        assertEquals("निबंध 3 / 3", text(reader, R.id.counterTxt));
        assertEquals(View.INVISIBLE, visibility(reader, R.id.nextBtn));
        click(reader, R.id.prevBtn);
        click(reader, R.id.prevBtn);
        assertEquals("मेरा विद्यालय", text(reader, R.id.titleTxt));
        assertEquals(View.INVISIBLE, visibility(reader, R.id.prevBtn));
        assertEquals(View.VISIBLE, visibility(reader, R.id.nextBtn));

        click(reader, R.id.unfavBtn);
        assertEquals("0", isFav(2));
        click(reader, R.id.favBtn);
        assertEquals("1", isFav(2));

        assertTrue(shared(reader, R.id.shareBtn).startsWith("मेरा विद्यालय\n\nमेरा विद्यालय शहर"));
        assertEquals(1, started(reader, R.id.listBtn, FavList.class).getIntExtra("ChapterNumber", 0));
    }

    @Test
    public void searchResultReaderStepsThroughMatches() {
        SearchResultDetail reader = open(SearchResultDetail.class, 2, 5, "महत्व");
        // Titles with "महत्व" are ids 4, 5 and 6, so starting at 5 gives 2 of 3; this reader puts
        // the title in contentTextView and the body in verseLabel.
        assertEquals("Question 2 of 3", text(reader, R.id.questionNumberTextView));
        assertEquals("पुस्तकों का महत्व", text(reader, R.id.contentTextView));
        assertTrue(text(reader, R.id.verseLabel).startsWith("पुस्तकें हमारी"));

        click(reader, R.id.nextButton);
        assertEquals("जल का महत्व", text(reader, R.id.contentTextView));
        assertEquals("Question 3 of 3", text(reader, R.id.questionNumberTextView));

        click(reader, R.id.addFavButton);
        assertEquals("1", isFav(6));
        assertEquals(View.VISIBLE, visibility(reader, R.id.deleteFavButton));
        click(reader, R.id.deleteFavButton);
        assertEquals("0", isFav(6));

        String share = shared(reader, R.id.shareButton);
        assertTrue(share.startsWith("जल का महत्व\n\nजल के बिना"));
        // Back finishes the reader instead of starting a list.
        click(reader, R.id.backButton);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void nextOnTheOnlyMatchStaysThere() {
        SearchResultDetail reader = open(SearchResultDetail.class, 2, 2, "विद्यालय");

        // With a single match, next has nowhere to go, so the counter and the title stay the same.
        click(reader, R.id.nextButton);

        assertEquals("Question 1 of 1", text(reader, R.id.questionNumberTextView));
        assertEquals("मेरा विद्यालय", text(reader, R.id.contentTextView));
    }

    @Test
    public void nextComesBackAfterSteppingToTheFirstOfTwo() {
        SearchResultDetail reader = open(SearchResultDetail.class, 2, 2, "मेरा");

        click(reader, R.id.nextButton);
        // "मेरा" matches ids 2 and 3. Next reaches 2 of 2 and hides itself, and previous must show
        // it again so the same step works twice.
        assertEquals(View.INVISIBLE, visibility(reader, R.id.nextButton));
        click(reader, R.id.previousButton);
        assertEquals("Question 1 of 2", text(reader, R.id.questionNumberTextView));
        assertEquals(View.VISIBLE, visibility(reader, R.id.nextButton));
        click(reader, R.id.nextButton);

        assertEquals("Question 2 of 2", text(reader, R.id.questionNumberTextView));
        assertEquals("मेरा प्रिय त्योहार दीपावली", text(reader, R.id.contentTextView));
    }

    @Test
    public void readersOverTheWholeTableOrASearchCountAndStepThroughEveryRow() {
        // With category 1 and no text, the search reader counts all six rows, so _id 3 is 3 of 6.
        SearchResultDetail essays = open(SearchResultDetail.class, 1, 3, null);
        assertEquals("Question 3 of 6", text(essays, R.id.questionNumberTextView));
        click(essays, R.id.nextButton);
        assertEquals("समय का महत्व", text(essays, R.id.contentTextView));

        // With category 2 and a text, the favourites reader steps through matches even though none
        // of them is a favourite.
        isFavDetail matches = open(isFavDetail.class, 2, 4, "महत्व");
        assertEquals("निबंध 1 / 3", text(matches, R.id.counterTxt));
        click(matches, R.id.nextBtn);
        assertEquals("पुस्तकों का महत्व", text(matches, R.id.titleTxt));
    }

    @Test
    public void favouritesReaderWithNoRowsOffersNoFavouriteButton() {
        // With no favourites at all, the reader shows the alert and hides both buttons, since
        // there is no row to mark.
        isFavDetail reader = open(isFavDetail.class, 1, 2, null);

        assertEquals("No records found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.INVISIBLE, visibility(reader, R.id.favBtn));
        assertEquals(View.INVISIBLE, visibility(reader, R.id.unfavBtn));
    }
}
