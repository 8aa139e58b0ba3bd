/*
 * Opens every screen that carries ads, checks that its banner view was added, then asks each one
 * for an interstitial. No interstitial loads under the test host, so every request must log the
 * not-ready message under the tag TAG, six in all.
 */
package nornedor.HindiNibandh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import app.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The ad view must be the first child of the given container; the container id differs from
     * screen to screen, so each caller passes its own.
     */
    private static Activity open(Class<? extends Activity> screen, Intent intent, int adContainer) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertTrue(((LinearLayout) activity.findViewById(adContainer)).getChildAt(0) instanceof AdView);
        return activity;
    }

    @Test
    public void screensAddTheirBannerAndFindNoInterstitialReady() throws Exception {
        // Marking row 2 as a favourite gives the favourites list and the favourites reader a row
        // to show instead of their empty alert.
        TestSupport.installDatabase().execSQL("UPDATE content SET isFav = '1' WHERE _id = 2");
        ((KahaniList) open(KahaniList.class, TestSupport.list(KahaniList.class), R.id.adContainer))
                .showInterstitialAd();
        ((FavList) open(FavList.class, TestSupport.list(FavList.class), R.id.adLayout)).showInterstitialAd();
        ((SearchActivity) open(SearchActivity.class, null, R.id.adContainer)).showInterstitialAd();
        ((ShlokaDetail) open(ShlokaDetail.class, TestSupport.reader(ShlokaDetail.class, 1, 2, null),
                R.id.bannerLayout)).showInterstitial();
        ((isFavDetail) open(isFavDetail.class, TestSupport.reader(isFavDetail.class, 1, 2, null),
                R.id.banner_container)).showInterstitialAd();
        ((SearchResultDetail) open(SearchResultDetail.class,
                TestSupport.reader(SearchResultDetail.class, 2, 2, "मेरा"), R.id.adLayout)).showInterstitial();

        assertEquals(6, ShadowLog.getLogsForTag("TAG").stream()
                .filter(log -> log.msg.equals("The interstitial ad wasn't ready yet.")).count());
    }
}
