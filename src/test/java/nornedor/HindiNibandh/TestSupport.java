/*
 * Gives the screen tests the test application context, a copy of the bundled essay database with
 * optional extra rows, and intents built with the extras the screens exchange. installDatabase
 * must run before addEssays, which needs its returned handle. reader and list add "clearCache" to
 * every intent they build.
 */
package nornedor.HindiNibandh;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import navigation.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;

/** Installs the bundled database and builds the intents the screens send one another. */
final class TestSupport {

    private TestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SQLiteDatabase installDatabase() throws Exception {
        // The copy runs before the open, and both use the same file name. Opening first would make
        // openOrCreateDatabase create an empty file under that name.
        new DatabaseHelper(context(), "lifehacks.avi").copyDatabase();
        return context().openOrCreateDatabase("lifehacks.avi", Context.MODE_PRIVATE, null);
    }

    /** Adds essays numbered after the bundled ones, each titled with the given word. */
    static void addEssays(SQLiteDatabase db, int count, String titleWord) {
        // For count 2 and the word "Test", this inserts titles "Test 0" and "Test 1" with bodies
        // "body 0" and "body 1", each marked '0' in isFav and flag. A count of zero or less
        // inserts nothing. The values are bound as arguments, so the word needs no quoting.
        for (int i = 0; i < count; i++) {
            db.execSQL("INSERT INTO content (quote, isFav, flag, body) VALUES (?, '0', '0', ?)",
                    new Object[] {titleWord + " " + i, "body " + i});
        }
    }

    /** The extras the essay list, the favourites list and the search send to their readers. */
    static Intent reader(Class<?> reader, int categoryId, int shlokaNumber, String searchText) {
        Bundle extras = new Bundle();
        extras.putInt("CategoryID", categoryId);
        // The chapter is fixed at 1 whatever the caller passes.
        extras.putInt("ChapterNumber", 1);
        extras.putInt("ShlokaNumber", shlokaNumber);
        // With a null search text the key is left out, not stored as null.
        if (searchText != null) {
            extras.putString("SearchTxt", searchText);
        }
        return new Intent(context(), reader).putExtra("clearCache", true).putExtras(extras);
    }

    /** The intent that Splash and the menus send to the lists. */
    static Intent list(Class<?> list) {
        return new Intent(context(), list).putExtra("clearCache", true).putExtra("ChapterNumber", 1);
    }
}
