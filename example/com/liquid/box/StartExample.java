/*
 * Runs the app's home screen in Robolectric against a local AppServer, waits for the first page to
 * load, then prints the visible texts and saves a PNG of the window. The server's address is put
 * into the "appbox.base.url" system property before the activity is built, so requests made during
 * setup already go to it. The server is stopped in finally, even when rendering or writing fails.
 * printTexts walks the window's view tree recursively.
 */
package com.liquid.box;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callevex.video.home.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import appserver.AppServer;

/**
 * The start: Robolectric is the Android host. Starts the server replacement, points the app at it,
 * launches HomeActivity, lets the first page load, prints the texts on screen and writes
 * target/screenshots/home.png. Run with -Dreview=true for the review setting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        // Frame callbacks then run only as the loop below moves the main looper's clock forward.
        ShadowChoreographer.setPaused(true);
        // Boolean.getBoolean reads the "review" system property and is false when it is absent.
        AppServer server = AppServer.start(0, Boolean.getBoolean("review"));
        System.setProperty("appbox.base.url", server.baseUrl());
        try {
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
            // Each of the 40 rounds sleeps 50 ms of real time, so background threads can finish,
            // then runs 50 ms of main-looper time. Together that is about 2 s of each, and
            // callbacks posted by those threads get run.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            View root = controller.get().getWindow().getDecorView();
            printTexts(root);
            // createBitmap throws on a zero width or height, so the decor view must already be
            // laid out by setup and the idling above.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screenshots/home.png");
            // The mkdirs result is ignored; if the directory cannot be made, FileOutputStream
            // throws instead.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Visits parents before children and children in index order. A view that is not shown or has
     * no visible rect is skipped together with its whole subtree.
     */
    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // TextViews with empty text are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
