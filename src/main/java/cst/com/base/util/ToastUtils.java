/*
 * Shares one Toast across all calls so that a new message replaces the current text rather than
 * stacking another toast.
 */
package cst.com.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * description: 统一管理Toast 封装 避免多个Toast未消失就弹出
 */

public final class ToastUtils {

    /**
     * 复用的Toast实例
     */
    private static Toast toast = null;


    /**
     * 短时间的显示Toast
     *
     * @param context
     * @param message
     */
    public static void showShort(Context context, String message) {
        showToast(context, message, false);
    }


    /**
     * 显示Toast，duration 为 true 时长时间显示
     */
    public static void showToast(Context context, String message, boolean duration) {
        // The first call creates the toast with its context. Later calls keep that instance and
        // only replace the text and duration before showing it again.
        if (toast == null) {
            toast = Toast.makeText(context, message, duration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(duration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
