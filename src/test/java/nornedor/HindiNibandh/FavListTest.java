/*
 * Marks rows as favourites through SQL and checks the favourites list. It shows an alert when none
 * are marked, and numbers rows by position while opening the reader with each row's own _id. The
 * tests also cover the bottom buttons and a resume that rebuilds the list from page 1.
 */
package nornedor.HindiNibandh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavListTest {

    /**
     * Kept so each test can mark favourites before the screen is built; the list only shows what
     * was marked before it was opened.
     */
    private SQLiteDatabase db;

    @Before
    public void installDatabase() throws Exception {
        db = TestSupport.installDatabase();
    }

    private FavList open() {
        return Robolectric.buildActivity(FavList.class, TestSupport.list(FavList.class)).setup().get();
    }

    @Test
    public void emptyListShowsTheAlert() {
        open();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Favourite List Empty", shadowOf(alert).getTitle().toString());
    }

    @Test
    public void favouritesAreListedAndOpenTheirReader() {
        db.execSQL("UPDATE content SET isFav = '1' WHERE _id IN (3, 6)");
        FavList list = open();
        LinearLayout rows = list.findViewById(R.id.test_layout);
        assertEquals(2, rows.getChildCount());
        // The label numbers the row within the favourites, 2, but the click below must pass its
        // _id, 6.
        assertEquals("2. जल का महत्व", ((Button) rows.getChildAt(1)).getText().toString());

        rows.getChildAt(1).performClick();
        Intent reader = shadowOf(list).getNextStartedActivity();
        assertEquals(isFavDetail.class.getName(), reader.getComponent().getClassName());
        assertEquals(6, reader.getIntExtra("ShlokaNumber", 0));

        // The home button here starts FavList itself, not the essay list.
        list.findViewById(R.id.home).performClick();
        assertEquals(FavList.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resumingOnTheSecondPageStartsAgainFromTheFirst() {
        TestSupport.addEssays(db, 60, "निबंध");
        // Marking all 66 rows gives two pages: 50 rows on the first and 16 on the second.
        db.execSQL("UPDATE content SET isFav = '1'");
        ActivityController<FavList> controller =
                Robolectric.buildActivity(FavList.class, TestSupport.list(FavList.class)).setup();
        FavList list = controller.get();
        list.findViewById(R.id.next).performClick();

        // After pause and resume the label is back on page 1 of 2, so one next must land on page 2
        // again, starting at row 51.
        controller.pause().resume();
        assertTrue(((TextView) list.findViewById(R.id.chapter_head)).getText().toString().endsWith("1 / 2"));
        list.findViewById(R.id.next).performClick();

        LinearLayout rows = list.findViewById(R.id.test_layout);
        assertEquals("51. निबंध 44", ((Button) rows.getChildAt(0)).getText().toString());
    }
}
