package app.core;

import android.os.SystemClock;

/**
 * Debounce: true means the click came within 500 ms of the last accepted one and is ignored.
 */
public class ClickUtils {

    private static final long INTERVAL = 500;
    private static long lastClickTime;
    private static int lastViewId;

    public static boolean isFastClick() {
        return isFastClick(0);
    }

    public static boolean isFastClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = viewId == lastViewId && now - lastClickTime < INTERVAL;
        if (!fast) {
            lastClickTime = now;
            lastViewId = viewId;
        }
        return fast;
    }
}
