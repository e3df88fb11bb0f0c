package cn.brilelix.goa.utils;

import android.widget.Toast;

import cn.brilelix.goa.App;

/**
 * Toasts on the application context. Call on the main thread.
 */
public class ToastUtils {

    public static void showShort(CharSequence msg) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(CharSequence msg) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
