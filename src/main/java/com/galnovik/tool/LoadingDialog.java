/*
 * Reusable: showProgressDialog can be called again while showing to change just the text. Both
 * methods check isShowing, so repeated calls do nothing extra.
 */
package com.galnovik.tool;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.galnovik.car.R;

/**
 * Modal progress dialog with a message (layout mm_progress_dialog).
 */
public class LoadingDialog extends Dialog {
    private final TextView msgText;

    public LoadingDialog(Context context) {
        super(context, R.style.GalnovikDialog);
        setContentView(R.layout.mm_progress_dialog);
        msgText = (TextView) findViewById(R.id.mm_progress_dialog_msg);
    }

    public void showProgressDialog(String msg) {
        msgText.setText(msg);
        // When already showing, only the text changes.
        if (!isShowing()) {
            show();
        }
    }

    public void hideProgressDialog() {
        // Hiding a dialog that is not showing is a no-op.
        if (isShowing()) {
            dismiss();
        }
    }
}
