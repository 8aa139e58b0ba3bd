// Stand-in for the ad SDK's load error; ads are a service this project does not rebuild.
package app.ads;

/**
 * Holds no code or message, unlike the SDK's error.
 */
public final class AdError {
}
