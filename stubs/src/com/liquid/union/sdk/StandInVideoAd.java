// Stand-in for what the Liquid union SDK's reward and full-screen video ads report about themselves.
package com.liquid.union.sdk;

import android.os.Handler;
import android.os.Looper;

abstract class StandInVideoAd {

    private final int slotId;

    StandInVideoAd(int slotId) {
        this.slotId = slotId;
    }

    public String source() {
        return "stub";
    }

    public String getCpm() {
        return "0";
    }

    public String getId() {
        return String.valueOf(slotId);
    }

    public boolean isClose() {
        return false;
    }

    public boolean isApp() {
        return false;
    }

    /** Reports show, complete, reward verified and close on the main looper, in that order. */
    static void play(Runnable show, Runnable complete, Runnable reward, Runnable close) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(show);
        handler.post(complete);
        handler.post(reward);
        handler.post(close);
    }
}
