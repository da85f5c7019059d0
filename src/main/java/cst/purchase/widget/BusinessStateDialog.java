/*
 * Dialog for picking an open or a closed business status and confirming it. onCreate runs when the
 * dialog is first shown: it inflates the layout, finds the views, sizes the root, wires clicks,
 * then applies the incoming state. The current choice lives in status. The two option rows
 * overwrite it, and the confirm button hands it to the callback from setCallback, which reuses
 * SupportDialog's listener type.
 */
package cst.purchase.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cst.purchase.R;

import org.xutils.common.util.DensityUtil;

public class BusinessStateDialog extends Dialog {

    private Context context;
    /**
     * Initial selection code: 1 preselects open, 2 preselects closed, and any other value leaves
     * both unselected.
     */
    private int state;//传进来的bs状态
    private ImageView openIcon;
    private ImageView closeIcon;
    private LinearLayout openLayout;
    private LinearLayout closeLayout;
    private TextView closeLabel;
    private TextView openLabel;
    private LinearLayout rootLayout;
    /**
     * Label of the current choice. An empty string means nothing is chosen yet, which keeps the
     * dialog open on confirm.
     */
    private String status = "";
    private TextView confirmButton;
    /**
     * Must be set through setCallback before confirm is tapped, because the confirm branch calls
     * it without a null check.
     */
    private SupportDialog.OnSupportSelectedListener callback;

    private View.OnClickListener clickListener;

    public BusinessStateDialog(Context context, int state) {
        super(context,R.style.quick_option_dialog);
        this.context = context;
        this.state = state;
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // One listener serves both option rows and the confirm button, told apart by view id. Each
        // option shows its own check icon and hides the other, so at most one icon is visible.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_open:
                        status = "营业中";
                        openIcon.setVisibility(View.VISIBLE);
                        closeIcon.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.ll_close:
                        openIcon.setVisibility(View.INVISIBLE);
                        closeIcon.setVisibility(View.VISIBLE);
                        status = "歇业中";
                        break;
                    case R.id.dialog_confirm_btn:
                        callback.onSupportSelected(status);
                        // An empty status shows a toast and leaves the dialog open; any chosen
                        // status dismisses it.
                        if (status.isEmpty()) {
                            Toast.makeText(context, "请选择营业状态", Toast.LENGTH_SHORT).show();
                        } else {
                            dismiss();
                        }
                        break;
                }
            }
        };
        openLayout.setOnClickListener(clickListener);
        closeLayout.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    /**
     * 初始化界面
     *
     **/
    private void applyInitialState() {
        // Mirrors the click handler so the dialog opens with the passed state already checked. For
        // example, state 2 shows only the closed icon and fills status, so confirm can dismiss at
        // once.
        if (state == 1) {
            status = "营业中";
            openIcon.setVisibility(View.VISIBLE);//可见
            closeIcon.setVisibility(View.INVISIBLE);//不可见
        } else if (state == 2) {
            openIcon.setVisibility(View.INVISIBLE);
            closeIcon.setVisibility(View.VISIBLE);
            status = "歇业中";
        } else {
            openIcon.setVisibility(View.INVISIBLE);
            closeIcon.setVisibility(View.INVISIBLE);
            status = "";
        }
    }

    public void setCallback(SupportDialog.OnSupportSelectedListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.business_state);

        rootLayout = (LinearLayout) findViewById(R.id.dialog_bs);
        openLayout = (LinearLayout) findViewById(R.id.ll_open);
        closeLayout = (LinearLayout) findViewById(R.id.ll_close);
        closeIcon = (ImageView) findViewById(R.id.dialog_iv_bussiness_off);
        openIcon = (ImageView) findViewById(R.id.dialog_bussiness_on);
        openLabel = (TextView) findViewById(R.id.business_open);
        closeLabel = (TextView) findViewById(R.id.business_close);
        confirmButton = (TextView) findViewById(R.id.dialog_confirm_btn);

        // The root is fixed at 180 dp tall, converted to pixels, and at the full screen width.
        int height = DensityUtil.dip2px(180);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.getScreenWidth(), height);
        rootLayout.setLayoutParams(params);

        // Runs only after the findViewById calls above, because both methods dereference the view
        // fields.
        bindClickListeners();
        applyInitialState();

    }
}
