/*
 * Adds no behaviour to SwipeRefreshLayout; the AttributeSet constructor is the one used when the
 * view is inflated from XML.
 */
package com.liquid.box.base.baseloader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh container of the answer page's vertical video list.
 */
public class VSwipeRefreshLayout extends SwipeRefreshLayout {

    public VSwipeRefreshLayout(Context context) {
        super(context);
    }

    public VSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
