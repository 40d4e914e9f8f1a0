package com.liquid.box;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.callevex.video.home.HomeActivity;
import com.liquid.adx.sdk.tracker.ReportHandler;
import com.liquid.box.fragment.BaseFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import app.core.AccountManager;
import app.core.AppConfig;
import app.core.ClickUtils;
import app.core.DialogHelper;
import app.core.EventPoster;
import app.core.TabIndexManager;
import appserver.AppServer;

/**
 * Shared test steps: a fresh server replacement per test, the app pointed at it, the process-wide
 * state of the app reset as a new process would have it, HomeActivity launched from the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    protected AppServer server;
    protected ActivityController<HomeActivity> controller;

    protected boolean review() {
        return false;
    }

    @Before
    public void startServer() throws Exception {
        // Frames run only as the tests let time pass, so endless animations cannot hold idle().
        ShadowChoreographer.setPaused(true);
        server = AppServer.start(0, review());
        System.setProperty("appbox.base.url", server.baseUrl());
        TabIndexManager.tabItems.clear();
        ((AtomicBoolean) staticField(TabIndexManager.class, "isLoading").get(null)).set(false);
        staticField(AccountManager.class, "instance").set(null, null);
        AppConfig.reviewing = 0;
        ReportHandler.clear();
        // A new process: no click yet (the test clock starts again at each test).
        staticField(ClickUtils.class, "lastClickTime").set(null, 0L);
        staticField(ClickUtils.class, "lastViewId").set(null, 0);
    }

    @After
    public void stopServer() {
        ShadowChoreographer.setPaused(false);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    protected static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Launches the app's start and waits for the account. */
    protected HomeActivity launch() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil(() -> AccountManager.getInstance().isLoggedIn());
        idle(300);
        return controller.get();
    }

    /**
     * Runs the main looper until the condition holds, giving the network threads time. Time passes
     * in frame-sized steps: a layout waiting for its frame holds back the looper's plain messages.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle(20);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** Lets time pass on the main looper (timers, delayed posts, animations). */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Answers a question through the app's reward request, as the answer page posts it. */
    protected static void answer(String vid, String name, boolean video) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "submit_answer");
        params.put("id", vid);
        params.put("answer", name);
        params.put("is_video", video);
        AtomicBoolean done = new AtomicBoolean();
        DialogHelper.postReward(params, new DialogHelper.ResponseCallback() {
            @Override
            public void onResult(String s) {
                done.set(true);
            }

            @Override
            public void onFailure() {
            }
        });
        waitUntil(done::get);
    }

    /** The page shown now. */
    protected Fragment page() {
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        throw new AssertionError("no page shown");
    }

    protected Fragment openTab(String key) {
        EventPoster.postMessage(key);
        idle(300);
        return page();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T find(int id) {
        View view = page().requireView().findViewById(id);
        assertNotNull(view);
        return (T) view;
    }

    protected static void click(View view) {
        idle(600);
        view.performClick();
        idle(300);
    }

    protected static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
