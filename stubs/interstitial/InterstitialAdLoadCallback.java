// Stand-in for the ad SDK's interstitial load callback; ads are a service this project does not rebuild.
package interstitial;

import app.ads.AdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(AdError adError) {
    }
}
