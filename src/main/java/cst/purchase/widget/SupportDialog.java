/*
 * Dialog for choosing whether pickup across the road is supported. onCreate, which runs on first
 * show, inflates the layout, finds the views, sets the root size, wires clicks and then applies
 * the incoming state. The choice is kept in selection. The two option labels overwrite it, and
 * confirm passes it to OnSupportSelectedListener before dismissing. The same listener type is also
 * used by BusinessStateDialog.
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

public class SupportDialog extends Dialog {

    private Context context;
    /**
     * Initial selection code: 1 preselects support, 2 preselects no support, and any other value
     * starts with nothing chosen.
     */
    private int state;//传进来的状态
    private ImageView supportIcon;
    private ImageView unsupportIcon;
    private TextView supportLabel;
    private TextView unsupportLabel;
    private LinearLayout rootLayout;
    /**
     * Label of the current choice. An empty string means nothing is chosen yet.
     */
    private String selection = "";
    private TextView confirmButton;
    /**
     * Must be set through setCallback before a non-empty confirm, because it is called without a
     * null check.
     */
    private OnSupportSelectedListener callback;

    private View.OnClickListener clickListener;

    public SupportDialog(Context context, int state) {
        super(context,R.style.quick_option_dialog);
        this.context = context;
        this.state = state;
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // A single listener handles both option labels and the confirm button by view id. Picking
        // an option shows its icon and hides the other, so at most one is visible.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.support:
                        selection = "支持";
                        unsupportIcon.setVisibility(View.INVISIBLE);
                        supportIcon.setVisibility(View.VISIBLE);
                        break;
                    case R.id.unsupport:
                        supportIcon.setVisibility(View.INVISIBLE);
                        unsupportIcon.setVisibility(View.VISIBLE);
                        selection = "不支持";
                        break;
                    case R.id.dialog_support_confirm_btn:
                        // With nothing chosen, a toast is shown and the dialog stays open.
                        // Otherwise the callback gets the label before dismissal.
                        if (selection.isEmpty()) {
                            Toast.makeText(context, "请选择是否支持道路对面取货", Toast.LENGTH_SHORT).show();
                        } else {
                            callback.onSupportSelected(selection);
                            dismiss();
                        }
                        break;
                }
            }
        };
        // Clicks are attached to the text labels, not to the icons.
        supportLabel.setOnClickListener(clickListener);
        unsupportLabel.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    /**
     * 初始化界面
     *
     **/
    private void applyInitialState() {
        // Applies the passed state after the listeners are bound. For example, state 1 shows the
        // support icon and fills selection, so confirm works without a tap.
        if (state == 1) {
            selection = "支持";
            unsupportIcon.setVisibility(View.INVISIBLE);
            supportIcon.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            supportIcon.setVisibility(View.INVISIBLE);
            unsupportIcon.setVisibility(View.VISIBLE);
            selection = "不支持";
        } else {
            unsupportIcon.setVisibility(View.INVISIBLE);
            supportIcon.setVisibility(View.INVISIBLE);
            selection = "";
        }
    }

    public void setCallback(OnSupportSelectedListener callback) {
        this.callback = callback;
    }

    /**
     * Receives the chosen label string. BusinessStateDialog uses this interface as well.
     */
    public interface OnSupportSelectedListener {
        void onSupportSelected(String support);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_support);

        rootLayout = (LinearLayout) findViewById(R.id.dialog_support_view);
        supportLabel = (TextView) findViewById(R.id.support);
        unsupportLabel = (TextView) findViewById(R.id.unsupport);
        confirmButton = (TextView) findViewById(R.id.dialog_support_confirm_btn);
        supportIcon = (ImageView) findViewById(R.id.dialog_support_on);
        unsupportIcon = (ImageView) findViewById(R.id.dialog_unsupport_off);

        // Fixed at 175 dp tall, in pixels, and the full screen width.
        int height = DensityUtil.dip2px(175);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.getScreenWidth(), height);
        rootLayout.setLayoutParams(params);

        // Must follow the findViewById calls, because both methods use the view fields.
        bindClickListeners();
        applyInitialState();

    }
}
