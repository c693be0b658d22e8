package com.dorvolio.doucitydelivery.core.ui;

import android.widget.Toast;

import com.dorvolio.doucitydelivery.MyApplication;

/**
 * Toasts on the application context.
 */
public class MyToast {

    public static void setToast(String text) {
        // 0 ms gives a short toast.
        setToast(0L, text);
    }

    public static void setToast(int time, String text) {
        setToast((long) time, text);
    }

    /**
     * @param time duration in ms: up to 2000 short, longer long
     */
    public static void setToast(long time, String text) {
        // For example, 2000 gives a short toast and 2001 a long one.
        Toast.makeText(MyApplication.getContext(), text,
                time <= 2000 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
