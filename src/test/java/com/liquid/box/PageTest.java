package com.liquid.box;

import com.callevex.video.home.HomeActivity;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.junit.Before;
import org.robolectric.Robolectric;

import app.core.AccountManager;
import app.core.ClickUtils;
import app.core.DialogHelper;

/**
 * AppTest's start with a wait that lets frames pass: with the Choreographer paused, a scheduled
 * layout pass holds back the answers the network threads post until the clock moves.
 */
public abstract class PageTest extends AppTest {

    /** The clock starts again each test, so the last click of the one before would read as too fast. */
    @Before
    public void resetClickTime() throws Exception {
        staticField(ClickUtils.class, "lastClickTime").set(null, 0L);
    }

    protected HomeActivity start() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> AccountManager.getInstance().isLoggedIn());
        idle(300);
        return controller.get();
    }

    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            idle(16);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Assert.fail("condition not met in time");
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
        await(done::get);
    }
}
