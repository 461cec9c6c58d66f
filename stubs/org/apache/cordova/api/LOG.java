/* Stand-in for Apache Cordova 2's LOG, which no registry serves: writes to android.util.Log. */
package org.apache.cordova.api;

import android.util.Log;

public class LOG {
    public static void d(String tag, String s) {
        // Always logs, unlike Cordova's LOG, which drops debug lines unless its log level allows
        // them.
        Log.d(tag, s);
    }
}
