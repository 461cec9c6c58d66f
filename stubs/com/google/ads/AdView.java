/*
 * Stand-in for the legacy AdMob SDK's AdView (not served by any registry; the ad service is not
 * rebuilt): it logs each request and answers it with a plain placeholder ad.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final TextView placeholder;
    private AdListener listener;

    /**
     * Size and publisherId are ignored here; the real AdView sizes itself by AdSize.
     */
    public AdView(Activity activity, AdSize size, String publisherId) {
        super(activity);
        placeholder = new TextView(activity);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.rgb(255, 150, 0));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.d("AdView", "ad request, location " + request.location);
        if (placeholder.getParent() == null) {
            addView(placeholder);
        }
        if (listener != null) {
            listener.onReceiveAd(this);
        }
    }

    public void destroy() {
        listener = null;
    }
}
