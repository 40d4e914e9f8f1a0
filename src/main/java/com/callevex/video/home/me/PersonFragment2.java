/*
 * Shows the signed-in user's id and opens PersonalSettingsActivity from the settings row. The id
 * and a dark-font status bar are refreshed on resume and again whenever the pager makes the page
 * visible, so returning to the tab shows the current id.
 */
package com.callevex.video.home.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callevex.video.home.me.setting.PersonalSettingsActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;

import app.core.AccountManager;

/**
 * The "me" tab in review mode: avatar, user id and the settings row, without any money.
 */
public class PersonFragment2 extends BaseFragment {

    private TextView userId;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView; the first entry is handled by onResume.
        if (isVisibleToUser && !isFirstEnter) {
            initImmersionBar();
            showUserId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_person2, container, false);
        userId = rootView.findViewById(R.id.tv_person2_id);
        // Each tap starts a new settings screen.
        rootView.findViewById(R.id.rl_person2_setting).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), PersonalSettingsActivity.class)));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        showUserId();
        initImmersionBar();
    }

    private void showUserId() {
        // Reads the id afresh on each call, so an account change shows on the next resume or
        // visit.
        userId.setText("ID:" + AccountManager.getInstance().getUserId());
    }

    @Override
    public void initImmersionBar() {
        // Only the visible page styles the status bar; a page the pager resumes off screen leaves
        // it alone.
        if (getUserVisibleHint()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    @Override
    public String getPageId() {
        return "p_user";
    }
}
