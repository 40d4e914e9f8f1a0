package app.core;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a guide: the views left undimmed, the layout drawn over the dim, and how the page
 * is closed.
 */
public class HighlightBuilder {

    final List<View> highlights = new ArrayList<>();
    final List<GuideComponent> components = new ArrayList<>();
    boolean everywhereCancelable;
    int layoutRes;
    int[] clickIds = new int[0];
    OnLayoutInflatedListener onLayoutInflatedListener;

    public static HighlightBuilder newInstance() {
        return new HighlightBuilder();
    }

    /** Leaves view undimmed; a tap on it runs component's click listener. */
    public HighlightBuilder addHighLight(View view, GuideComponent component) {
        highlights.add(view);
        components.add(component);
        return this;
    }

    /** true: a tap outside the highlighted views closes the page. */
    public HighlightBuilder setEverywhereCancelable(boolean everywhereCancelable) {
        this.everywhereCancelable = everywhereCancelable;
        return this;
    }

    /** The page's own layout, drawn over the dim; a tap on a view of clickIds closes the page. */
    public HighlightBuilder setLayoutRes(int layoutRes, int... clickIds) {
        this.layoutRes = layoutRes;
        this.clickIds = clickIds;
        return this;
    }

    public HighlightBuilder setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.onLayoutInflatedListener = listener;
        return this;
    }

    public interface OnLayoutInflatedListener {
        /** view is the page's inflated layout, already added to the guide. */
        void onLayoutInflated(View view, GuideController controller);
    }
}
