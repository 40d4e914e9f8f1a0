/*
 * Calls onLoadMore when scrolling stops with the last adapter item visible, so a subclass can
 * fetch the next page. It handles LinearLayoutManager and its subclasses as well as
 * StaggeredGridLayoutManager, keeping whichever manager it found in fields.
 */
package app.core;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.Arrays;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private int lastVisiblePos;
    private int itemCount;
    private StaggeredGridLayoutManager staggeredManager;
    private LinearLayoutManager linearManager;
    private int[] lastPositions;

    protected EndlessScrollListener() {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        super.onScrollStateChanged(recyclerView, newState);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            linearManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            staggeredManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            // Holds one last-visible position per span; the largest of these is treated as the
            // last visible item. For example, spans reporting [17, 19] give 19.
            lastPositions = staggeredManager.findLastVisibleItemPositions(null);
        }

        int visibleItemCount = recyclerView.getChildCount();
        if (linearManager != null) {
            itemCount = linearManager.getItemCount();
            lastVisiblePos = linearManager.findLastVisibleItemPosition();
        } else if (staggeredManager != null) {
            itemCount = staggeredManager.getItemCount();
            lastVisiblePos = Arrays.stream(lastPositions).max().getAsInt();
        }
        // Fires only when the view has children, the last visible index is the final one and the
        // list is idle. For example, with 20 items and position 19 visible, onLoadMore runs on
        // each idle state change at the bottom.
        if (visibleItemCount > 0 && itemCount - 1 == lastVisiblePos && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
