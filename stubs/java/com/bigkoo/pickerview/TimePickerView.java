/*
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, 2.x API): a small
 * dialog at the bottom of the screen with a year and a month NumberPicker (the only type the app
 * uses is YEAR_MONTH), a cancel and a confirm button. Confirm passes the first day of the chosen
 * month (00:00, local time) to OnTimeSelectListener.onTimeSelect and dismisses. It starts on the
 * current month.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int START_YEAR = 1990;
    private static final int END_YEAR = 2100;

    private final Context context;
    private final Dialog dialog;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));
        Button cancel = button("取消");
        Button confirm = button("确定");
        View gap = new View(context);
        buttons.addView(cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buttons.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        buttons.addView(confirm, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(START_YEAR);
        yearPicker.setMaxValue(END_YEAR);
        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = String.format(java.util.Locale.US, "%02d", i + 1);
        }
        monthPicker.setDisplayedValues(months);
        wheels.addView(yearPicker);
        wheels.addView(label("年"));
        wheels.addView(monthPicker);
        wheels.addView(label("月"));
        root.addView(wheels, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Calendar now = Calendar.getInstance();
        yearPicker.setValue(Math.max(START_YEAR, Math.min(END_YEAR, now.get(Calendar.YEAR))));
        monthPicker.setValue(now.get(Calendar.MONTH) + 1);
        setCyclic(true);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1, 0, 0, 0);
                dialog.dismiss();
                if (listener != null) {
                    listener.onTimeSelect(chosen.getTime());
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private Button button(String text) {
        Button b = new Button(context);
        b.setText(text);
        b.setBackgroundColor(Color.TRANSPARENT);
        b.setTextColor(Color.rgb(0x05, 0x7D, 0xFF));
        return b;
    }

    private TextView label(String text) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextColor(Color.BLACK);
        t.setPadding(8, 0, 24, 0);
        return t;
    }

    /** Whether the wheels wrap around (from December back to January, and so on). */
    public void setCyclic(boolean cyclic) {
        yearPicker.setWrapSelectorWheel(cyclic);
        monthPicker.setWrapSelectorWheel(cyclic);
    }

    /** Whether back and a tap outside dismiss the dialog (without a callback). */
    public TimePickerView setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
