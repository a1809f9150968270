/*
 * Shows a toast through the application context, so callers need no Context of their own.
 */
package com.ralmerio.onekey.util;

import android.widget.Toast;

import com.ralmerio.onekey.OneKeyApplication;

public class ToastUtils {

    public static void show(String message, int duration) {
        Toast.makeText(OneKeyApplication.getContext(), message, duration).show();
    }
}
