package com.liquid.box;

import static org.junit.Assert.fail;

import com.callevex.video.home.HomeActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import app.core.AccountManager;

/**
 * AppTest with waits that let frames run: a pending view traversal holds the main looper behind
 * a sync barrier until the clock moves, so answers from the server replacement wait for it.
 */
public abstract class FlowTest extends AppTest {

    @Override
    protected HomeActivity launch() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> AccountManager.getInstance().isLoggedIn());
        idle(300);
        return controller.get();
    }

    /** Runs the main looper a frame at a time until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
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
        fail("condition not met in time");
    }
}
