/*
 * Shows a full-screen network-error dialog with a wifi-selection button and a retry button, and
 * reports the user's choice through DialogCallBackListener. showNetDialog builds a new dialog on
 * each call, skipping it when the activity is finishing, and wires both buttons and the cancel
 * path to dismiss the dialog and then call back with type_wifi, type_retry or type_cancell.
 * closeDialog lets other code dismiss the tracked dialog from outside.
 */
package com.welvolin.spi.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.welvolin.wifi.R;

/**
 * Only one dialog is tracked: each showNetDialog call overwrites dlgDialog, so closeDialog reaches
 * only the most recent one. Each dialog's own buttons close that dialog.
 */
public class NetDialog {

    /**
     * Static, so it is shared by all callers and keeps pointing to the last dialog even after that
     * dialog is dismissed.
     */
    static Dialog dlgDialog = null;


    @SuppressLint("NewApi")
    public static void showNetDialog(Activity activity, final DialogCallBackListener callBackListener) {
        // For a finishing activity nothing is built, dlgDialog keeps its previous value and the
        // callback is never called.
        if (!activity.isFinishing()) {

            final Dialog dialog = new Dialog(activity, R.style.dialog_full);
            dlgDialog = dialog;
            View view = View.inflate(activity, R.layout.dialog_auto_search, null);

            view.findViewById(R.id.buttonSelectWifi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (callBackListener != null) {
                        callBackListener.onresult(DialogCallBackListener.type_wifi);
                    }
                }
            });

            view.findViewById(R.id.buttonRetry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (callBackListener != null) {
                        callBackListener.onresult(DialogCallBackListener.type_retry);
                    }
                }
            });

            dlgDialog.setContentView(view);
            dlgDialog.setTitle(R.string.error_retry);
            // Cancel covers closing without a button, such as the back key; it reports
            // type_cancell, and a null listener is skipped here as in the button handlers.
            dlgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    if (callBackListener != null) {
                        callBackListener.onresult(DialogCallBackListener.type_cancell);
                    }
                }
            });
            dlgDialog.show();

        }
    }


    /**
     * The null and isShowing checks make a call before any dialog, or after it closed, do nothing.
     */
    public static void closeDialog() {
        if (dlgDialog != null && dlgDialog.isShowing()) {
            dlgDialog.dismiss();
        }
    }

}
