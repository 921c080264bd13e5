/*
 * Stand-in for Umeng's ToastUtil (social SDK), which no registry serves: only the call the app makes,
 * showing the text as a short toast.
 */
package com.umeng.socialize.facebook.controller.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
