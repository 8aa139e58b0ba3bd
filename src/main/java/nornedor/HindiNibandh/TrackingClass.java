/*
 * Empty Application subclass that adds no state or behaviour of its own.
 */
package nornedor.HindiNibandh;

import android.app.Application;

public class TrackingClass extends Application {
}
