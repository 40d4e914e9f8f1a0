package com.liquid.box.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.liquid.box.R;

/**
 * Covers a page with a "no network" text and a retry button. The retry button calls the refresh
 * listener; the page hides the layout again once a load succeeds.
 */
public class NoNetFrameLayout extends FrameLayout {

    private RefreshListener refreshListener;

    public NoNetFrameLayout(Context context) {
        this(context, null);
    }

    public NoNetFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.answer_no_net, this);
        findViewById(R.id.no_net_retry).setOnClickListener(v -> {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        });
    }

    public void set404Visiable(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
