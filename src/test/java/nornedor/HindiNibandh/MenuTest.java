/*
 * Drives the options menus of the essay list and the reader through Robolectric. It covers the
 * item counts, exit, about, search, favourites, settings, the store, sharing the app and resuming
 * at the saved position. It also shows that a saved text size and colour reach screens built
 * later, and starts the remaining declared screens once.
 */
package nornedor.HindiNibandh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void installDatabase() throws Exception {
        TestSupport.installDatabase();
    }

    private static KahaniList essayList() {
        return Robolectric.buildActivity(KahaniList.class, TestSupport.list(KahaniList.class)).setup().get();
    }

    private static ShlokaDetail reader() {
        return Robolectric.buildActivity(ShlokaDetail.class,
                TestSupport.reader(ShlokaDetail.class, 1, 1, null)).setup().get();
    }

    /**
     * Clicks a menu item and pops the intent it started, or null if none was started.
     */
    private static Intent choose(Activity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the screen that Android resolves the menu's action to. */
    private static <T extends Activity> T resolve(Intent action, Class<T> screen) {
        assertEquals(screen.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(action, 0).activityInfo.name);
        return Robolectric.buildActivity(screen, action).setup().get();
    }

    /**
     * Overwrites the chapternumber file in private mode 0; the resume item reads its position from
     * that file.
     */
    private static void writePosition(String position) throws Exception {
        FileOutputStream out = TestSupport.context().openFileOutput("chapternumber", 0);
        out.write(position.getBytes());
        out.close();
    }

    @Test
    public void menusListEachItemOnceAndExitCloses() {
        RoboMenu menu = new RoboMenu(TestSupport.context());
        KahaniList list = essayList();
        list.onCreateOptionsMenu(menu);
        // The list's menu has nine items, one more than the reader's eight, and exit is among
        // them; an item added twice would raise these counts.
        assertEquals(9, menu.size());
        assertNotNull(menu.findItem(R.id.menu_exit));

        RoboMenu baseMenu = new RoboMenu(TestSupport.context());
        reader().onCreateOptionsMenu(baseMenu);
        assertEquals(8, baseMenu.size());

        // Exit finishes the activity instead of starting another screen.
        shadowOf(list).clickMenuItem(R.id.menu_exit);
        assertTrue(list.isFinishing());
    }

    @Test
    public void menuOpensScreensAndSharesTheApp() {
        ShlokaDetail reader = reader();
        // The about item starts an implicit intent; the package manager must resolve it to
        // AboutApp, which is then opened with it.
        resolve(choose(reader, R.id.menu_about), AboutApp.class);
        assertEquals(SearchActivity.class.getName(),
                choose(reader, R.id.menu_search_menu).getComponent().getClassName());
        // Share starts a chooser; the text to share sits inside the chooser's EXTRA_INTENT and
        // carries the app's store id.
        Intent share = choose(reader, R.id.menu_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=nornedor.HindiNibandh"));

        assertEquals(FavList.class.getName(), choose(reader, R.id.menu_favourites).getComponent().getClassName());
        // The favourites item starts FavList and also finishes the reader.
        assertTrue(reader.isFinishing());
    }

    @Test
    public void rateOpensTheStoreOrToasts() {
        ShlokaDetail reader = reader();
        // With activity checks off, the store intent is recorded even though nothing handles
        // market URIs.
        assertEquals("market://details?id=nornedor.HindiNibandh", choose(reader, R.id.menu_market).getDataString());

        // With checks on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so the menu takes its toast branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(reader).clickMenuItem(R.id.menu_market);
        assertEquals("Could not open Android market, please install the market app.",
                ShadowToast.getTextOfLatestToast());
    }

    private static String resumeToast(Activity activity) {
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.menu_resume);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void resumeOpensTheLastEssayRead() throws Exception {
        KahaniList list = essayList();
        // With no position file, both the list and the search screen give the toast, and a stored
        // 0 also counts as no position.
        assertEquals("Last read Question not found.", resumeToast(list));
        assertEquals("Last read Question not found.",
                resumeToast(Robolectric.buildActivity(SearchActivity.class).setup().get()));
        writePosition("0");
        assertEquals("Last read Question not found.", resumeToast(list));

        // Any stored position above 0 opens the reader at that essay, here 4.
        writePosition("4");
        Intent resume = choose(list, R.id.menu_resume);
        assertEquals(ShlokaDetail.class.getName(), resume.getComponent().getClassName());
        assertEquals(4, resume.getIntExtra("ShlokaNumber", 0));
    }

    @Test
    public void settingsChangeTheTextOfListsAndReaders() {
        KahaniList list = essayList();
        PreferenceActivity size = resolve(choose(list, R.id.menu_setting), Prefs.class);
        ((ListPreference) size.findPreference("shlokafontsizelist")).setValue("30");
        PreferenceActivity colour = resolve(choose(list, R.id.menu_colour), PrefsColor.class);
        ((ListPreference) colour.findPreference("shlokafontcolorlist")).setValue("#8B0000");
        // On the colour screen, the view with id 1 is a button that closes it.
        colour.findViewById(1).performClick();
        assertTrue(colour.isFinishing());

        TextView body = reader().findViewById(R.id.BodyView);
        assertEquals(30f, body.getTextSize(), 0.01f);
        // #8B0000 comes back with full alpha, as 0xFF8B0000.
        assertEquals(0xFF8B0000, body.getCurrentTextColor());
        // A newly built essay list must apply the same size and colour to its row buttons.
        Button row = (Button) ((LinearLayout) essayList().findViewById(R.id.listContainer)).getChildAt(0);
        assertEquals(30f, row.getTextSize(), 0.01f);
        assertEquals(0xFF8B0000, row.getCurrentTextColor());
    }

    @Test
    public void aboutScreensAndDeclaredComponentsStart() {
        for (Class<? extends Activity> about : java.util.Arrays.asList(AboutApp.class, AboutUs.class)) {
            TextView text = Robolectric.buildActivity(about).setup().get().findViewById(R.id.about_shloka);
            assertEquals(TestSupport.context().getString(R.string.about_text), text.getText().toString());
        }
        RoboMenu menu = new RoboMenu(TestSupport.context());
        Robolectric.buildActivity(MainActivity.class).setup().get().onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.menu_exit));
        Robolectric.buildActivity(GotoBookmark.class).setup();
        // The manifest names TrackingClass as the application class, so Robolectric builds the
        // test application from it.
        assertTrue(RuntimeEnvironment.getApplication() instanceof TrackingClass);
    }
}
