/*
 * Starts Splash from the launcher intent, waits for its thread, follows the intent it started into
 * the essay list, and prints the page label and every row label.
 */
package nornedor.HindiNibandh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the app as Android does, under Robolectric as the host, and
 * prints what the essay list shows. Named outside Surefire's patterns, so only that command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        // The thread is joined without an interrupt, so it runs its own wait to the end before the
        // started intent is read.
        splash.splashThread.join();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(KahaniList.class.getName(), next.getComponent().getClassName());
        KahaniList list = Robolectric.buildActivity(KahaniList.class, next).setup().get();
        System.out.println(((TextView) list.findViewById(R.id.textPageNumber)).getText());
        LinearLayout rows = list.findViewById(R.id.listContainer);
        // Each child of the list container is a Button whose text is a numbered essay title.
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println(((Button) rows.getChildAt(i)).getText());
        }
    }
}
