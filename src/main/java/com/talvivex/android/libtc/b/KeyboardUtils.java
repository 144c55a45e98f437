/*
 * Hides the soft keyboard for the window that holds a given view; a null view does nothing.
 */
package com.talvivex.android.libtc.b;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view supplies the window token that the input method is attached to.
        if (view != null) {
            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
