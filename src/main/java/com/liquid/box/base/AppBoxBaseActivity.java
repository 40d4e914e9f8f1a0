package com.liquid.box.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

import app.core.EventReporter;

/**
 * Base of the app's screens: styles the status bar and reports how long the screen was shown.
 */
public abstract class AppBoxBaseActivity extends AppCompatActivity {

    private long resumedAt;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initImmersionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumedAt = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventReporter.reportPageLeave(getPageId(), System.currentTimeMillis() - resumedAt);
    }

    /** Dark status-bar text, the style of every screen unless it says otherwise. */
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    public abstract String getPageId();
}
