/*
 * Checks what Splash does at launch. A fresh install gets four position files holding "0", a
 * copied database, and only the essay list started. A relaunch keeps both the saved position and
 * the favourites. An older stored app version also starts UpdateDB, which then adds the update
 * rows.
 */
package nornedor.HindiNibandh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Starts Splash from the launcher intent and runs its delayed step at once. */
    private static Splash launch() throws Exception {
        Intent launch = TestSupport.context().getPackageManager()
                .getLaunchIntentForPackage(TestSupport.context().getPackageName());
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        splash.splashThread.interrupt();
        splash.splashThread.join();
        return splash;
    }

    /**
     * Reads a file from the app's private files directory as text; the screens keep positions such
     * as chapternumber there.
     */
    private static String read(String file) throws Exception {
        return new String(Files.readAllBytes(TestSupport.context().getFileStreamPath(file).toPath()));
    }

    @Test
    public void firstLaunchPreparesFilesInstallsDatabaseAndOpensEssayList() throws Exception {
        Splash splash = launch();

        for (String file : new String[] {"chapternumber", "chaptertitle", "shlokanum", "shlokaname"}) {
            assertEquals("0", read(file));
        }
        assertTrue(TestSupport.context().getDatabasePath("lifehacks.avi").exists());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(KahaniList.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("ChapterNumber", 0));
        // A second pop returning null shows that the essay list was the only screen started.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void relaunchKeepsPositionFileAndFavourites() throws Exception {
        launch();
        // Reading essay 3 stores 3 as the position, and the favourite button marks it, before
        // Splash runs again.
        ShlokaDetail reader = Robolectric.buildActivity(ShlokaDetail.class,
                TestSupport.reader(ShlokaDetail.class, 1, 3, null)).setup().get();
        reader.findViewById(R.id.FavButton).performClick();

        Splash splash = launch();

        // The relaunch leaves the position file alone instead of writing "0" as the first launch
        // did.
        assertEquals("3", read("chapternumber"));
        // The intent Splash started is reused with its extras but built as FavList, so the
        // favourite made above is the only row.
        FavList favourites = Robolectric.buildActivity(FavList.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        LinearLayout rows = favourites.findViewById(R.id.test_layout);
        assertEquals(1, rows.getChildCount());
        assertEquals("1. मेरा प्रिय त्योहार दीपावली", ((Button) rows.getChildAt(0)).getText().toString());
    }

    @Test
    public void olderDatabaseVersionStartsUpdate() throws Exception {
        SQLiteDatabase db = TestSupport.installDatabase();
        // Version 0 is below the newVersion of 1 that Splash passes on, which is what makes it
        // start the update.
        db.execSQL("UPDATE AppVersion SET ApplicationVersion = ?", new Object[] {0});

        Splash splash = launch();

        // Runs what the launch left queued on the main looper, so the toast has been shown before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Updating...", ShadowToast.getTextOfLatestToast());
        // The most recently started activity comes first.
        assertEquals(KahaniList.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Intent update = shadowOf(splash).getNextStartedActivity();
        assertEquals(UpdateDB.class.getName(), update.getComponent().getClassName());
        assertEquals(0, update.getIntExtra("currentVersion", -1));
        assertEquals(1, update.getIntExtra("newVersion", -1));

        ShadowToast.reset();
        Robolectric.buildActivity(UpdateDB.class, update).setup();
        assertEquals("Updating...", ShadowToast.getTextOfLatestToast());
        Cursor count = db.rawQuery("SELECT count(*) FROM content", null);
        count.moveToFirst();
        // The update rows are added to the six bundled ones, so the count is the length of
        // shlokas_update plus 6.
        assertEquals(TestSupport.context().getResources().getStringArray(R.array.shlokas_update).length + 6,
                count.getInt(0));
    }
}
