// Stand-in for the Liquid union ad SDK's entry point: a local slot-config answer and ads that "play" at once.
package com.liquid.union.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.liquid.adx.sdk.ad.AdxHelper;

public class AdUnionTool {

    /** Test switch: when false, initialize() answers onFailed() (no slot config to be had). */
    public static boolean configAvailable = true;
    /** Slot ids the config answer hands back; 0 tells the app to keep its own. */
    public static long configRewardSlotId = 0;
    public static long configFullScreenSlotId = 0;

    private static final AdUnionTool TOOL = new AdUnionTool();
    private final UnionAdManager adManager = new UnionAdManager();

    /** Answers the slot config on the main looper, as the SDK does after asking its server. */
    public static void initialize(Config config, AdxHelper.ConfigBack configBack) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (configAvailable) {
                configBack.onSuccess(true, configRewardSlotId, configFullScreenSlotId);
            } else {
                configBack.onFailed();
            }
        });
    }

    public static AdUnionTool getAdTool() {
        return TOOL;
    }

    public UnionAdManager getAdManager() {
        return adManager;
    }

    public static class UnionAdManager {

        /** A forced slot loads a full-screen video, any other a reward video; both load at once. */
        public void loadUnionVideoAd(UnionAdSlot slot,
                                     UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                     UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
            if (slot.isForce()) {
                fullScreenListener.onLoad(new UnionFullScreenVideoAd(slot.getSlotId()));
            } else {
                rewardListener.onLoad(new UnionRewardVideoAd(slot.getSlotId()));
            }
        }

        public void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
            listener.onLoad(new UnionSplashAd());
        }
    }

    /** The settings handed to initialize(); this stand-in needs none of them. */
    public static class Config {
    }

    public static class Builder {

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setAppKey(String network, String key) {
            return this;
        }

        public Builder setChannel(String channel) {
            return this;
        }

        public Builder setContext(Context context) {
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            return this;
        }

        public Config build() {
            return new Config();
        }
    }
}
