/*
 * Shows a short toast through the context that App stores in onCreate, so any class can call it
 * without holding a Context.
 */
package cn.cd100.promotionassistant.tools.utils;

import android.widget.Toast;

public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
