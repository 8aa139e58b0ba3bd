/*
 * Extends BaseMenuActivity with its own menu handling: an exit case finishes the screen, and
 * favourites opens without finishing this activity first. Its startActivitySafely and
 * resumeLastRead are separate copies, because the parent's are private, and its suffixed fields
 * are distinct from the parent's, so an edit to one copy never reaches the other. resumeLastRead
 * reads the number saved in the private file chapternumber and opens ShlokaDetail at that entry.
 */
package app.navigation;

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

public abstract class LastReadMenuActivity extends BaseMenuActivity {

    FileInputStream inputStream2 = null;
    StringBuffer contentBuffer2;
    byte [] readBuffer2;
    Intent detailIntent2;
    Bundle detailExtras2;
    String lastReadText2;
    int shlokaNumber;
    String fileName2 = "chapternumber";

    /**
     * Returns false instead of throwing when nothing handles the intent, which drives the
     * store-to-web fallback.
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
     * No file, or a stored value of zero or below, gives a toast instead of opening the detail
     * screen.
     */
    private void resumeLastRead() {

        try {
            inputStream2 = openFileInput(fileName2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // No file yet means nothing has been read.
            Toast.makeText(LastReadMenuActivity.this,
                    "Last read Question not found.", Toast.LENGTH_SHORT).show();
            return;
        }
        contentBuffer2 = new StringBuffer();
        readBuffer2 = new byte[1024];

        try {
            // Chunks of up to 1024 bytes are appended until end of file; read errors are logged
            // and the gathered text is still parsed.
            while (inputStream2.read(readBuffer2) != -1) {
                contentBuffer2.append(new String(readBuffer2));
            }
            inputStream2.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // trim() drops the zero bytes padding the buffer's unused tail, so a file containing 7
        // parses as 7.
        lastReadText2 = contentBuffer2.toString().trim();

        shlokaNumber = Integer.parseInt(lastReadText2);
        if (shlokaNumber > 0) {

            // Only ShlokaNumber varies; category, chapter and FromFav stay fixed, and CLEAR_TOP
            // clears activities above an existing ShlokaDetail.
            detailIntent2 = new Intent(LastReadMenuActivity.this, ShlokaDetail.class);
            detailExtras2 = new Bundle();
            detailIntent2.putExtra("clearCache", true);
            detailIntent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailExtras2.putInt("CategoryID", 1);
            detailExtras2.putInt("FromFav", 0);
            detailExtras2.putInt("ChapterNumber", 1);
            detailExtras2.putInt("ShlokaNumber", shlokaNumber);
            detailIntent2.putExtras(detailExtras2);

            startActivity(detailIntent2);

        }
        else {
            Toast.makeText(LastReadMenuActivity.this,
                    "Last read Question not found.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // super here is BaseMenuActivity's version, which has already inflated R.menu.menu into
        // this menu before menu2 is added.
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Cases that break share the startActivity call below; all return false so normal menu
        // processing continues.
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
                intent = Intent.createChooser(intent, "Share via");
                break;
            case R.id.menu_exit:
                // Exit only finishes this screen, so it returns before the shared startActivity.
                this.finish();
                return false;
            case R.id.menu_search_menu:
                intent = new Intent(this, SearchActivity.class);
                break;
            case R.id.menu_favourites:


                // Unlike the parent, this screen stays in the back stack beneath the favourites
                // list.
                intent = new Intent(this, FavList.class);
                Bundle bundle = new Bundle();
                bundle.putInt("ChapterNumber", 1);
                intent.putExtra("clearCache", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);

                break;

            case R.id.menu_market:
                // The https page is tried only when no app handles the market: URI, and the toast
                // appears only when both fail.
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
                // resumeLastRead navigates or shows a toast itself, so nothing is left for the
                // shared start call.
                resumeLastRead();

                return false;

            default:
                return false;
        }
        startActivity(intent);
        return false;
    }
}
