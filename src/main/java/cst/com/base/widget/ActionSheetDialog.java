/*
 * Builds a bottom-anchored sheet of tappable text rows with a cancel row, in a full-width dialog.
 * The caller must construct it, call build() to create the dialog and find its views, and then
 * call addItem any number of times. Items are only stored until show() turns each one into a
 * styled TextView, so build() must run before show(), setCancelable or setCanceledOnTouchOutside.
 * Tapping a row reports its 1-based position to that row's listener and then dismisses the sheet.
 */
package cst.com.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cst.com.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的Dialog
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView cancelView;
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    private boolean hasCancelButton = false;
    /**
     * Created lazily by the first addItem, so it stays null while no item has been added.
     */
    private List<SheetItem> itemList;

    /**
     * Cached once in the constructor and read for the sheet's minimum width and for the row-area
     * height cap.
     */
    private Display display;

    public ActionSheetDialog(Context context) {
        this.context = context;

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the layout and creates the dialog, which every later method uses through the dialog
     * field.
     */
    @SuppressWarnings("deprecation")
    public ActionSheetDialog build() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.cst_widget_sheet_dialog, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        cancelView = (TextView) view.findViewById(R.id.txt_cancel);
        // The listener reads the dialog field only on click, which happens after it is assigned
        // below.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.Cst_Style_ActionSheetDialog);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Left and bottom gravity with zero x and y offsets pins the window to the bottom-left
        // corner of the screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    /**
     * Only records the item; no view exists until show(). A null color falls back to blue when the
     * row is built.
     */
    public ActionSheetDialog addItem(String itemText, SheetColor itemColor, OnSheetItemClickListener listener) {
        if (itemList == null) {
            itemList = new ArrayList<SheetItem>();
        }
        itemList.add(new SheetItem(itemText,itemColor,listener));
        return this;
    }

    private void addItemViews() {
        // With no items the row area stays empty, and only the title and cancel row remain.
        if (itemList == null || itemList.size() <= 0)
            return;
        int len = itemList.size();
        // 添加条目过多的时候控制高度
        if(len >= 7){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            params.height = display.getHeight() / 2;
            scrollView.setLayoutParams(params);
        }
        // The counter runs from 1, so the first row reports which == 1 to its listener.
        for (int i = 1; i <= len; i++) {
            SheetItem item = this.itemList.get(i - 1);
            final String strItem = item.name;
            final SheetColor color = item.color;
            final OnSheetItemClickListener listener = item.listener;
            final int index = i;
            TextView textView = new TextView(context);
            textView.setText(strItem);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);

            // 背景图片
            if (len == 1) {
                if (hasCancelButton) {
                    textView.setBackgroundResource(R.drawable.cst_actionsheet_bottom_selector);
                } else {
                    textView.setBackgroundResource(R.drawable.cst_actionsheet_single_selector);
                }
            } else {
                if (hasCancelButton) {
                    if (i >= 1 && i < len) {
                        textView.setBackgroundResource(R.drawable.cst_actionsheet_middle_selector);
                    } else {
                        textView.setBackgroundResource(R.drawable.cst_actionsheet_bottom_selector);
                    }
                } else {
                    if (i == 1) {
                        textView.setBackgroundResource(R.drawable.cst_actionsheet_top_selector);
                    } else if (i < len) {
                        textView.setBackgroundResource(R.drawable.cst_actionsheet_middle_selector);
                    } else {
                        textView.setBackgroundResource(R.drawable.cst_actionsheet_bottom_selector);
                    }
                }
            }

            // 字体颜色
            if (color == null) {
                textView.setTextColor(
                        Color.parseColor(SheetColor.Blue.getHexColor()));
            } else {
                textView.setTextColor(Color.parseColor(color
                        .getHexColor()));
            }

            // 高度
            float scale = context.getResources().getDisplayMetrics().density;
            int height = (int) (45 * scale + 0.5f);
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height));

            // 点击事件
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(index);
                    dialog.dismiss();
                }
            });

            contentLayout.addView(textView);
        }
    }

    /**
     * Row views are created here, so items added after build() still appear.
     */
    public void show() {
        addItemViews();
        dialog.show();
    }

    /**
     * 设置取消的时候时候能返回
     */
    public ActionSheetDialog setCancelable(boolean cancel) {
        // Forwards to the dialog that build() created.
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 设置取消的时候是否能点击外部
     */
    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * which is the 1-based position of the tapped row in add order.
     */
    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetColor {
        /**
         * Each value holds a #RRGGBB string that is passed to Color.parseColor when a row is
         * styled.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private String hexColor;

        SheetColor(String hexColor) {
            this.hexColor = hexColor;
        }

        public String getHexColor() {
            return hexColor;
        }
    }

    /**
     * A non-static inner class that holds one row's text, color and listener until show() builds
     * its view.
     */
    public class SheetItem {
        String name;
        OnSheetItemClickListener listener;
        SheetColor color;

        public SheetItem(String name, SheetColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }
}
