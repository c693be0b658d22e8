/*
 * Empty implementation of every OnClickListener overload, so a caller subclasses it and overrides
 * only the one it needs, as MultiMedia does for the confirm/cancel callback.
 */
package com.dorvolio.doucitydelivery.core.util;

import android.support.v7.app.AlertDialog;

public class MyOnClickListener implements OnClickListener {

    @Override
    public void onClick(String phoneNumber, String content, String voiceCode, int sms) {

    }

    @Override
    public void onClick(String phoneNumber, String content) {

    }

    @Override
    public void onClick(String textMatch) {

    }

    @Override
    public void onClick() {

    }

    @Override
    public void onClick(boolean confirmed, AlertDialog dialog) {

    }
}
