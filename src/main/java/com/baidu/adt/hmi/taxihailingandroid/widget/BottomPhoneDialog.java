/*
 * Shows a dialog pinned to the bottom of the window with the service number from string resources
 * as one tappable row and a cancel row; tapping the number places a call to it and closes the
 * dialog.
 */
package com.baidu.adt.hmi.taxihailingandroid.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.R;

/**
 * A bottom dialog with the service phone number: tapping it calls the number, the cancel row
 * closes the dialog.
 */
public class BottomPhoneDialog extends Dialog {
    public BottomPhoneDialog(Activity activity) {
        super(activity);
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_phone, null);
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        TextView phone = view.findViewById(R.id.tv_phone);
        String number = activity.getString(R.string.service_phone);
        phone.setText("呼叫 " + number);
        phone.setOnClickListener(v -> {
            // ACTION_CALL dials at once instead of opening the dialer, so the app needs the
            // CALL_PHONE permission granted at run time.
            activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
            dismiss();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }
}
