package app.core;

import android.app.Activity;

import cn.jzvd.Jzvd;

/**
 * Holds the app's own video while an ad plays, and lets it go on once the ad is closed.
 */
public class AdPlayGuard {

    public static void setPlaying(Activity activity, boolean playing) {
        if (activity == null) {
            return;
        }
        if (playing) {
            Jzvd.goOnPlayOnResume();
        } else {
            Jzvd.goOnPlayOnPause();
        }
    }
}
