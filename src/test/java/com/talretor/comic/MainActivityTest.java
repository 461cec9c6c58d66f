/*
 * Robolectric tests that drive mainActivity and check what it does over time. Before each test the
 * activity is launched through `Start.launch`, and its web view and banner are taken from
 * `Start.root`. Tests then advance the main looper with `idle` so delayed tasks fire. Results are
 * read back through Robolectric's shadows of dialogs, logs, toasts and the location manager. The
 * two push tests relaunch the activity with the JVM's HTTP proxy pointed at a loopback
 * `PushServer`, so the registration POST lands there.
 */
package com.talretor.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.talretor.model.animal.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import push.PushServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * All three are replaced in start() and again in restart(), so they always refer to the most
     * recently launched activity.
     */
    private ActivityController<mainActivity> controller;
    private mainActivity app;
    private ViewGroup root;

    @Before
    public void start() throws Exception {
        controller = Start.launch();
        app = controller.get();
        root = Start.root(app);
    }

    /**
     * Advances the paused main looper's virtual clock and runs tasks due by then; no real time
     * passes.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startShowsSplashThenPageFullscreen() {
        assertEquals("file:///android_asset/www/index.html",
                shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());
        assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        Dialog splash = ShadowDialog.getLatestDialog();
        // Together with the next idle this pins the splash dismissal to exactly 3000 ms: still
        // showing at 2999, gone at 3000.
        idle(2999);
        assertTrue(splash.isShowing());
        idle(1);
        assertFalse(splash.isShowing());
    }

    @Test
    public void bannerWaitsThenShowsAdAfterTenSeconds() {
        ViewGroup banner = (ViewGroup) root.getChildAt(1);
        TextView waiting = (TextView) banner.getChildAt(0);
        assertEquals(app.getString(R.string.waiting), waiting.getText().toString());
        idle(9999);
        // Nothing is logged under AdView before 10000 ms; that tag is where AdView writes each ad
        // request.
        assertTrue(ShadowLog.getLogsForTag("AdView").isEmpty());
        idle(1);
        // No location fix has been simulated yet, so the request carries a null location.
        assertEquals("ad request, location null", ShadowLog.getLogsForTag("AdView").get(0).msg);
        // The waiting text is removed and only the ad view remains in the banner.
        assertEquals(-1, banner.indexOfChild(waiting));
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void locationUpdateToastsAndRequestsAdThere() {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(48.2);
        // simulateLocation passes the fix to the registered listeners; idle(0) then runs anything
        // they posted to the main thread.
        shadowOf((LocationManager) app.getSystemService(mainActivity.LOCATION_SERVICE)).simulateLocation(here);
        idle(0);
        assertEquals("location changed", ShadowToast.getTextOfLatestToast());
        String request = ShadowLog.getLogsForTag("AdView").get(0).msg;
        // AdView logs the request's Location text, which includes the latitude, so 48.2 shows that
        // the new fix was attached.
        assertTrue(request, request.contains("48.2"));
    }

    private void assertBanner(int width, int height, String action) {
        // The action is built from a fixed prefix plus the suffix, e.g. "SHOW_BANNER" gives
        // com.talretor.comic.action.SHOW_BANNER; idle(0) delivers it.
        app.sendBroadcast(new Intent("com.talretor.comic.action." + action));
        idle(0);
        View banner = root.getChildAt(1);
        assertEquals(width, banner.getLayoutParams().width);
        assertEquals(height, banner.getLayoutParams().height);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerHidesAndShowsByBroadcastWhileResumed() {
        int width = app.getResources().getDisplayMetrics().widthPixels;
        assertBanner(0, 0, "HIDE_BANNER");
        // An unknown action leaves the hidden 0×0 banner unchanged.
        assertBanner(0, 0, "OTHER");
        assertBanner(width, 100, "SHOW_BANNER");
        controller.pause();
        // After pause, a hide broadcast no longer changes the banner, so it keeps the size it had
        // while resumed.
        assertBanner(width, 100, "HIDE_BANNER");
    }

    private void restart(int pushPort) throws Exception {
        // These system properties route HttpURLConnection requests through the loopback server;
        // the request path it sees is still /index.php.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(pushPort));
        // The old activity is torn down before the new launch, so only the new one registers using
        // the proxy just set.
        controller.pause().stop().destroy();
        controller = Start.launch();
        app = controller.get();
        idle(0);
    }

    @Test
    public void pushRegistrationReachesServerOnce() throws Exception {
        String regId = GCMRegistrar.getRegistrationId(app);
        // The first launch already holds a non-empty id but is not yet marked as registered on the
        // server.
        assertNotEquals("", regId);
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
        PushServer server = new PushServer(0);
        try {
            // Port 0 asks the OS for a free port; the actual port is read back from the bound
            // server.
            restart(server.server.getAddress().getPort());
            // Set equality proves exactly one (package name, regId) pair reached the server.
            assertEquals(Collections.singleton(Arrays.asList(app.getPackageName(), regId)), server.devices);
            assertTrue(GCMRegistrar.isRegisteredOnServer(app));
            assertEquals(app.getString(R.string.server_registered), ShadowToast.getTextOfLatestToast());
            assertEquals(2, ShadowToast.shownToastCount());
            // A second launch against the same server keeps the stored id; a single log entry
            // under the GCMDemo tag across both launches shows only one registration ran.
            restart(server.server.getAddress().getPort());
            assertEquals(regId, GCMRegistrar.getRegistrationId(app));
            assertEquals(1, ShadowLog.getLogsForTag("GCMDemo").size());
        } finally {
            // Frees the port even when an assertion above fails.
            server.server.stop(0);
        }
    }

    @Test
    public void failedPushRegistrationDropsGcmId() throws Exception {
        PushServer closed = new PushServer(0);
        // Stopping the server right away leaves a known port with nothing listening, so every
        // attempt is refused. With the real backoff, the three attempts take about 3 s.
        closed.server.stop(0);
        restart(closed.server.getAddress().getPort());
        // After the failed attempts the stored GCM id has been removed, so the getter falls back
        // to "".
        assertEquals("", GCMRegistrar.getRegistrationId(app));
        assertEquals(app.getString(R.string.server_register_error, 3), ShadowToast.getTextOfLatestToast());
    }
}
