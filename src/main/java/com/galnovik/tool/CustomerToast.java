/*
 * One static Toast slot: each call cancels the previous toast so only the newest text shows.
 */
package com.galnovik.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts that replace each other instead of queueing up.
 */
public class CustomerToast {
    private static Toast toast;

    public static void showToast(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        // Uses the application context so the static field keeps no activity alive.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
