// Stand-in for the ad SDK's load error; ads are a service this project does not rebuild.
package app.ads;

public final class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
