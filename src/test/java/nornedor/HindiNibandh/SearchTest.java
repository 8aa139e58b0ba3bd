/*
 * Adds sixty essays whose titles contain "जल" and drives the search screen. Matches are listed
 * fifty at a time after a toast with their count. A tap opens SearchResultDetail and a long press
 * shares the row label. The tests also cover short queries, misses, loading the rest when the list
 * scrolls to its end, and how often a search asks for an interstitial.
 */
package nornedor.HindiNibandh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SearchActivity search;

    @Before
    public void openSearch() throws Exception {
        // Together with the bundled "जल का महत्व", 61 titles contain "जल", while only 3 contain
        // "महत्व".
        TestSupport.addEssays(TestSupport.installDatabase(), 60, "जल");
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private LinearLayout results() {
        return search.findViewById(R.id.listContainer);
    }

    /**
     * Types the query into pageInput and presses jumpGo, then runs whatever that posted to the
     * main looper before the asserts.
     */
    private void search(String text) {
        ((EditText) search.findViewById(R.id.pageInput)).setText(text);
        search.findViewById(R.id.jumpGo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger held on the row past the long-press timeout, then lifted. */
    private static void pressAndHold(View row) {
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling for twice the long-press timeout lets the pending long-press callback fire while
        // the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2L * ViewConfiguration.getLongPressTimeout()));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void matchesAreListedAndOpenTheirReader() {
        search("महत्व");

        assertEquals("Found 3 Questions with महत्व", ShadowToast.getTextOfLatestToast());
        assertEquals(3, results().getChildCount());
        Button first = (Button) results().getChildAt(0);
        assertEquals("1. समय का महत्व", first.getText().toString());

        first.performClick();
        Intent reader = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultDetail.class.getName(), reader.getComponent().getClassName());
        // Rows are numbered from 1 but pass the essay _id, 4, together with category 2 and the
        // query, so the reader steps through the same matches.
        assertEquals(4, reader.getIntExtra("ShlokaNumber", 0));
        assertEquals(2, reader.getIntExtra("CategoryID", 0));
        assertEquals("महत्व", reader.getStringExtra("SearchTxt"));

        pressAndHold(first);
        Intent share = shadowOf(search).getNextStartedActivity();
        assertEquals(ShareVia.class.getName(), share.getComponent().getClassName());
        assertEquals("1. समय का महत्व", share.getStringExtra("SMSData"));
        // The long press must start only the share screen; lifting the finger afterwards opens no
        // reader.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void shortQueryAndNoMatchAreReported() {
        // The query is trimmed before its length is checked, so " a " counts as one character and
        // lists nothing.
        search(" a ");
        assertEquals("Minimum 2 characters are required for search", ShadowToast.getTextOfLatestToast());
        assertEquals(0, results().getChildCount());

        search("कंप्यूटर");
        assertEquals("No records found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void scrollingLoadsTheNextFiftyMatches() {
        search("जल");
        assertEquals(50, results().getChildCount());

        View list = search.findViewById(R.id.firstPageScrollView);
        list.scrollTo(0, results().getHeight());
        // What the window does when the list scrolls.
        ReflectionHelpers.callInstanceMethod(list.getViewTreeObserver(), "dispatchOnScrollChanged");

        // The first 50 of the 61 matches were shown, and the scroll adds the remaining 11, ending
        // with added essay 59.
        assertEquals(61, results().getChildCount());
        assertEquals("61. जल 59", ((Button) results().getChildAt(60)).getText().toString());
    }

    @Test
    public void everyThirdSearchTriesTheInterstitial() {
        for (int i = 0; i < 5; i++) {
            search("महत्व");
        }
        // Five searches must try the interstitial exactly twice; no ad is loaded, so each try logs
        // the not-ready message.
        assertEquals(2, ShadowLog.getLogsForTag("TAG").stream()
                .filter(log -> log.msg.equals("The interstitial ad wasn't ready yet.")).count());
    }
}
