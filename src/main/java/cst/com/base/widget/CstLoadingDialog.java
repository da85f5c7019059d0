/*
 * Shows a centered modal dialog with a loading view and an optional message, sized in dp and
 * converted to pixels by screen density. The loading view starts when the dialog is built and on
 * each show, and stops on cancel and dismiss, so reopening the same dialog restarts it.
 */
package cst.com.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cst.com.base.R;
import cst.com.base.util.CstViewUtils;

public class CstLoadingDialog extends Dialog {

    private TextView messageView;
    private CstLoadingView loadingView;
    private Context context;

    public CstLoadingDialog(Context context, int width, int height, int layoutResID, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setContentView(layoutResID);
        // The layout must contain cst_view_loading, because cancel, dismiss and show use
        // loadingView without a null check.
        loadingView = (CstLoadingView) findViewById(R.id.cst_view_loading);
        loadingView.start();
        messageView = (TextView) findViewById(R.id.cst_text_loading);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float density = getScreenDensity(context);
        // Sizes are in dp: the default 150 by 80 at density 2 becomes 300 by 160 pixels.
        lp.width = (int) (width * density);
        lp.height = (int) (height * density);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public CstLoadingDialog(Context context, String message) {
        this(context, 150, 80, R.layout.cst_widget_load_dialog, R.style.Cst_Style_Load_dialog);
        setCanceledOnTouchOutside(false);
        setMessage(message);
    }

    private float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
            // A null or empty message hides the text view, so only the loading view remains.
            if (message != null && !message.isEmpty()) {
                CstViewUtils.show(messageView);
            } else {
                CstViewUtils.hide(messageView);
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        loadingView.stop();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        loadingView.stop();
    }

    @Override
    public void show() {
        // The context must be an Activity or this cast fails. Showing is skipped while that
        // Activity is finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            loadingView.start();
            super.show();
        }
    }
}
