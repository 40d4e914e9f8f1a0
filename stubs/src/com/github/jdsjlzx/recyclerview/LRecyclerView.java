// Stand-in for LRecyclerView: a RecyclerView that asks for more rows when its footer row scrolls into view.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

/**
 * Calls the load-more listener once when a scroll towards the end, or the end of a scroll, leaves the footer
 * row on screen; it is not called again until refreshComplete, nor at all after setNoMore(true).
 * The footer reads "加载中..." while loading and "没有更多了" after setNoMore(true).
 */
public class LRecyclerView extends RecyclerView {

    private LRecyclerViewAdapter adapter;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    private boolean noMore;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(LRecyclerViewAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    /** This stand-in has no pull-to-refresh header, so there is nothing to turn on or off. */
    public void setPullRefreshEnabled(boolean enabled) {
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loading = false;
        showFooter();
    }

    /** Ends the current load; pageSize is how many rows it added. */
    public void refreshComplete(int pageSize) {
        loading = false;
        showFooter();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // dy is 0 after a layout pass; only a real scroll down asks for more
        if (dy > 0) {
            loadMoreAtEnd();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            loadMoreAtEnd();
        }
    }

    private void loadMoreAtEnd() {
        if (onLoadMoreListener == null || loading || noMore || adapter == null
                || findViewHolderForAdapterPosition(adapter.getItemCount() - 1) == null) {
            return;
        }
        loading = true;
        showFooter();
        onLoadMoreListener.onLoadMore();
    }

    private void showFooter() {
        if (adapter == null) {
            return;
        }
        adapter.footerText = loading ? "加载中..." : noMore ? "没有更多了" : "";
        ViewHolder footer = findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
        if (footer != null && footer.getItemViewType() == LRecyclerViewAdapter.TYPE_FOOTER) {
            ((TextView) footer.itemView).setText(adapter.footerText);
        }
    }
}
