/*
 * Wraps the ad union SDK for the app. initSdk configures the SDK with per-network keys, channel,
 * context and device id, then replaces the reward and full-screen slot ids with ids from the
 * server config, or from a locally stored config when that request fails. showRewardVideo checks a
 * cap of 100 counted ads and then calls loadRewardVideo, which loads a video, shows it on the top
 * activity and reports each lifecycle step to TrackerReporter and to the caller's RewardCallback.
 * loadSplashAd renders a splash ad into a given container with a per-slot timeout. The slot ids
 * are static and shared, so ids applied by initSdk are used by every later load that reads them.
 */
package app.core;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.appbox.baseutils.GlobalConfig;
import com.liquid.adx.sdk.AdTool;
import com.liquid.adx.sdk.ad.AdxHelper;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.union.sdk.AdUnionTool;
import com.liquid.union.sdk.UnionAdSlot;
import com.liquid.union.sdk.UnionFeedAd;
import com.liquid.union.sdk.UnionFullScreenVideoAd;
import com.liquid.union.sdk.UnionRewardVideoAd;
import com.liquid.union.sdk.UnionSplashAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdManager {

    /**
     * Reward and full-screen slot ids. initSdk's callbacks overwrite both at runtime, so read them
     * when needed rather than copying them before init finishes.
     */
    public static int rewardSlotId = 1572100;
    public static int fullScreenSlotId = 1572102;

    public static int feedSlotId = 1574000;
    public static int splashSlotId = 1573100;//开屏
    public static int fallbackSlotId = 1572102;

    private static String logTag = "AdManager";
    private static AdManager instance;

    /**
     * Returns the current value, which may already be the server or stored id applied in initSdk.
     */
    public static int getRewardSlotId() {
        return rewardSlotId;
    }

    public static int getFullScreenSlotId() {
        return fullScreenSlotId;
    }

    public static int getSplashSlotId() {
        return splashSlotId;
    }

    private static int maxRetry = 3;

    private List<UnionFeedAd> feedAds = new ArrayList<>();

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static AdManager getInstance() {

        if(instance == null) {
            instance = new AdManager();
        }

        return instance;
    }

    /**
     * Clears the cached feed ads, then initializes the SDK. Until one of the ConfigBack methods
     * below runs, the static default slot ids stay in effect.
     */
    public void initSdk() {
        feedAds.clear();
        AdUnionTool.initialize(new AdUnionTool.Builder()
                .setDebug(false)
                .setAppKey("tt", PrivacyUrls.getTtAppKey())
                .setAppKey("gdt", PrivacyUrls.getGdtAppKey())
                .setAppKey("ks", PrivacyUrls.getKsAppKey())
                .setChannel(GlobalConfig.getInstance().getChannel())
                .setContext(BaseApplication.getContext())
                .setDeviceId(GlobalConfig.getInstance().getDeviceId())
                .setBaseUrl("vendor.example")
                .build(), new AdxHelper.ConfigBack() {
            @Override
            public void onSuccess(boolean b, long newRewardId, long newFullScreenId) {
                // A zero id means keep the current one. For example, with newRewardId 0 and a
                // non-zero full-screen id on the first init, the reward slot stays 1572100 and
                // only the full-screen id changes.
                if(newRewardId == 0) {
                    newRewardId = rewardSlotId;
                }

                if(newFullScreenId == 0) {
                    newFullScreenId = fullScreenSlotId;
                }
                // The long to int cast keeps only the low 32 bits, so ids are expected to fit in
                // an int.
                rewardSlotId = (int) newRewardId;
                fullScreenSlotId = (int) newFullScreenId;

                Log.d("uad","sid_n:" + newRewardId + " sid_f:" + newFullScreenId);
                Map<String, String> params = new HashMap<>();
                params.put("sid_n", String.valueOf(newRewardId));
                params.put("sid_f", String.valueOf(newFullScreenId));
                // Tracks the ids that were actually applied, after the zero fallback.
                TrackerReporter.trackEvent("u_get_slot_id_right", params);
            }

            @Override
            public void onFailed() {

                // Falls back to a config string saved earlier through SpUtils. It reads
                // data.as.sid_n and data.as.sid_f, and each defaults to 1412100 when its key is
                // absent.
                String def_ad_config = SpUtils.getString("ad_config", "liquid_ad_config", "");
                try {
                    // If the stored text is not a JSON object, or data or as is missing
                    // (optJSONObject returns null, so the next call throws), the exception is
                    // caught. Both slot ids then keep their previous values and no event is
                    // tracked.
                    JSONObject jData = (new JSONObject(def_ad_config)).optJSONObject("data");
                    JSONObject as = jData.optJSONObject("as");
                    long dsid = as.optLong("sid_n", 1412100);
                    long fsid = as.optLong("sid_f", 1412100);

                    rewardSlotId = (int) dsid;
                    fullScreenSlotId = (int) fsid;
                    Log.d("uad","sid_n:" + dsid + " sid_f:" + fsid);

                    Map<String, String> params = new HashMap<>();
                    params.put("sid_n", String.valueOf(dsid));
                    params.put("sid_f", String.valueOf(fsid));
                    TrackerReporter.trackEvent("u_get_slot_id_error", params);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Events of one reward load; the src given to loadRewardVideo comes back as source in every
     * call. onError covers a load error, an empty load and a playback error. onAdClosed carries
     * whether the reward was verified, plus the ad's cpm, id, source and close/app flags.
     */
    public interface RewardCallback {
        void onShow(String source);
        void onComplete(String source);
        void onAdClosed(String source, boolean rewarded, String cpm, String adId,
                        String adSource, boolean isClose, boolean isApp);
        void onError(String source);
    }

    /**
     * When the stored ad count is 100 or more, only a toast is shown and no callback fires.
     * Otherwise it plays the relive or watch sound, shows message and loads with isInnerAd false.
     * For example, at a count of 99 the call still passes, and one more rewarded close makes the
     * next call stop here.
     */
    public void showRewardVideo(RewardCallback callback, int slotId, String src, String message, boolean isRelive) {

        if (UserInfo.getInstance().getAdCount() >= 100) {
            Toast.makeText(BaseApplication.getContext(), "广告已达上限，明日再来", Toast.LENGTH_SHORT).show();
            return;
        }

        if (isRelive) {
            SoundPlayer.getInstance().playRawResource(BaseApplication.getContext(), R.raw.relive);
        } else {
            SoundPlayer.getInstance().playRawResource(BaseApplication.getContext(), R.raw.watch_ad_video);
        }
        DialogHelper.showToast(message, true);
        loadRewardVideo(callback, slotId, src, false);
    }

    /**
     * Loads a video for slotId and shows it on whichever activity is on top when the load returns;
     * isInnerAd becomes the slot's force flag. The SDK gets two listeners, one for reward-video
     * ads and one for full-screen ads. Both share the rewarded flag and drive the same callback
     * methods.
     */
    public void loadRewardVideo(RewardCallback callback, int slotId, String src, boolean isInnerAd) {

        // set by onRewardVerify, read when the ad is closed
        boolean[] rewarded = {false};
        TrackerReporter.trackEvent("b_show_reward_ad", null);
        // Sets AdPlayGuard's playing flag to false for the top activity before loading. Every
        // load-error, empty-load, video-error and close path below sets it back to true, so any
        // new terminal path must do the same.
        AdPlayGuard.setPlaying(ActivityTracker.getInstance().getTopActivity(), false);
        UnionAdSlot uSlot = new UnionAdSlot.Builder()
                .setSlotId(slotId)
                .setIsForce(isInnerAd)
                .build();
        LogUtils.log(logTag, "gotoRewardVideo_2");
        AdUnionTool.getAdTool().getAdManager()
                .loadUnionVideoAd(uSlot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    // On load failure, the raw code and message are always tracked. The status
                    // event and onError follow only when a callback exists.
                    @Override
                    public void onError(int code, String message) {
                        Log.e("AdLiquid", "错误吗：" + code + " | " + message);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("msg", message);
                        params.put("code", "" + code);
                        TrackerReporter.trackEvent("b_reward_ad_error", params);
                        if (callback != null) {
                            HashMap<String, String> map = EventParams.buildActParams(null, null, null, null, null);
                            map.put("ad_status", "onError");
                            map.put("ad_status_error_code", message);
                            TrackerReporter.trackEvent("b_look_video_onaderror", map);
                            callback.onError(src);
                        }
                        AdPlayGuard.setPlaying(ActivityTracker.getInstance().getTopActivity(), true);
                        Log.e("AdLiquid", "onVideoError ==onError ");
                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd rewardVideoAd) {
                        HashMap<String, String> loadParams = EventParams.buildActParams(null, null, null, null, null);
                        if (rewardVideoAd != null) {
                            loadParams.put("source", rewardVideoAd.source());
                        } else {
                            loadParams.put("source", "no_ad");
                        }
                        loadParams.put("slot_id", slotId + "");
                        TrackerReporter.trackEvent("b_look_video_onload", loadParams);

                        if (rewardVideoAd != null) {
                            Log.i("AdLiquid", "激励视频广告请求成功");
                            // The interaction listener is attached before showRewardVideoAd is
                            // called below, so it is in place when playback starts.
                            rewardVideoAd.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    HashMap<String, String> map = EventParams.buildActParams(null, null, null, null, null);
                                    map.put("scence_ad_click", "app");
                                    map.put("source", rewardVideoAd.source());
                                    map.put("slot_id", slotId + "");
                                    // The event with the 1 suffix is tracked even without a
                                    // callback; the unsuffixed event is tracked only when a
                                    // callback exists.
                                    TrackerReporter.trackEvent("b_look_video_onadshow1", map);
                                    if (callback != null) {
                                        HashMap<String, String> dataMap = EventParams.buildActParams(null, null, null, null, null);
                                        dataMap.put("scence_ad_click", "app");
                                        dataMap.put("source", rewardVideoAd.source());
                                        dataMap.put("slot_id", slotId + "");
                                        TrackerReporter.trackEvent("b_look_video_onadshow", dataMap);
                                        callback.onShow(src);
                                    }
                                    Log.e("AdLiquid", "onAdShow == ");
                                }

                                @Override
                                public void onAdVideoBarClick() {

                                }

                                @Override
                                public void onAdClose() {
                                    HashMap<String, String> map = EventParams.buildActParams(null, null, null, null, null);
                                    map.put("ad_status", "onAdClose");
                                    map.put("source", rewardVideoAd.source());
                                    map.put("slot_id", slotId + "");
                                    TrackerReporter.trackEvent("b_look_video_onadclose1", map);
                                    if (callback != null) {
                                        HashMap<String, String> dataMap = EventParams.buildActParams(null, null, null, null, null);
                                        dataMap.put("ad_status", "onAdClose");
                                        dataMap.put("source", rewardVideoAd.source());
                                        dataMap.put("slot_id", slotId + "");
                                        TrackerReporter.trackEvent("b_look_video_onadclose", dataMap);
                                        // rewarded[0] is whatever onRewardVerify last set, or
                                        // false if it never ran before the close.
                                        callback.onAdClosed(src, rewarded[0], rewardVideoAd.getCpm(), rewardVideoAd.getId(),
                                                rewardVideoAd.source(), rewardVideoAd.isClose(), rewardVideoAd.isApp());
                                        // The UserInfo counter behind the 100-ad cap grows after
                                        // the callback returns, and only for a verified reward. An
                                        // unverified close, or a load without a callback, does not
                                        // count.
                                        if(rewarded[0]) {
                                            UserInfo uInfo = UserInfo.getInstance();
                                            uInfo.setAdCount(uInfo.getAdCount() + 1);
                                        }
                                    }
                                    AdPlayGuard.setPlaying(ActivityTracker.getInstance().getTopActivity(), true);
                                    Log.e("AdLiquid", "onClose == ");
                                }

                                @Override
                                public void onVideoComplete() {
                                    // Completion only notifies the caller; AdPlayGuard is restored
                                    // later, on close.
                                    if (callback != null) {
                                        callback.onComplete(src);
                                    }
                                    Log.e("AdLiquid", "onComplete == ");
                                }

                                @Override
                                public void onVideoError() {
                                    HashMap<String, String> map = EventParams.buildActParams(null, null, null, null, null);
                                    map.put("ad_status", "onVideoError");
                                    map.put("source", rewardVideoAd.source());
                                    map.put("slot_id", slotId + "");
                                    TrackerReporter.trackEvent("b_look_video_onadvideoerror1", map);
                                    if (callback != null) {
                                        HashMap<String, String> dataMap = EventParams.buildActParams(null, null, null, null, null);
                                        dataMap.put("ad_status", "onVideoError");
                                        dataMap.put("source", rewardVideoAd.source());
                                        dataMap.put("slot_id", slotId + "");
                                        TrackerReporter.trackEvent("b_look_video_onadvideoerror", dataMap);
                                        callback.onError(src);
                                    }
                                    AdPlayGuard.setPlaying(ActivityTracker.getInstance().getTopActivity(), true);
                                    Log.e("AdLiquid", "onVideoError == ");
                                }

                                @Override
                                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                    Log.e("AdLiquid", "onRewardVerify == ");
                                    // Only the verification flag is kept, for onAdClose to read;
                                    // the amount and name are dropped.
                                    rewarded[0] = rewardVerify;
                                }

                                @Override
                                public void onSkippedVideo() {

                                }
                            });
                            // Shows the ad on the activity that is on top at load time, not at
                            // call time.
                            rewardVideoAd.showRewardVideoAd(ActivityTracker.getInstance().getTopActivity());
                        } else {
                            // No-fill path: it ends the flow the same way a load error does, but
                            // the tracked status is noAd and there is no error code.
                            if (callback != null) {
                                HashMap<String, String> map = EventParams.buildActParams(null, null, null, null, null);
                                map.put("ad_status", "noAd");
                                TrackerReporter.trackEvent("b_look_video_onaderror", map);
                                callback.onError(src);
                            }
                            AdPlayGuard.setPlaying(ActivityTracker.getInstance().getTopActivity(), true);
                            Log.e("AdLiquid", "onVideoError else ==onError ");
                        }
                    }
                }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    // Full-screen counterpart of the reward listener. It tracks the same
                    // unsuffixed event names but without source or slot_id, and it has no
                    // 1-suffixed events.
                    @Override
                    public void onError(int code, String message) {
                        Log.e("AdLiquid", "错误吗：" + code + " | " + message);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("msg", message);
                        params.put("code", "" + code);
                        TrackerReporter.trackEvent("b_reward_ad_error", params);
                        if (callback != null) {
                            HashMap<String, String> map = EventParams.buildActParams(null, null, null, null, null);
                            map.put("ad_status", "onError");
                            map.put("ad_status_error_code", message);
                            TrackerReporter.trackEvent("b_look_video_onaderror", map);
                            callback.onError(src);
                        }
                        AdPlayGuard.setPlaying(ActivityTracker.getInstance().getTopActivity(), true);
                        Log.e("AdLiquid", "onVideoError ==onError ");
                    }

                    @Override
                    public void onLoad(UnionFullScreenVideoAd fullScreenVideoAd) {
                        // Tracked with null params, unlike the reward branch, which adds source
                        // and slot_id.
                        TrackerReporter.trackEvent("b_look_video_onload", null);
                        if (fullScreenVideoAd != null) {
                            Log.i("AdLiquid", "激励视频广告请求成功");
                            fullScreenVideoAd.setUnionFullScreenAdInteractionListener(new UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    if (callback != null) {
                                        HashMap<String, String> dataMap = EventParams.buildActParams(null, null, null, null, null);
                                        dataMap.put("scence_ad_click", "app");
                                        TrackerReporter.trackEvent("b_look_video_onadshow", dataMap);
                                        callback.onShow(src);
                                    }
                                    Log.e("AdLiquid", "onAdShow == ");
                                }

                                @Override
                                public void onAdVideoBarClick() {

                                }

                                @Override
                                public void onAdClose() {
                                    if (callback != null) {
                                        HashMap<String, String> dataMap = EventParams.buildActParams(null, null, null, null, null);
                                        dataMap.put("ad_status", "onAdClose");
                                        TrackerReporter.trackEvent("b_look_video_onadclose", dataMap);
                                        // Uses the same rewarded holder, which is true only if the
                                        // SDK called onRewardVerify for this full-screen ad.
                                        callback.onAdClosed(src, rewarded[0], fullScreenVideoAd.getCpm(), fullScreenVideoAd.getId(),
                                                fullScreenVideoAd.source(), fullScreenVideoAd.isClose(), fullScreenVideoAd.isApp());
                                        if(rewarded[0]) {
                                            UserInfo uInfo = UserInfo.getInstance();
                                            uInfo.setAdCount(uInfo.getAdCount() + 1);
                                        }
                                    }
                                    AdPlayGuard.setPlaying(ActivityTracker.getInstance().getTopActivity(), true);
                                    Log.e("AdLiquid", "onClose == ");
                                }

                                @Override
                                public void onVideoComplete() {
                                    if (callback != null) {
                                        callback.onComplete(src);
                                    }
                                    Log.e("AdLiquid", "onComplete == ");
                                }

                                @Override
                                public void onVideoError() {
                                    if (callback != null) {
                                        HashMap<String, String> dataMap = EventParams.buildActParams(null, null, null, null, null);
                                        dataMap.put("ad_status", "onVideoError");
                                        TrackerReporter.trackEvent("b_look_video_onadvideoerror", dataMap);
                                        callback.onError(src);
                                    }
                                    AdPlayGuard.setPlaying(ActivityTracker.getInstance().getTopActivity(), true);
                                    Log.e("AdLiquid", "onVideoError == ");
                                }

                                @Override
                                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                    Log.e("AdLiquid", "onRewardVerify == ");
                                    rewarded[0] = rewardVerify;
                                }

                                @Override
                                public void onSkippedVideo() {

                                }
                            });
                            fullScreenVideoAd.showFullScreenVideoAd(ActivityTracker.getInstance().getTopActivity());
                        } else {
                            if (callback != null) {
                                HashMap<String, String> map = EventParams.buildActParams(null, null, null, null, null);
                                map.put("ad_status", "noAd");
                                TrackerReporter.trackEvent("b_look_video_onaderror", map);
                                callback.onError(src);
                            }
                            AdPlayGuard.setPlaying(ActivityTracker.getInstance().getTopActivity(), true);
                            Log.e("AdLiquid", "onVideoError else ==onError ");
                        }
                    }
                });
    }

    /**
     * onTimeout covers both a timed-out request and a failed render; onSplashError covers only
     * load errors.
     */
    public interface SplashCallback {
        void onShown();
        void onSkip();
        void onTimeOver();
        void onSplashError();
        void onTimeout();
    }

    /**
     * Loads the splash slot and renders it into container. The timeout comes from the ADX
     * manager's setting for this slot and is passed as the last argument of the load.
     */
    public void loadSplashAd(ViewGroup container, SplashCallback callback) {

        LogUtils.log("AdLiquid", "loadSplashAd 加载开屏广告");
        UnionAdSlot unionAdSlot = new UnionAdSlot.Builder()
                .setSlotId(getSplashSlotId())
                .build();
        long timeout = AdTool.getAdTool().getAdxManager().getSlotTimeout(getSplashSlotId());
        AdUnionTool.getAdTool().getAdManager().loadSplashAd(unionAdSlot, new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public boolean isSupportZoomOut() {
                return false;
            }

            @Override
            public void onZoomOut() {

            }

            @Override
            public void onError(int code, String message) {
                LogUtils.log("AdLiquid", code + ":" + message);
                if(callback != null) {
                    callback.onSplashError();
                }
            }

            @Override
            public void onTimeout() {
                LogUtils.log("AdLiquid", "splash ad request timeout");
                if(callback != null) {
                    callback.onTimeout();
                }
            }

            @Override
            public void onLoad(UnionSplashAd unionSplashAd) {
                // The listener is set before render, so show, skip and time-over reach the
                // callback; clicks are only logged.
                unionSplashAd.setInteractionListener(new UnionSplashAd.InteractionListener() {
                    @Override
                    public void onAdShow(View view) {
                        LogUtils.log("AdLiquid", "开屏广告展示");
                        if(callback != null) {
                            callback.onShown();
                        }
                    }

                    @Override
                    public void onAdClick(View view) {
                        LogUtils.log("AdLiquid", "开屏广告点击");
                    }

                    @Override
                    public void onAdSkip() {
                        LogUtils.log("AdLiquid", "开屏广告跳过");
                        if(callback != null) {
                            callback.onSkip();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogUtils.log("AdLiquid", "开屏广告倒计时结束");
                        if(callback != null) {
                            callback.onTimeOver();
                        }
                    }
                });
                // A false return from render goes to the callback as onTimeout, not onSplashError.
                if(!unionSplashAd.render(container)) {
                    if(callback != null) {
                        callback.onTimeout();
                    }
                }
            }
        }, timeout);
    }

}
