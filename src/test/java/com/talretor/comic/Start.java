/*
 * Test helpers shared with `MainActivityTest`, plus one test that shows the app start as a
 * picture. `launch` brings mainActivity up to resumed and then polls until its `mRegisterTask` is
 * gone. `root` finds the layout that holds the web view and the banner. The `start` test launches
 * twice with 11 s of virtual time each, and draws the window into target/screen.png. It then
 * prints the page URL and the last toast.
 */
package com.talretor.comic;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/** The app's start on its Robolectric host (see README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Creates, starts and resumes mainActivity, and waits for its push server registration. */
    static ActivityController<mainActivity> launch() throws InterruptedException {
        // setup() runs create, start, postCreate, resume and makes the activity visible.
        ActivityController<mainActivity> controller = Robolectric.buildActivity(mainActivity.class).setup();
        // Stops once mRegisterTask is null or after 200 rounds, about 10 s of real time; each
        // round sleeps for real and then runs pending main-looper tasks, so work posted back from
        // the registration can finish.
        for (int i = 0; controller.get().mRegisterTask != null && i < 200; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    /** DroidGap's root layout: the web view, then the banner. */
    static ViewGroup root(mainActivity app) {
        // The content frame's first child is the LinearLayout built in DroidGap.onCreate.
        return (ViewGroup) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void start() throws Exception {
        ActivityController<mainActivity> first = launch();
        // 11 s of virtual time passes both the 3 s splash and the 10 s ad delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        first.pause().stop().destroy();
        // The second launch finds the id stored by the first, as a restart of the app would.
        mainActivity app = launch().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        View window = app.getWindow().getDecorView();
        // NATIVE graphics mode is what makes draw() produce real pixels here.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The relative path is resolved against the working directory, so target/ must already
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("page: " + ((android.webkit.WebView) root(app).getChildAt(0)).getUrl());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
