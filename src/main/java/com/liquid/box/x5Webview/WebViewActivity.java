package com.liquid.box.x5Webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;

/**
 * The app's one web page: a title bar with a back button and a WebView loading the url extra.
 * Extras: "url", "title", "from" (the opening page's id) and "key_title_color_black" (black
 * title on a white bar instead of white on the app colour).
 */
public class WebViewActivity extends AppBoxBaseActivity {

    public static final String KEY_URL = "url";

    private WebView webView;

    /**
     * Starts the page for url. The interceptor may add extras before the start; a context that is
     * not an Activity starts it in a new task.
     */
    public static void startWebViewActivity(Context context, String url, IntentInterceptor interceptor) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        if (interceptor != null) {
            interceptor.onIntent(intent);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Intent intent = getIntent();

        findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.web_title);
        title.setText(intent.getStringExtra("title"));
        if (intent.getBooleanExtra("key_title_color_black", false)) {
            findViewById(R.id.web_title_bar).setBackgroundColor(Color.WHITE);
            title.setTextColor(Color.BLACK);
        }

        webView = findViewById(R.id.web_view);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(intent.getStringExtra(KEY_URL));
    }

    @Override
    public String getPageId() {
        return "p_web";
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    public interface IntentInterceptor {
        void onIntent(Intent intent);
    }
}
