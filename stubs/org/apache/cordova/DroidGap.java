/*
 * Stand-in for Apache Cordova 2's DroidGap, which no registry serves: a plain host activity with
 * only the members that mainActivity uses.
 */
package org.apache.cordova;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.HashMap;

public class DroidGap extends Activity {
    public static String TAG = "DroidGap";

    protected LinearLayout root;
    private WebView appView;
    private final HashMap<String, Integer> properties = new HashMap<String, Integer>();
    private final Handler handler = new Handler();
    private boolean loaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        appView = new WebView(this);
        appView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loaded = true;
            }
        });
        root.addView(appView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    public void setIntegerProperty(String name, int value) {
        properties.put(name, value);
    }

    /** Shows "splashscreen" for time ms, loads url, stops it after "loadUrlTimeoutValue" ms. */
    public void loadUrl(String url, int time) {
        final Dialog splash = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
        View image = new View(this);
        // An unset "splashscreen" or "loadUrlTimeoutValue" property unboxes null and throws here,
        // whereas Cordova's DroidGap falls back to defaults.
        image.setBackgroundResource(properties.get("splashscreen"));
        splash.setContentView(image);
        splash.show();
        handler.postDelayed(splash::dismiss, time);
        loaded = false;
        appView.loadUrl(url);
        handler.postDelayed(() -> {
            if (!loaded) {
                appView.stopLoading();
            }
        }, properties.get("loadUrlTimeoutValue"));
    }

    public Context getContext() {
        return this;
    }
}
