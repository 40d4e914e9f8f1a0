// Stand-in for the Liquid union SDK's splash ad: a plain "广告" view with a skip text; shown, then skip or time over.
package com.liquid.union.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnionSplashAd {

    private InteractionListener listener;

    UnionSplashAd() {
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    /** How long the splash stays before it reports time over. */
    static final long SHOW_MILLIS = 3000;

    /**
     * Adds the ad view to the container and reports shown (posted on the main looper), then time over
     * SHOW_MILLIS later; a click on "跳过" reports skip instead. False when the container is not on screen.
     */
    public boolean render(ViewGroup container) {
        if (!container.isAttachedToWindow()) {
            return false;
        }
        FrameLayout adView = new FrameLayout(container.getContext());
        adView.setBackgroundColor(0xFF3F7FBF);
        TextView label = new TextView(container.getContext());
        label.setText("广告");
        label.setTextColor(0xFFFFFFFF);
        adView.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView skip = new TextView(container.getContext());
        skip.setText("跳过");
        skip.setTextColor(0xFFFFFFFF);
        skip.setPadding(24, 24, 24, 24);
        adView.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        InteractionListener l = listener;
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable timeOver = l::onAdTimeOver;
        skip.setOnClickListener(v -> {
            handler.removeCallbacks(timeOver);
            l.onAdSkip();
        });
        handler.post(() -> l.onAdShow(adView));
        handler.postDelayed(timeOver, SHOW_MILLIS);
        return true;
    }

    public interface UnionSplashAdListener {
        boolean isSupportZoomOut();

        void onZoomOut();

        void onError(int code, String message);

        void onTimeout();

        void onLoad(UnionSplashAd unionSplashAd);
    }

    public interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdSkip();

        void onAdTimeOver();
    }
}
