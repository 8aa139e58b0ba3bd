/*
 * Holds two integer resource identifiers, each set once in a static initializer.
 */
package app.resources;

public abstract class ResourceIdPairs {

    public static final int firstResourceId;

    public static final int secondResourceId;

    static {
        firstResourceId = 2131165283;
        secondResourceId = 2131165284;
    }
}
