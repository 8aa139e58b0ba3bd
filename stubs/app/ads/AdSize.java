// Stand-in for the ad SDK's banner size; ads are a service this project does not rebuild.
package app.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
