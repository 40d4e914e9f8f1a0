package app.core;

import static org.junit.Assert.assertTrue;

import com.callevex.video.home.HomeActivity;
import com.liquid.box.AppTest;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * AppTest whose waits let time pass: a layout pending on the paused Choreographer holds back the
 * main looper's plain messages (the network answers among them) until a frame runs.
 */
public abstract class LiveAppTest extends AppTest {

    @Override
    protected HomeActivity launch() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> AccountManager.getInstance().isLoggedIn());
        idle(300);
        return controller.get();
    }

    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(20);
            LockSupport.parkNanos(10_000_000);
        }
        assertTrue(condition.getAsBoolean());
    }
}
