// Stand-in for the ad SDK's interstitial: it reaches no network, so every load fails.
package interstitial;

import android.app.Activity;
import android.content.Context;

import app.ads.AdError;
import app.ads.AdRequest;

public final class InterstitialAd {

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
            InterstitialAdLoadCallback callback) {
        // Fails inside load itself, whereas the SDK reports later.
        callback.onAdFailedToLoad(new AdError());
    }

    public void show(Activity activity) {
    }
}
