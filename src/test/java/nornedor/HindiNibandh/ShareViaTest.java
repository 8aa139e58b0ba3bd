/*
 * Opens the ShareVia activity three times with the same Hindi text in the "SMSData" extra and
 * checks its three buttons. Share must start a chooser that wraps an intent carrying that text.
 * Copy must put the text on the clipboard, show a toast and finish. Close must only finish.
 */
package nornedor.HindiNibandh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareViaTest {

    /**
     * setup() runs the activity through create, start and resume, so its buttons exist before a
     * click. Each case calls this again because copy and close finish the instance they act on.
     */
    private static ShareVia open() {
        Intent intent = new Intent(TestSupport.context(), ShareVia.class).putExtra("SMSData", "समय का महत्व");
        return Robolectric.buildActivity(ShareVia.class, intent).setup().get();
    }

    @Test
    public void shareCopyAndClose() {
        ShareVia dialog = open();
        dialog.findViewById(R.id.shareViaButton).performClick();
        // The Robolectric shadow records started intents instead of launching them, so the chooser
        // can be read back here.
        Intent chooser = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent as its EXTRA_INTENT, and the text is checked
        // there rather than on the chooser.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("समय का महत्व", share.getStringExtra(Intent.EXTRA_TEXT));

        dialog = open();
        dialog.findViewById(R.id.copyButton).performClick();
        ClipboardManager clipboard = (ClipboardManager) dialog.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("समय का महत्व", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to Clipboard", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isFinishing());

        dialog = open();
        dialog.findViewById(R.id.closeButton).performClick();
        assertTrue(dialog.isFinishing());
    }
}
