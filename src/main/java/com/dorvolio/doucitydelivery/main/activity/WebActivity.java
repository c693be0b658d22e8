/*
 * Shows the page at the intent's "URL" extra in an X5 WebView and keeps the title bar in step with
 * the page's title. action sets up the view and loads the page. Both the back arrow and the
 * hardware back key go through back(), which walks the page history before closing the screen.
 */
package com.dorvolio.doucitydelivery.main.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页（X5 WebView），地址为 extra "URL"
 */
public class WebActivity extends MyActivity implements View.OnClickListener {
    ImageView top_back_image;
    TextView top_title_text;
    /**
     * Package-private, so WebImgaeActivity can change its settings before super.action loads the
     * page.
     */
    WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setStatusBar(-1, false);
    }

    @Override
    protected void findViews() {
        top_back_image = findViewById(R.id.top_back_image);
        top_title_text = findViewById(R.id.top_title_text);
        web_view = findViewById(R.id.web_view);
    }

    @Override
    protected void action() {
        top_back_image.setOnClickListener(this);
        // Set before loadUrl so that scripts run from the first page onward.
        web_view.getSettings().setJavaScriptEnabled(true);
        // Links open in this view instead of the system browser.
        web_view.setWebViewClient(new WebViewClient());
        // The title text follows the title of each page as it loads, including pages reached from
        // links.
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                top_title_text.setText(title);
            }
        });
        web_view.loadUrl(getIntentExtras().getString("URL"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back_image) {
            back();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the screen closes only once the page history is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 网页可后退时后退，否则关闭
     */
    private void back() {
        if (web_view.canGoBack()) {
            web_view.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is released together with the screen, after the activity's own teardown.
        web_view.destroy();
    }
}
