/*
 * Two-tab header whose left and right tabs are clickable areas, each holding a text and an
 * underline view. Clicking an area marks its text and underline selected, clears the other tab,
 * and reports index 0 or 1 to the listener if one is set. setDefPos selects a tab without
 * notifying the listener. onMeasure resizes each underline to its text's current width before the
 * normal measure pass.
 */
package cst.purchase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cst.purchase.R;

public class SwichTab extends LinearLayout implements View.OnClickListener {

    private TextView pendingTreatmentText, allOrdersText;
    /**
     * Underline views whose selected state marks the active tab. Their size is reset in onMeasure.
     */
    private View pendingTreatmentBottom, allOrdersBottom;
    private Context context;
    private OnTabClickListener switchListener;
    private RelativeLayout pendingTreatmentView, allOrdersView;

    public SwichTab(Context context) {
        super(context);
        this.initView(context);
    }

    public SwichTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SwichTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Only 0 (left) and 1 (right) change anything. Any other index leaves both tabs as they are.
     */
    private void selectTab(int currentTab) {
        switch (currentTab) {
            case 0:
                pendingTreatmentText.setSelected(true);
                allOrdersText.setSelected(false);
                pendingTreatmentBottom.setSelected(true);
                allOrdersBottom.setSelected(false);
                break;
            case 1:
                pendingTreatmentText.setSelected(false);
                allOrdersText.setSelected(true);
                pendingTreatmentBottom.setSelected(false);
                allOrdersBottom.setSelected(true);
                break;
        }
    }

    private void initView(Context context) {

        this.context = context;
        // Passing this as the root attaches the inflated layout as this view's children, so the
        // fields below are found inside it.
        View swichTabView = LayoutInflater.from(context).inflate(R.layout.layout_switchtab, this);//加载界面布局文件
       this.pendingTreatmentText = (TextView) swichTabView.findViewById(R.id.pending_treatment);//获取待处理文本控件
        this.allOrdersText = (TextView) swichTabView.findViewById(R.id.all_orders);//获取所有订单文本控件
        this.pendingTreatmentView = (RelativeLayout) swichTabView.findViewById(R.id.pending_treatment_view);//获取待处理点击区域
        this.allOrdersView = (RelativeLayout) swichTabView.findViewById(R.id.all_orders_view);//获取所有订单点击区域
        this.pendingTreatmentBottom = swichTabView.findViewById(R.id.pending_treatment_bottom);//显示选中
        this.allOrdersBottom = swichTabView.findViewById(R.id.all_orders_bottom);
        this.pendingTreatmentView.setOnClickListener(this);
        this.allOrdersView.setOnClickListener(this);
    }

    /**
     * 设置标题
     */
    public void setTabTitles(String left, String right) {
        // Null titles are shown as empty text.
        pendingTreatmentText.setText(left == null ? "" : left);
        allOrdersText.setText(right == null ? "" : right);
    }

    @Override
    public void onClick(View v) {
        // The ids are the two RelativeLayout click areas registered in initView. Selection is
        // updated before the listener runs, and a null listener is skipped.
        switch (v.getId()) {
            case R.id.pending_treatment_view:
                selectTab(0);
                if (switchListener != null) {
                    switchListener.onTabSelected(0);
                }
                break;
            case R.id.all_orders_view:
                selectTab(1);
                if (switchListener != null) {
                    switchListener.onTabSelected(1);
                }
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getWidth is 0 until the text has been laid out. Before then both underlines keep the
        // sizes from the layout file.
        int leftTextWidth = pendingTreatmentText.getWidth();
        int rightTextWidth = allOrdersText.getWidth();
        if (leftTextWidth > 0 && pendingTreatmentBottom != null) {
            // The underline is the text width plus 10 px wide and 3 px tall, centred at the bottom
            // of its area. Example: text 120 px wide gives a 130 × 3 px line.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(leftTextWidth + 10, 3);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pendingTreatmentBottom.setLayoutParams(layoutParams);
        }
        if (rightTextWidth > 0 && allOrdersBottom != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rightTextWidth + 10, 3);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            allOrdersBottom.setLayoutParams(layoutParams);
        }
        // Called after the params change so this measure pass uses the new underline sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets the shown tab without calling the listener, for example to restore a starting tab.
     */
    public void setDefPos(int currentTab) {
        selectTab(currentTab);
    }

    public void setOnTabClickListener(OnTabClickListener switchListener) {
        this.switchListener = switchListener;
    }

    public interface OnTabClickListener {
        void onTabSelected(int currentTab);
    }

}
