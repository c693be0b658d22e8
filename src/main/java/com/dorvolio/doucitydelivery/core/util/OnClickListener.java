/*
 * One callback type with five onClick overloads for different screens; TagDialog's prompt calls
 * only the boolean-and-dialog form.
 */
package com.dorvolio.doucitydelivery.core.util;

import android.support.v7.app.AlertDialog;

/**
 * 点击的监听
 */
public interface OnClickListener {
    void onClick(String phoneNumber, String content, String voiceCode, int sms);

    void onClick(String title, String id);

    void onClick(String textMatch);

    void onClick();

    //提示弹出框
    void onClick(boolean confirmed, AlertDialog dialog);

}
