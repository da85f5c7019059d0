/*
 * Shows a titleless confirmation dialog at 90% of the screen width, with a left button and a right
 * button whose clicks go to a ConfirmListener. Back presses and outside touches cannot close it,
 * and the buttons do not dismiss it, so the listener must close it itself. The views are looked up
 * only in onCreate, which runs when the dialog is first shown. Until then, setTitleAndContent and
 * setButtonTexts find null fields and change nothing.
 */
package cst.com.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cst.com.base.R;

public class ConfirmDialog extends Dialog {
    TextView titleView;
    TextView contentView;
    Button leftButton;
    Button rightButton;
    ConfirmListener listener;

    public ConfirmDialog(Context context, ConfirmListener listener) {
        super(context);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        // The window feature has to be requested before any content is set, and onCreate sets the
        // content later.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.listener = listener;
    }


    private void setDialogWidth() {
        Display d = ((WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The width comes from the physical display, not from the parent; on a 1080 px wide screen
        // p.width is (int)(1080*0.9) = 972.
        p.width = (int) (d.getWidth() * 0.9);
        getWindow().setAttributes(p);
    }


    public void setTitleAndContent(String title, String content) {
        // Each view is checked on its own, so calls made before onCreate are ignored rather than
        // failing.
        if (titleView != null)
            titleView.setText(title);
        if (contentView != null)
            contentView.setText(content);
    }

    public void setButtonTexts(String leftText, String rightText) {
        if (leftButton != null)
            leftButton.setText(leftText);
        if (rightButton != null)
            rightButton.setText(rightText);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cst_widget_dialog);
        Button confirmBtn = (Button) findViewById(R.id.alert_dialog_confirm_btn);
        // The layout's single-button slot is hidden so that only the left/right pair is visible.
        confirmBtn.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.alert_dialog_title_tv);
        contentView = (TextView) findViewById(R.id.alert_dialog_content_tv);
        leftButton = (Button) findViewById(R.id.alert_dialog_left_btn);
        rightButton = (Button) findViewById(R.id.alert_dialog_right_btn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only forwards the click; the dialog stays open unless the listener closes it.
                listener.onLeftClick();

            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClick();
            }
        });
        // This runs after setContentView, once the window exists with its content, so the width is
        // not reset by it.
        setDialogWidth();
    }

    public interface ConfirmListener {
        void onLeftClick();

        void onRightClick();
    }
}
