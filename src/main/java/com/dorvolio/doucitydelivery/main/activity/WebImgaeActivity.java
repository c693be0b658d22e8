package com.dorvolio.doucitydelivery.main.activity;

/**
 * 图片或网页（X5 WebView），地址为 extra "URL"
 */
public class WebImgaeActivity extends WebActivity {

    @Override
    protected void action() {
        // A photo is fitted to the screen and can be pinch-zoomed.
        web_view.getSettings().setUseWideViewPort(true);
        web_view.getSettings().setLoadWithOverviewMode(true);
        web_view.getSettings().setBuiltInZoomControls(true);
        web_view.getSettings().setDisplayZoomControls(false);
        // The settings are applied before super.action loads the URL, so the first page already
        // uses them.
        super.action();
    }
}
