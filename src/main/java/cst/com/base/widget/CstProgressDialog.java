/*
 * Shows a centered modal dialog with a numeric progress bar and an optional message, sized in dp
 * like the loading dialog but 150 by 150 by default. Callers set the maximum with setMax and then
 * push values through setProgress. Both calls do nothing if the layout has no cst_view_progress
 * view.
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

public class CstProgressDialog extends Dialog {

    private TextView messageView;
    private CstNumberProgressBar progressBar;
    private Context context;

    public CstProgressDialog(Context context, int width, int height, int layoutResID, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setContentView(layoutResID);
        progressBar = (CstNumberProgressBar) findViewById(R.id.cst_view_progress);
        // The message view uses the same cst_text_loading id as the loading dialog's message view.
        messageView = (TextView) findViewById(R.id.cst_text_loading);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float density = getScreenDensity(context);
        // Width and height are scaled by density: 150 dp at density 3 gives 450 pixels.
        lp.width = (int) (width * density);
        lp.height = (int) (height * density);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public CstProgressDialog(Context context, String message) {
        this(context, 150, 150, R.layout.cst_widget_progress_dialog, R.style.Cst_Style_Load_dialog);
        setCanceledOnTouchOutside(false);
        setMessage(message);
    }

    private float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public void setProgress(int currentProgress) {
        if (progressBar != null) {
            progressBar.setProgress(currentProgress);
        }
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
            // Null or empty text hides the message view instead of leaving a blank line.
            if (message != null && !message.isEmpty()) {
                CstViewUtils.show(messageView);
            } else {
                CstViewUtils.hide(messageView);
            }
        }
    }

    public void setMax(int count) {
        if (progressBar != null) {
            progressBar.setMax(count);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        // The context must be an Activity for this cast to succeed. Nothing is shown once that
        // Activity is finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            super.show();
        }
    }
}
