/*
 * Holds one integer resource identifier, set in a static initializer.
 */
package app.ads;

public abstract class ResourceIds {

    public static final int resourceId;

    static {
        resourceId = 2131165271;
    }
}
