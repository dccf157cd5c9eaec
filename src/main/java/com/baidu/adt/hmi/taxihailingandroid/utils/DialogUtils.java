/*
 * Builds and immediately shows a two-button confirm dialog from the given texts. The cancel button
 * only dismisses it; the ok button runs the caller's listener, after which AlertDialog dismisses
 * by default. The shown dialog is returned so the caller can close it.
 */
package com.baidu.adt.hmi.taxihailingandroid.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogUtils {
    /** Shows a confirm dialog; the ok button runs okListener. */
    public static AlertDialog getConfirmDialog(Activity activity, String title, String message, String cancelText,
            String okText, DialogInterface.OnClickListener okListener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancelText, (d, which) -> d.dismiss())
                .setPositiveButton(okText, okListener)
                .create();
        dialog.show();
        return dialog;
    }
}
