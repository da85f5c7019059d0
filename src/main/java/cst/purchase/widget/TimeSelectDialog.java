/*
 * Shows two 24-hour time pickers side by side and reports the chosen range as one "HH:mm-HH:mm"
 * string. onCreate makes the content as wide as the screen and half its height plus 44 dp, and
 * gives each picker half the width. It then wires the confirm button and recolours the pickers'
 * number wheels. Confirm reads both pickers, pads each part to two digits, hands the string to the
 * listener and dismisses the dialog. No check is made that the end time follows the start time,
 * and setTimeSelectListener must be called before confirm is tapped.
 */
package cst.purchase.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import cst.purchase.R;

import java.lang.reflect.Field;

import org.xutils.common.util.DensityUtil;

/**
 * 时间控件
 */
public class TimeSelectDialog extends Dialog {
    /**
     * Kept for colour resources and the window service lookup.
     */
    private Context context;
    private LinearLayout contentLayout, startLayout, endLayout;
    private Button confirmButton;
    private View.OnClickListener confirmClickListener;
    private TimePicker startTimePicker,endTimePicker;
    private TimeSelectListener timeSelectListener;

    public interface TimeSelectListener {
        void onTimeSelected(String times);//此方法中返回选中的时间
    }

    public TimeSelectDialog(Context context) {
        super(context, R.style.quick_time_dialog);
        this.context = context;
    }
    /**
     * Depends on confirmButton, which is only assigned in onCreate, so it must run after that.
     */
    private void bindConfirmClick() {
        confirmClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only button_time is handled, and this listener is attached only to that button.
                switch (v.getId()) {
                    case R.id.button_time:
                        int startHour = startTimePicker.getCurrentHour();
                        int startMinute = startTimePicker.getCurrentMinute();
                        int endHour = endTimePicker.getCurrentHour();
                        int endMinute = endTimePicker.getCurrentMinute();
                        String startTime = "";
                        String endTime = "";
                        // The ternary yields a String or an int, and both are appended as text.
                        // For example, hour 9 becomes "09" and hour 14 stays "14".
                        startTime += startHour<10? "0"+startHour : startHour;
                        startTime = startTime + ":";
                        startTime += startMinute<10? "0"+startMinute  : startMinute;
                        startTime += "-";
                        endTime += endHour<10? "0"+endHour : endHour;
                        endTime = endTime + ":";
                        endTime += endMinute<10? "0"+endMinute : endMinute;
                        String timePeriod = "";
                        // For example, 9:05 to 17:30 gives "09:05-17:30", because startTime
                        // already ends with the dash.
                        timePeriod = startTime + endTime;
                        // Called with no null check.
                        timeSelectListener.onTimeSelected(timePeriod);//返回选中的时间
                        TimeSelectDialog.this.dismiss();
                        break;
                }

            }
        };
        confirmButton.setOnClickListener(confirmClickListener);
    }
    /**
     * For each child, it reads the picker's private wheel paint through reflection and recolours
     * it, recolours the child as an EditText, and repaints. Only the three reflection exceptions
     * are caught and logged, and the picker then keeps whatever colours it had.
     */
    private void tintNumberPicker(NumberPicker numberPicker) {
        final int count = numberPicker.getChildCount();
        final int color = context.getResources().getColor(R.color.cst_black);
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            try {
                // The field is looked up by name on the concrete picker class, so the lookup fails
                // if that class declares no such field.
                Field paintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                paintField.setAccessible(true);
                Paint paint = ((Paint) paintField.get(numberPicker));
                //设置中间字体颜色
                paint.setColor(color);
                //设置文本字体颜色
                ((EditText) child).setTextColor(color);
                // The wheel paint is used at draw time, so a redraw is needed for the new colour
                // to show.
                numberPicker.invalidate();
            } catch (NoSuchFieldException e) {
                Log.w("setColor", e);
            } catch (IllegalAccessException e) {
                Log.w("setColor", e);
            } catch (IllegalArgumentException e) {
                Log.w("setColor", e);
            }
        }
    }
    /**
     * Looks up the platform's hour, minute and amPm view ids and tints each one that is found as a
     * NumberPicker. Null checks skip any that this picker layout does not contain.
     */
    private void tintTimePicker(TimePicker timePicker) {
        final Resources system = Resources.getSystem();
        final int hourNumberPickerId = system.getIdentifier("hour", "id", "android");
        final int minuteNumberPickerId = system.getIdentifier("minute", "id", "android");
        final int ampmNumberPickerId = system.getIdentifier("amPm", "id", "android");

        final NumberPicker hourPicker = (NumberPicker) timePicker.findViewById(hourNumberPickerId);
        final NumberPicker minutePicker = (NumberPicker) timePicker.findViewById(minuteNumberPickerId);
        // Since Android 5 the am/pm control of a spinner TimePicker is a Button, not a picker.
        final View ampmView = timePicker.findViewById(ampmNumberPickerId);
        // The instanceof check also yields null when no view is found.
        final NumberPicker ampmPicker = ampmView instanceof NumberPicker ? (NumberPicker) ampmView : null;

        if (hourPicker != null) {
            tintNumberPicker(hourPicker);
        }
        if (minutePicker != null) {
            tintNumberPicker(minutePicker);
        }
        if (ampmPicker != null) {
            tintNumberPicker(ampmPicker);
        }
    }
    /**
     * 设置TimeSelectLisetener
     * @param timeSelectListener TimeSelectLisetener
     */
    public void setTimeSelectListener(TimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_selector);
        contentLayout = (LinearLayout) findViewById(R.id.ll_wrap);
        startLayout = (LinearLayout) findViewById(R.id.ll_start);
        endLayout = (LinearLayout) findViewById(R.id.ll_end);

        // The cast assumes the content layout sits inside a LinearLayout.
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        startTimePicker = (TimePicker) findViewById(R.id.time_select_start);
        endTimePicker = (TimePicker) findViewById(R.id.time_select_end);
        confirmButton = (Button) findViewById(R.id.button_time);


        // In 24-hour mode, getCurrentHour returns 0 to 23, so the formatted range needs no am/pm
        // part.
        startTimePicker.setIs24HourView(true);
        endTimePicker.setIs24HourView(true);

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width_screen = manager.getDefaultDisplay().getWidth();
        int height_screen = manager.getDefaultDisplay().getHeight();
        contentParams.width = width_screen;
        // Integer arithmetic. For example, a 1920 px tall display gives 960 plus dip2px(44).
        contentParams.height = height_screen * 1 / 2 + DensityUtil.dip2px(44);

        contentLayout.setLayoutParams(contentParams);

        LinearLayout.LayoutParams start_param = (LinearLayout.LayoutParams) startLayout.getLayoutParams();
        // Each half takes half the screen width, for example 540 px of 1080.
        start_param.width = width_screen/2;
        start_param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        startLayout.setLayoutParams(start_param);
        LinearLayout.LayoutParams end_param = (LinearLayout.LayoutParams) endLayout.getLayoutParams();
        end_param.width = width_screen/2;
        end_param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        endLayout.setLayoutParams(end_param);

        bindConfirmClick();

        // Runs after setContentView, so the pickers' inner number wheels already exist to be
        // found.
        tintTimePicker(startTimePicker);
        tintTimePicker(endTimePicker);


    }
}
