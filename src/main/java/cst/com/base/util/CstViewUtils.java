/*
 * Static helpers that set a view to VISIBLE or GONE, and give an activity's next transition the
 * platform fade-in and fade-out animations.
 */
package cst.com.base.util;

import android.app.Activity;
import android.view.View;

/**
 * 视图工具：显示、隐藏、退出动画
 */
public final class CstViewUtils {

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * 关闭页面时的退出动画
     */
    public static void exitWithAnim(Activity activity) {
        // This takes effect only when called right after finish() or startActivity(); at any other
        // point the animations are not used.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
