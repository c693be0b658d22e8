package com.dorvolio.doucitydelivery.core.web;

import android.app.IntentService;
import android.content.Intent;

import com.tencent.smtt.sdk.QbSdk;

/**
 * 预加载X5内核：在工作线程里初始化一次，完成后服务自行停止。
 */
public class X5CorePreLoadService extends IntentService {

    public X5CorePreLoadService() {
        // This name labels the worker thread.
        super("X5CorePreLoadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the worker thread. The service may stop before these callbacks arrive.
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                // false: the core is not ready and the web screens fall back to the system WebView.
            }
        });
    }
}
