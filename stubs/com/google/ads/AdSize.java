/* Stand-in for the legacy AdMob SDK's AdSize (not served by any registry). */
package com.google.ads;

public enum AdSize {
    BANNER
}
