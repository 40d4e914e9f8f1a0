// Stand-in for the Liquid union SDK's reward video ad: "plays" at once (show, complete, reward, close).
package com.liquid.union.sdk;

import android.app.Activity;

public class UnionRewardVideoAd extends StandInVideoAd {

    private UnionRewardAdInteractionListener listener;

    UnionRewardVideoAd(int slotId) {
        super(slotId);
    }

    public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        UnionRewardAdInteractionListener l = listener;
        play(l::onAdShow, l::onVideoComplete, () -> l.onRewardVerify(true, 1, "reward"), l::onAdClose);
    }

    public interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionRewardVideoAd rewardVideoAd);
    }

    public interface UnionRewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
