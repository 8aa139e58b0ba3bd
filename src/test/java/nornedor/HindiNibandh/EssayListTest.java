/*
 * Adds sixty essays to the six bundled ones, giving 66 rows, then drives the essay list. At fifty
 * rows a page that makes two pages, with 16 on the second. The tests step with the arrow buttons,
 * jump by typed page number and check its error toasts, and open the reader, search and favourites
 * screens.
 */
package nornedor.HindiNibandh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EssayListTest {

    private KahaniList list;

    @Before
    public void installDatabase() throws Exception {
        // The list is built only after the rows exist, because the first assertions already expect
        // 66 rows split into two pages.
        TestSupport.addEssays(TestSupport.installDatabase(), 60, "निबंध");
        list = Robolectric.buildActivity(KahaniList.class, TestSupport.list(KahaniList.class)).setup().get();
    }

    private LinearLayout rows() {
        return list.findViewById(R.id.listContainer);
    }

    private String label() {
        return ((TextView) list.findViewById(R.id.textPageNumber)).getText().toString();
    }

    private void jump(String page) {
        ((EditText) list.findViewById(R.id.pageInput)).setText(page);
        list.findViewById(R.id.jumpGo).performClick();
    }

    @Test
    public void listShowsFiftyEssaysAPageAndOpensOne() {
        assertTrue(label().endsWith("1 / 2"));
        assertEquals(50, rows().getChildCount());
        // Row buttons read "number. title". The second row is bundled essay 2, so clicking it must
        // pass ShlokaNumber 2 with CategoryID 1.
        Button second = (Button) rows().getChildAt(1);
        assertEquals("2. मेरा विद्यालय", second.getText().toString());

        second.performClick();

        Intent reader = shadowOf(list).getNextStartedActivity();
        assertEquals(ShlokaDetail.class.getName(), reader.getComponent().getClassName());
        assertEquals(2, reader.getIntExtra("ShlokaNumber", 0));
        assertEquals(1, reader.getIntExtra("CategoryID", 0));
    }

    @Test
    public void nextAndPrevStepThroughPages() {
        // The previous arrow is hidden on the first page, and the next arrow on the last.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.handPrev).getVisibility());
        list.findViewById(R.id.handNext).performClick();

        assertTrue(label().endsWith("2 / 2"));
        assertEquals(16, rows().getChildCount());
        // The six bundled rows come first, so row 51 is the 45th added essay, which the added
        // titles number from 0 as 44.
        assertEquals("51. निबंध 44", ((Button) rows().getChildAt(0)).getText().toString());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.handNext).getVisibility());

        list.findViewById(R.id.handPrev).performClick();

        assertTrue(label().endsWith("1 / 2"));
        assertEquals(50, rows().getChildCount());
        assertEquals("1. पर्यावरण प्रदूषण", ((Button) rows().getChildAt(0)).getText().toString());
    }

    @Test
    public void jumpChecksThePageNumber() {
        // Empty and blank input get one toast and non-numbers another. Both bounds are checked
        // against the page count of 2, and none of these five attempts moves off page 1.
        jump("");
        assertEquals("Please enter page number.", ShadowToast.getTextOfLatestToast());
        jump("x2");
        assertEquals("Please enter correct page number.", ShadowToast.getTextOfLatestToast());
        jump("3");
        assertEquals("Page Number can't be greater than 2", ShadowToast.getTextOfLatestToast());
        jump("0");
        assertEquals("Page Number can't be less than 1.", ShadowToast.getTextOfLatestToast());
        jump("   ");
        assertEquals("Please enter page number.", ShadowToast.getTextOfLatestToast());
        assertTrue(label().endsWith("1 / 2"));

        // Surrounding spaces are trimmed, so " 2 " reaches page 2, whose last row, at index 15, is
        // row 66.
        jump(" 2 ");

        assertTrue(label().endsWith("2 / 2"));
        assertEquals("66. निबंध 59", ((Button) rows().getChildAt(15)).getText().toString());
    }

    @Test
    public void bottomButtonsOpenSearchAndFavourites() {
        list.findViewById(R.id.handSearch).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        list.findViewById(R.id.handFav).performClick();
        Intent favourites = shadowOf(list).getNextStartedActivity();
        assertEquals(FavList.class.getName(), favourites.getComponent().getClassName());
        assertEquals(1, favourites.getIntExtra("ChapterNumber", 0));
    }
}
