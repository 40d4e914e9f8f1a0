/*
 * Each row opens WebViewActivity on a URL from PrivacyUrls, passing extras for the source page, a
 * Chinese title and a black title colour. The back button only finishes the screen.
 */
package com.callevex.video.home.me.setting;

import android.os.Bundle;

import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;
import com.liquid.box.x5Webview.WebViewActivity;

import app.core.PrivacyUrls;

/**
 * Settings screen: a back button and rows opening the privacy policy and the user agreement.
 */
public class PersonalSettingsActivity extends AppBoxBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_settings);
        findViewById(R.id.btn_settings_back).setOnClickListener(v -> finish());
        // The URL is read when the row is tapped, not when the screen is created.
        findViewById(R.id.rl_privacy_policy).setOnClickListener(v ->
                openPage(PrivacyUrls.getPrivacyPolicyUrl(), "隐私政策"));
        findViewById(R.id.rl_user_agreement).setOnClickListener(v ->
                openPage(PrivacyUrls.getUserAgreementUrl(), "用户协议"));
    }

    private void openPage(String url, String title) {
        // The lambda adds extras to the intent before it starts. "from" is p_user, the me tab's
        // page id, not this screen's p_settings.
        WebViewActivity.startWebViewActivity(this, url, intent -> {
            intent.putExtra("from", "p_user");
            intent.putExtra("title", title);
            intent.putExtra("key_title_color_black", true);
        });
    }

    @Override
    public String getPageId() {
        return "p_settings";
    }
}
