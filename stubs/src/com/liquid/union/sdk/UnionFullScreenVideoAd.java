// Stand-in for the Liquid union SDK's full-screen video ad: "plays" at once (show, complete, reward, close).
package com.liquid.union.sdk;

import android.app.Activity;

public class UnionFullScreenVideoAd extends StandInVideoAd {

    private UnionFullScreenAdInteractionListener listener;

    UnionFullScreenVideoAd(int slotId) {
        super(slotId);
    }

    public void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        UnionFullScreenAdInteractionListener l = listener;
        play(l::onAdShow, l::onVideoComplete, () -> l.onRewardVerify(true, 1, "reward"), l::onAdClose);
    }

    public interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionFullScreenVideoAd fullScreenVideoAd);
    }

    public interface UnionFullScreenAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
