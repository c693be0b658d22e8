/*
 * Builds the app's themed AlertDialogs from layout resources: a loading view, a two-button prompt,
 * a bottom sheet for dialing a number and a date picker. The prompt reports button taps through
 * the one onClickListener field. That field is read only when a button is tapped, so a listener
 * set after TipsMessage returns is still used; TipsMessage and DialPrompt return this to allow
 * that chaining. The dialog field is filled only by getDatePicker and is what closeDatePicker
 * dismisses; the other methods keep their dialogs in locals.
 */
package com.dorvolio.doucitydelivery.core.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dorvolio.doucitydelivery.R;
import com.dorvolio.doucitydelivery.core.activity.MyActivity;
import com.dorvolio.doucitydelivery.core.util.MultiMedia;
import com.dorvolio.doucitydelivery.core.util.OnClickListener;

public class TagDialog {

    /**
     * Holds only the dialog opened by getDatePicker; each call replaces it, so closeDatePicker
     * reaches only the latest date picker.
     */
    public AlertDialog dialog;
    /**
     * Shared by every TipsMessage dialog built from this instance; while null, a tap on cancel
     * does nothing and a tap on confirm only dismisses.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * 加载dialog
     */
    public AlertDialog Loading(final MyActivity activity, boolean notCancelable) {
        // Shows the loading view at once and returns the shown dialog so the caller can dismiss
        // it; with notCancelable false the builder's default cancelable setting is kept.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.share_dialog);
        View alertView = LayoutInflater.from(activity).inflate(R.layout.tag_view, null);
        if (notCancelable) {
            builder.setCancelable(false);
        }
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Any back key event, down or up, finishes the whole activity, and returning true
                // consumes it so the dialog is not cancelled on its own.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    activity.finish();
                    return true;
                }
                return false;
            }
        });
        builder.setView(alertView);
        return builder.show();
    }

    /**
     * 提示框
     */

    public TagDialog TipsMessage(Context context, String content, String title, String cancel, String confirm) {
        // Shows a non-cancelable prompt and returns this so setOnClickListener can be chained.
        // Cancel reports false and leaves the dialog open, so the listener must dismiss it;
        // confirm reports true and is then always dismissed.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.share_dialog);
        View alertView = LayoutInflater.from(context).inflate(R.layout.info_dialog_view, null);

        TextView titleText = alertView.findViewById(R.id.info_title_text);
        TextView contentText = alertView.findViewById(R.id.nfo_content_text);
        TextView cancelText = alertView.findViewById(R.id.info_cancel_text);
        TextView confirmText = alertView.findViewById(R.id.info_define_text);

        builder.setCancelable(false);
        builder.setView(alertView);
        // This local dialog, not the dialog field, is what the button callbacks receive and
        // dismiss.
        AlertDialog dialog = builder.show();

        contentText.setText(content);
        titleText.setText(title);

        cancelText.setText(cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(false, dialog);
                }
            }
        });
        confirmText.setText(confirm);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(true, dialog);
                }
                // Runs after the callback, so the listener still sees the dialog open; if the
                // listener dismisses it too, this second dismiss has no further effect.
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 拨打电话的提示框
     */

    public TagDialog DialPrompt(final Activity activity, String phoneNumber, String title) {
        // Shows a full-width sheet at the bottom with a slide animation; setCancelable(false)
        // blocks the back key and outside taps, so only the cancel text closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.share_dialog);
        View alertView = LayoutInflater.from(activity).inflate(R.layout.dial_prompt_dialog_view, null);
        builder.setCancelable(false);
        builder.setView(alertView);
        final AlertDialog dialog = builder.show();
        // The window is adjusted after show(), so the width, bottom gravity and animation apply to
        // the dialog as displayed.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim);

        TextView phone_title_text = alertView.findViewById(R.id.phone_title_text);

        phone_title_text.setText(title);

        final TextView phone_number_text = alertView.findViewById(R.id.phone_number_text);
        phone_number_text.setText(phoneNumber);
        TextView cancelTextView = alertView.findViewById(R.id.cancel_text);
        // The number is read back from the view at tap time; ACTION_CALL places the call directly,
        // and the dialog stays open afterwards.
        phone_number_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //拨打电话
                MultiMedia.systemDirectDialUp(activity, phone_number_text.getText().toString());
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        return this;
    }

    /**
     * Shows the time_choice_item layout and returns its DatePicker so the caller can read the
     * chosen date; the dialog is cancelable by default and closeDatePicker closes it.
     */
    public DatePicker getDatePicker(MyActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.share_dialog);
        View alertView = LayoutInflater.from(activity).inflate(R.layout.time_choice_item, null);
        builder.setView(alertView);
        dialog = builder.show();
        return alertView.findViewById(R.id.time_choice_date);
    }

    /**
     * Does nothing before getDatePicker has been called.
     */
    public void closeDatePicker() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
