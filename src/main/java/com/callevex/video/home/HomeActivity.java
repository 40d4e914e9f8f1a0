/*
 * Hosts a ViewPager whose pages are fragments created by class name from TabIndexManager's tab
 * list, with a row of equal-width text tabs above it. The list is read again on create and on
 * every account state change, and showTabs rebuilds the bar and adapter only when the page
 * signature differs. Tab taps and MessageEvent code 2 move the pager with setCurrentItem; the page
 * listener then restyles the bar, as it does for swipes. onDestroy undoes the registrations made
 * in onCreate.
 */
package com.callevex.video.home;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;
import com.liquid.box.message.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountManager;
import app.core.TabFragmentHelper;
import app.core.TabIndexManager;

/**
 * The launcher: signs the device in, shows the tabs (saved file, then the bundled maintabs.txt,
 * then the server's navigation_config once the account is read) and switches page on a tab tap or
 * a MessageEvent code 2 carrying a tab key.
 */
public class HomeActivity extends AppBoxBaseActivity implements AccountManager.AccountListener {

    private ViewPager viewPager;
    private LinearLayout tabBar;
    private final List<TabIndexManager.TabItem> tabs = new ArrayList<>();
    private final List<String> pages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        viewPager = findViewById(R.id.view_pager);
        tabBar = findViewById(R.id.tab_bar);
        // Added before the first showTabs, so every page change, including one made by
        // setCurrentItem, restyles the bar.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Fills the screen from whatever TabIndexManager holds now, before the config request and
        // account refresh below go out.
        showTabs(TabIndexManager.getTabItems());
        // Both listeners are registered before the requests, so answers that arrive later reach
        // this activity.
        EventBus.getDefault().register(this);
        AccountManager.getInstance().addAccountListener(this);
        // Answers arrive in request order, so the tab config is applied before the account.
        TabIndexManager.requestTabConfig();
        AccountManager.getInstance().refreshAccount();
    }

    /** Builds the pages again only when the tabs or their pages (review mode) have changed. */
    private void showTabs(List<TabIndexManager.TabItem> items) {
        // Signature of each page: tab key plus the fragment class name for its position. Keys a
        // and b on classes X and Y give [aX, bY]; the same key mapped to another class counts as a
        // change.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            names.add(items.get(i).key + TabFragmentHelper.getTabNameForPosition(items, i, null));
        }
        // An unchanged signature returns here, so repeated account updates keep the current pager,
        // fragments and selected page.
        if (names.equals(pages)) {
            return;
        }
        tabs.clear();
        tabs.addAll(items);
        pages.clear();
        pages.addAll(names);
        tabBar.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = new TextView(this);
            tab.setText(tabs.get(i).name);
            tab.setGravity(Gravity.CENTER);
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position, false));
            // Width 0 with weight 1 splits the bar evenly among the tabs.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps every other page alive: 4 tabs give a limit of 3, while 0 or 1 tabs use the
        // minimum of 1.
        viewPager.setOffscreenPageLimit(Math.max(1, tabs.size() - 1));
        // A new adapter on every rebuild. BEHAVIOR_SET_USER_VISIBLE_HINT makes the pager call
        // setUserVisibleHint on its fragments, which PersonFragment2 uses to refresh itself.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Looks the class name up in the current tabs list when the page is created.
                return getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(),
                        TabFragmentHelper.getTabNameForPosition(tabs, position, null));
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        });
        // The new tab views start unstyled, so the pager's current item is styled here.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            TextView tab = (TextView) tabBar.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(getResources().getColor(i == position ? R.color.home_tab_selected : R.color.home_tab_normal));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only code 2 switches tabs; other codes are ignored.
        if (event.messageCode != 2) {
            return;
        }
        // message is matched against tab keys. An unknown key leaves the page as it is, and the
        // loop does not stop at a match, so with duplicate keys the last tab wins.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).key.equals(event.message)) {
                viewPager.setCurrentItem(i, false);
            }
        }
    }

    @Override
    public void accountStateChange() {
        // Account changes can change the tabs; showTabs skips the rebuild when nothing differs.
        showTabs(TabIndexManager.getTabItems());
    }

    /**
     * The remaining AccountListener callbacks are not used here.
     */
    @Override
    public void updateAccountInfo() {
    }

    @Override
    public void addMoneyListener() {
    }

    @Override
    public void setTitleDesc() {
    }

    @Override
    public void setBottomTaskCash() {
    }

    @Override
    public String getPageId() {
        return "p_home";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        AccountManager.getInstance().removeAccountListener(this);
    }
}
