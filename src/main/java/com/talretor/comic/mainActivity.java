/*
 * Hosts a Cordova web page from the app's assets, registers the device for GCM push messages, and
 * shows an AdMob banner below the page. onCreate runs GCM registration, which also registers the
 * receiver that toasts pushed messages. It then builds the banner with a placeholder text,
 * requests network location updates, and schedules a first ad load after ten seconds. Each
 * location update reloads the ad with that location. While the activity is resumed, a second
 * receiver resizes the banner on show/hide broadcasts. onDestroy undoes the receiver, location,
 * handler and ad setup made in onCreate.
 */
package com.talretor.comic;

import static com.talretor.model.animal.CommonUtilities.DISPLAY_MESSAGE_ACTION;
import static com.talretor.model.animal.CommonUtilities.EXTRA_MESSAGE;
import static com.talretor.model.animal.CommonUtilities.SENDER_ID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talretor.model.animal.R;
import com.talretor.model.animal.ServerUtilities;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.gcm.GCMRegistrar;

import org.apache.cordova.DroidGap;
import org.apache.cordova.api.LOG;

public class mainActivity extends DroidGap implements LocationListener,
        AdListener {
    /**
     * Static so other classes can read the package name; CommonUtilities.APP_ID copies this value
     * when that class is first initialized.
     */
    public static String PACKAGE_NAME;
    private AdView adView;
    /**
     * Pixel size saved in onCreate so enableAd can restore the banner after disableAd collapses
     * it.
     */
    private int adHeight;
    private int adWidth;
    private BroadcastReceiver mReceiver;
    /**
     * Placeholder shown inside the banner until the first ad arrives, then removed in onReceiveAd.
     */
    TextView valueTV;
    /**
     * Runs the delayed first ad load; its pending callbacks are cleared in onDestroy.
     */
    private Handler mHandler = new Handler();

    // Create a broadcast receiver to get message and show on screen
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Assumes the broadcast carries extras, as CommonUtilities.displayMessage does by
            // always putting EXTRA_MESSAGE.
            String newMessage = intent.getExtras().getString(EXTRA_MESSAGE);
            Toast.makeText(getApplicationContext(), newMessage, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Throws with the error_config string formatted with the given name, so a missing setting is
     * reported by name.
     */
    private void checkNotNull(Object reference, String name) {
        if (reference == null) {
            throw new NullPointerException(
                    getString(R.string.error_config, name));
        }
    }

    private void GCMRegister(){
        // Make sure the device has the proper dependencies.
        checkNotNull(SENDER_ID, "SENDER_ID");
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        // Messages broadcast by CommonUtilities.displayMessage arrive on this action; this
        // receiver is registered here and unregistered in onDestroy.
        registerReceiver(mHandleMessageReceiver, new IntentFilter(
                DISPLAY_MESSAGE_ACTION));
        // An empty id means the device has no GCM registration yet.
        final String regId = GCMRegistrar.getRegistrationId(this);
        if (regId.equals("")) {
            // Automatically registers application on startup.
            GCMRegistrar.register(this, SENDER_ID);
        } else {
            // Device is already registered on GCM, check server.
            if (GCMRegistrar.isRegisteredOnServer(this)) {
                // Skips registration.
            } else {
                // Try to register again, but not in the UI thread.
                final Context context = this;
                // Held in a field so the running task stays reachable; onPostExecute clears it
                // once the task ends.
                mRegisterTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Runs on the background thread, keeping the server call off the UI
                        // thread.
                        boolean registered = ServerUtilities.register(context,
                                regId);
                        // At this point all attempts to register with the app
                        // server failed, so we need to unregister the device
                        // from GCM - the app will try to register again when
                        // it is restarted.
                        if (!registered) {
                            GCMRegistrar.unregister(context);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mRegisterTask = null;
                    }

                };
                mRegisterTask.execute(null, null, null);
            }
        }
    }
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The DroidGap setup runs first; the property calls and the root layout used below depend
        // on it.
        super.onCreate(savedInstanceState);
        // gets app's package name
        PACKAGE_NAME = getPackageName();
        // setup gcm notification.
        GCMRegister();
        // hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // A page that has not loaded within 30000 ms counts as timed out.
        super.setIntegerProperty("loadUrlTimeoutValue", 30000);
        super.setIntegerProperty("splashscreen", R.drawable.splash);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Converts the banner's 50 dp height to pixels, e.g. density 1.5 gives 75 px and density
        // 2.0 gives 100 px.
        int adHeight = Math.round(50 * metrics.density);

        // The banner spans the full screen width in pixels.
        int adWidth = metrics.widthPixels;
        AdSize adsize = AdSize.BANNER; // 50 dp height
        adView = new AdView(this, adsize, getString(R.string.admod_publish_id));

        valueTV = new TextView(this);
        valueTV.setText(getString(R.string.waiting));
        valueTV.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        valueTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        adView.addView(valueTV);
        adView.setLayoutParams(new LinearLayout.LayoutParams(adWidth, adHeight));
        // The locals shadow the fields, so the fields are copied here for enableAd.
        this.adHeight = adHeight;
        this.adWidth = adWidth;
        // set ad listener
        adView.setAdListener(this);
        // add banner to view
        // The banner is appended after the web view in the root layout, so it sits below the page.
        root.addView(adView);
        root.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        ((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 0, 0, this);
        // The second argument is how long, in milliseconds, the splash screen stays up.
        super.loadUrl("file:///android_asset/www/index.html", 3000);
        // The first ad request carries no location and fires after 10*1000 = 10000 ms. A location
        // update that arrives earlier loads an ad sooner.
        mHandler.postDelayed(new Runnable(){
           public void run(){
               // load ad after 10s
               doAdMob(null);
           }

        }, 10*1000);
    }

    /**
     * A null location sends a plain request with no location set.
     */
    private void doAdMob(Location loc){
        AdRequest req = new AdRequest();
        if (loc !=null)
            req.setLocation(loc);
        adView.loadAd(req);
    }
    @Override
    public void onLocationChanged(Location location) {
        // Shows a toast on every update from the network provider.
        Toast.makeText(getApplicationContext(), "location changed",
                Toast.LENGTH_SHORT).show();
        doAdMob(location);
    }

    @Override
    public void onProviderDisabled(String provider) {
        // do nothing
    }

    @Override
    public void onProviderEnabled(String provider) {
        // do nothing
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // do nothing
    }


    /**
     * The empty callbacks below only satisfy AdListener; only onReceiveAd acts.
     */
    @Override
    public void onDismissScreen(Ad ad) {
    }

    @Override
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
    }

    @Override
    public void onLeaveApplication(Ad ad) {
    }

    @Override
    public void onPresentScreen(Ad ad) {
    }

    @Override
    public void onReceiveAd(Ad ad) {
        // Drops the waiting text so the loaded ad shows alone.
        adView.removeView(valueTV);
    }

    private void enableAd(){
        Log.i("enableAd", "Receiver ENABLE_AD");
        // Restores the size saved in onCreate.
        adView.setLayoutParams(new LinearLayout.LayoutParams(this.adWidth, this.adHeight));
    }

    private void disableAd(){
        Log.i("disableAd", "Receiver DISABLE_AD");
        // A 0×0 size hides the banner while leaving it in the layout, so enableAd can show it
        // again.
        adView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Both actions go to one receiver. A new receiver is made on each resume and unregistered
        // in onPause, so the registrations stay paired.
        IntentFilter filter = new IntentFilter("com.talretor.comic.action.HIDE_BANNER");
        IntentFilter filter2 = new IntentFilter("com.talretor.comic.action.SHOW_BANNER");
        // add banner show/hide support

        mReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Any other action is ignored.
                if (action.equals("com.talretor.comic.action.SHOW_BANNER")){
                    enableAd();
                }else if (action.equals("com.talretor.comic.action.HIDE_BANNER")){
                    disableAd();
                }
            }};

        registerReceiver(mReceiver, filter);
        registerReceiver(mReceiver, filter2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister banner show/hide receiver
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in GCMRegister during onCreate.
        unregisterReceiver(mHandleMessageReceiver);
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        // A null token removes all pending callbacks, including the delayed ad load, so it cannot
        // run after adView is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        adView.destroy();
    }

    /**
     * Set only while a server re-registration is running; null otherwise.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;

    @Override
    public Context getContext() {
        LOG.d(TAG, "This will be deprecated December 2012");
        // Returns the activity itself as the context.
        return this;
    }
}
