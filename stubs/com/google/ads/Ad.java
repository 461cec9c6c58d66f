/* Stand-in for the legacy AdMob SDK's Ad (not served by any registry). */
package com.google.ads;

public interface Ad {
}
