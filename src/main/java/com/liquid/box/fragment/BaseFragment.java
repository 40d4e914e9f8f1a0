package com.liquid.box.fragment;

import androidx.fragment.app.Fragment;

import app.core.EventReporter;

/**
 * Base of the tab pages, which HomeActivity shows through setUserVisibleHint. isFirstEnter stays
 * true until the page has resumed once. Leaving a shown page reports how long it was shown.
 */
public abstract class BaseFragment extends Fragment {

    protected boolean isFirstEnter = true;
    private long shownAt;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean wasVisible = shownAt > 0;
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            shownAt = System.currentTimeMillis();
        } else if (wasVisible) {
            EventReporter.reportPageLeave(getPageId(), System.currentTimeMillis() - shownAt);
            shownAt = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isFirstEnter = false;
    }

    public abstract void initImmersionBar();

    public abstract String getPageId();
}
