/*
 * Declares an empty activity with only Activity's default behaviour.
 */
package nornedor.HindiNibandh;

import android.app.Activity;

public class GotoBookmark extends Activity {
}
