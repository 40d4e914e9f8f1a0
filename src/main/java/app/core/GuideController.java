package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.liquid.box.R;

/**
 * A guide on screen: a full-screen layer over the Activity's content that dims everything but the
 * current page's highlighted views and carries the page's layout. remove() takes it away.
 */
public class GuideController {

    private final GuideBuilder builder;
    private GuideLayout guideLayout;
    private int pageIndex = -1;

    GuideController(GuideBuilder builder) {
        this.builder = builder;
    }

    /** Removes the guide from the screen; later pages are not shown. */
    public void remove() {
        if (guideLayout != null && guideLayout.getParent() != null) {
            ((ViewGroup) guideLayout.getParent()).removeView(guideLayout);
        }
        guideLayout = null;
    }

    void showPage(int index) {
        remove();
        pageIndex = index;
        HighlightBuilder page = builder.pages.get(index);
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        guideLayout = new GuideLayout(builder.activity, page);
        content.addView(guideLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.layoutRes != 0) {
            View view = LayoutInflater.from(builder.activity).inflate(page.layoutRes, guideLayout, false);
            guideLayout.addView(view);
            for (int id : page.clickIds) {
                View clickView = view.findViewById(id);
                if (clickView != null) {
                    clickView.setOnClickListener(v -> closePage());
                }
            }
            if (page.onLayoutInflatedListener != null) {
                page.onLayoutInflatedListener.onLayoutInflated(view, this);
            }
        }
    }

    /** Goes on to the next page, or removes the guide after the last one. */
    private void closePage() {
        if (pageIndex + 1 < builder.pages.size()) {
            showPage(pageIndex + 1);
        } else {
            remove();
        }
    }

    /**
     * Draws the dim with holes at the highlighted views and takes every touch: a tap on a
     * highlighted view runs its component, a tap elsewhere closes the page when it is
     * everywhere-cancelable.
     */
    private class GuideLayout extends FrameLayout {

        private final HighlightBuilder page;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF rect = new RectF();
        private final int[] own = new int[2];
        private final int[] loc = new int[2];

        GuideLayout(Context context, HighlightBuilder page) {
            super(context);
            this.page = page;
            setWillNotDraw(false);
            paint.setColor(context.getResources().getColor(R.color.answer_guide_dim));
        }

        /** Where highlight i sits, in this layer's coordinates. */
        private RectF highlightRect(int i) {
            View view = page.highlights.get(i);
            getLocationInWindow(own);
            view.getLocationInWindow(loc);
            rect.set(loc[0] - own[0], loc[1] - own[1], loc[0] - own[0] + view.getWidth(), loc[1] - own[1] + view.getHeight());
            return rect;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (int i = 0; i < page.highlights.size(); i++) {
                path.addRect(highlightRect(i), Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
            for (int i = 0; i < page.highlights.size(); i++) {
                if (highlightRect(i).contains(event.getX(), event.getY())) {
                    GuideComponent component = page.components.get(i);
                    if (component != null && component.onClickListener != null) {
                        component.onClickListener.onClick(page.highlights.get(i));
                    }
                    return true;
                }
            }
            if (page.everywhereCancelable) {
                closePage();
            }
            return true;
        }
    }
}
