// Stand-in for the ad SDK's request; ads are a service this project does not rebuild.
package app.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
