/*
 * Downloads an update package in a bound service and then hands it to the system installer. onBind
 * reads the URL and version from the intent bundle and fixes the target file in external storage.
 * The client gets the service through MyBinder and calls setOnProgressListener, which starts a
 * worker thread. That thread streams the response into the file and posts fractions to the main
 * thread. It then posts the end value 2 and opens the installer, or posts a toast if anything
 * throws.
 */
package com.dorvolio.doucitydelivery.core.service.download;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dorvolio.doucitydelivery.core.ui.MyToast;
import com.dorvolio.doucitydelivery.core.util.Key;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新包：设置进度监听（连接后）时开始下载，进度 0..1，完成时为 2，随后交给系统安装。
 */
public class DownloadService extends Service {

    /**
     * Bound to the main looper: the listener and the installer are only ever called from runnables
     * posted here, never from the download thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnProgressListener onProgressListener;
    /**
     * url and file are set in onBind, so setOnProgressListener must be called after binding.
     */
    private String url;
    private File file;

    public class MyBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    public interface OnProgressListener {
        void onProgress(float fraction);
    }

    /**
     * Each call starts another download thread, and every thread writes the same file.
     */
    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        // Starts only now, so the caller sees every step from the first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, file);
            }
        }).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Bundle bundle = intent.getBundleExtra(Key.INTENT_KEY);
        url = bundle.getString(Key.URL);
        // For example, VAR "1.2" gives city_delivery_1.2.apk at the root of external storage.
        file = new File(Environment.getExternalStorageDirectory(),
                "city_delivery_" + bundle.getString(Key.VAR) + ".apk");
        return new MyBinder();
    }

    /**
     * Runs on the download thread; progress and the end are handed to the main thread.
     */
    private void download(String url, final File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // This is -1 when the server sends no length. In that case no fractions are posted,
            // only the end value.
            long length = connection.getContentLength();
            InputStream is = connection.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[8 * 1024];
            long total = 0;
            int percent = -1;
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                // Only whole-percent steps are posted, so the main thread is not flooded.
                if (length > 0 && (int) (total * 100 / length) != percent) {
                    // For example, with a length of 200000, the first 2048 bytes give percent 1
                    // and post 0.01024. Later chunks that stay within that percent post nothing.
                    percent = (int) (total * 100 / length);
                    report(total / (float) length);
                }
            }
            fos.close();
            is.close();
            connection.disconnect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 2 lies outside the 0..1 progress range, so a listener can tell completion
                    // apart from progress.
                    onProgressListener.onProgress(2);
                    install(file);
                }
            });
        } catch (Exception e) {
            // Any failure, such as a malformed URL or a write error, ends with the toast. The
            // listener then never receives 2.
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MyToast.setToast("下载失败");
                }
            });
        }
    }

    private void report(final float value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onProgressListener.onProgress(value);
            }
        });
    }

    /**
     * 打开系统安装界面（file:// Uri 由 MyApplication 的 StrictMode 设置放行）
     */
    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Required because startActivity is called from a Service context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
