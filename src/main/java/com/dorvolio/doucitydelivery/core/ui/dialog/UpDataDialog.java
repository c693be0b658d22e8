/*
 * Shows a blocking update dialog while DownloadService fetches a new version, and binds to that
 * service to show progress. UpApk passes the URL and version name in a Bundle under Key.INTENT_KEY
 * and binds. The connection callback then registers a progress listener that writes the percentage
 * into hint_text and, on the completion signal, closes the dialog and unbinds. The activity,
 * hint_text and dialog fields carry UpApk's state into those callbacks.
 */
package com.dorvolio.doucitydelivery.core.ui.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.core.service.download.DownloadService;
import com.dorvolio.doucitydelivery.core.ui.MyToast;
import com.dorvolio.doucitydelivery.core.util.Key;

public class UpDataDialog {

    private TextView hint_text;
    private MyActivity activity;
    /**
     * True while the binding made in UpApk is held; cleared after the one unbind so a later
     * progress report cannot unbind again.
     */
    private boolean isBindService;
    private AlertDialog dialog;

    public void UpApk(MyActivity activity, String url, String versionName) {
        this.activity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.share_dialog);
        View alertView = LayoutInflater.from(activity).inflate(R.layout.up_apk_view, null);
        builder.setCancelable(false);
        builder.setView(alertView);
        // Back is swallowed with a "please wait" toast, so the user cannot leave the dialog during
        // the download.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    MyToast.setToast("更新中，请稍后...");
                    return true;
                }
                return false;
            }
        });
        hint_text = alertView.findViewById(R.id.hint_text);
        AlertDialog dialog = builder.show();
        Intent intent = new Intent(activity, DownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putString(Key.URL, url);
        bundle.putString(Key.VAR, versionName);
        intent.putExtra(Key.INTENT_KEY, bundle);
        // BIND_AUTO_CREATE starts the service if it is not running; the URL and version reach it
        // through the intent's bundle.
        isBindService = activity.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        this.dialog = dialog;
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DownloadService.MyBinder myBinder = (DownloadService.MyBinder) iBinder;
            DownloadService downloadService = myBinder.getService();
            downloadService.setOnProgressListener(new DownloadService.OnProgressListener() {
                @Override
                public void onProgress(float fraction) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shown as a whole number: a fraction of 0.457 becomes 45, since the
                            // cast truncates.
                            hint_text.setText((int) (fraction * 100) + "");
                        }
                    });
                    // Completion is signalled by a fraction of exactly 2, which the text above
                    // shows as 200; only then are the dialog closed, the service unbound and the
                    // "done" toast shown.
                    if (fraction == 2 && isBindService) {
                        dialog.dismiss();
                        activity.unbindService(conn);
                        isBindService = false;
                        MyToast.setToast("下载完成！");
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };
}
