/* Stand-in for the legacy AdMob SDK's AdRequest (not served by any registry). */
package com.google.ads;

import android.location.Location;

public class AdRequest {
    public enum ErrorCode {
    }

    Location location;

    public AdRequest setLocation(Location location) {
        this.location = location;
        return this;
    }
}
