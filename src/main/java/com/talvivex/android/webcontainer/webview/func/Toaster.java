/*
 * Shows short toasts through the application context, so the toast does not hold an Activity. Both
 * methods behave the same and ignore a null context.
 */
package com.talvivex.android.webcontainer.webview.func;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    public static void showToast(Context context, String text) {
        if (context != null) {
            Toast t = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            t.show();
        }
    }

    public static void showShortToast(Context context, String text) {
        if (context != null) {
            Toast t = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            t.show();
        }
    }
}
