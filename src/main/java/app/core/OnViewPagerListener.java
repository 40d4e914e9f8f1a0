/*
 * Three pager callbacks: a page released at a position with a direction flag, a position selected
 * with a bottom flag, and setup complete.
 */
package app.core;

public interface OnViewPagerListener {
    void onPageRelease(boolean isNext, int position);
    void onPageSelected(int position, boolean isBottom);
    void onInitComplete();
}
