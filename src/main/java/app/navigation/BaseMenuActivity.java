/*
 * Removes the window title and handles the options menu for activities that extend this class.
 * Most menu items build an Intent inside the switch and share one startActivity call after it; the
 * store, resume and default cases act on their own and return early. resumeLastRead reads a number
 * saved in the private file chapternumber and opens ShlokaDetail at that entry, using the fields
 * as its working state.
 */
package app.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import nornedor.HindiNibandh.FavList;
import nornedor.HindiNibandh.R;
import nornedor.HindiNibandh.SearchActivity;
import nornedor.HindiNibandh.ShlokaDetail;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class BaseMenuActivity extends Activity {

    FileInputStream inputStream = null;
    StringBuffer contentBuffer;
    byte [] readBuffer;
    Intent detailIntent;
    Bundle detailExtras;
    String lastReadText;
    int lastReadNumber;
    String fileName = "chapternumber";

    /**
     * Starts the intent and reports whether any activity accepted it, so the store case can try a
     * second URI instead of failing with ActivityNotFoundException.
     */
    private boolean startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
            return true;
        }
        catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * A missing file, or a saved value of zero or less, ends with a toast rather than navigation.
     */
    private void resumeLastRead() {

        try {
            inputStream = openFileInput(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // No file yet means nothing has been read.
            Toast.makeText(BaseMenuActivity.this,
                    "Last read Question not found.", Toast.LENGTH_SHORT).show();
            return;
        }
        contentBuffer = new StringBuffer();
        readBuffer = new byte[1024];

        // Reads in 1024-byte chunks until read returns -1; an IOException is only logged, and
        // parsing continues with whatever was gathered.
        try {
            while (inputStream.read(readBuffer) != -1) {
                contentBuffer.append(new String(readBuffer));
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // trim() strips the zero bytes left in the unused end of the buffer, so a file holding 12
        // yields 12 rather than 12 followed by padding.
        lastReadText = contentBuffer.toString().trim();

        lastReadNumber = Integer.parseInt(lastReadText);
        if (lastReadNumber > 0) {

            // Category, chapter and FromFav are fixed and only ShlokaNumber comes from the file;
            // CLEAR_TOP clears activities stacked above an existing ShlokaDetail instead of piling
            // up copies.
            detailIntent = new Intent(BaseMenuActivity.this, ShlokaDetail.class);
            detailExtras = new Bundle();
            detailIntent.putExtra("clearCache", true);
            detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailExtras.putInt("CategoryID", 1);
            detailExtras.putInt("FromFav", 0);
            detailExtras.putInt("ChapterNumber", 1);
            detailExtras.putInt("ShlokaNumber", lastReadNumber);
            detailIntent.putExtras(detailExtras);

            startActivity(detailIntent);

        }
        else {
            Toast.makeText(BaseMenuActivity.this,
                    "Last read Question not found.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is added, so subclasses have to
        // call setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Every path returns false, leaving the platform's normal handling of the selection to
        // continue.
        switch (item.getItemId()) {
            case R.id.menu_about:
                intent = new Intent("nornedor.HindiNibandh.ABOUTAPP");
                break;
            case R.id.menu_setting:
                intent = new Intent("nornedor.HindiNibandh.PREFS");
                break;
 
            case R.id.menu_colour:
                intent = new Intent("nornedor.HindiNibandh.PREFSCOLOUR");
                break;
 
            case R.id.menu_share:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Hindi Nibandh");
                intent.putExtra(Intent.EXTRA_TEXT, "Hundreds of Hindi Nibandh [Hindi Essays]. Download Now Free!!! https://play.google.com/store/apps/details?id=nornedor.HindiNibandh");
                // The chooser makes the system ask which app receives the share text each time.
                intent = Intent.createChooser(intent, "Share via");
                break;
 
            case R.id.menu_search_menu:
                intent = new Intent(this, SearchActivity.class);
                break;
            case R.id.menu_favourites:

                // This activity finishes before the list starts, so back from the favourites list
                // does not return to it.
                this.finish();
                intent = new Intent(this, FavList.class);
                Bundle bundle = new Bundle();
                bundle.putInt("ChapterNumber", 1);
                intent.putExtra("clearCache", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);

                break;

            case R.id.menu_market:
                // Tries the store app through the market: scheme first, then the same intent with
                // an https page; only when neither has a handler does the toast appear.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=nornedor.HindiNibandh"));
                if (startActivitySafely(intent)) {
                    return false;
                }
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=nornedor.HindiNibandh"));
                if (startActivitySafely(intent)) {
                    return false;
                }
                Toast.makeText(this, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT)
                        .show();
                return false;

            case R.id.menu_resume:
                // resumeLastRead starts its own activity or shows a toast, so this case skips the
                // shared startActivity below.
                resumeLastRead();

                return false;

            default:
                return false;
        }
        startActivity(intent);
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
