/*
 * Shows a bottom dialog of five NumberPickers for year, month, day, hour and minute, held inside
 * the start and end times given to the constructor. setValues fills the pickers from a Calendar,
 * and updateRanges then narrows each field by the ones before it; every picker change runs
 * updateRanges again. The OK button builds a Calendar from the picker values in getSelected and
 * passes it, formatted, to the ResultHandler.
 */
package com.soltelor.ljy.frame.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框. Start and end times are "yyyy-MM-dd HH:mm"; only times between them can be
 * picked, and the choice goes to ResultHandler.handle as "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final ResultHandler handler;
    /**
     * startTime and endTime are set only in the constructor and bound every picker range.
     */
    private final Calendar startTime = Calendar.getInstance();
    private final Calendar endTime = Calendar.getInstance();
    private final Dialog dialog;
    private final NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;
    /**
     * Whether the pickers wrap around; it starts true and is reapplied by updateRanges and
     * setRange.
     */
    private boolean loop = true;

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.handler = handler;
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT, Locale.CHINA);
        try {
            startTime.setTime(sdf.parse(startDate));
            endTime.setTime(sdf.parse(endDate));
        } catch (ParseException e) {
            // A bad start or end string fails construction with IllegalArgumentException rather
            // than leaving the range unset.
            throw new IllegalArgumentException("date format must be " + FORMAT, e);
        }

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        yearPicker = addPicker(context, pickers);
        monthPicker = addPicker(context, pickers);
        dayPicker = addPicker(context, pickers);
        hourPicker = addPicker(context, pickers);
        minutePicker = addPicker(context, pickers);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button ok = new Button(context);
        ok.setText("确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // The buttons go above the pickers, cancel on the left, each taking half the width.
        root.addView(buttons);
        root.addView(pickers);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // The dialog sits at the bottom of the screen, full width, and slides like the soft
        // keyboard.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(android.R.style.Animation_InputMethod);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden hour and minute pickers still hold values, so the result always has a
                // time part.
                CustomDatePicker.this.handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(getSelected().getTime()));
                dialog.dismiss();
            }
        });

        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Any field change can shrink the later ranges; for example, leaving the end month
                // changes the days from ending at the end day to ending at the month's last day.
                updateRanges();
            }
        };
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        dayPicker.setOnValueChangedListener(onChange);
        hourPicker.setOnValueChangedListener(onChange);
        minutePicker.setOnValueChangedListener(onChange);
        // Until show() is called, the pickers sit at the end time.
        setValues(endTime);
    }

    private NumberPicker addPicker(Context context, LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        // Blocks focus on the picker's text field, so values change by scrolling rather than
        // typing.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * 打开选择器，定位到 time ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd"); a time outside the range is
     * moved to its nearer end, and text that is no date opens at the end time.
     */
    public void show(String time) {
        Calendar selected = Calendar.getInstance();
        selected.setTime(endTime.getTime());
        for (String format : new String[]{FORMAT, "yyyy-MM-dd"}) {
            try {
                // The full format is tried first; a date-only string makes it fail and then parses
                // on the second try at 00:00.
                selected.setTime(new SimpleDateFormat(format, Locale.CHINA).parse(time));
                break;
            } catch (ParseException e) {
                // try the next format
            }
        }
        setValues(selected);
        dialog.show();
    }

    /** 是否显示时和分 */
    public void showSpecificTime(boolean show) {
        hourPicker.setVisibility(show ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 是否允许循环滚动 */
    public void setIsLoop(boolean isLoop) {
        this.loop = isLoop;
        // Reapplies wrapping to all pickers now rather than at the next change.
        updateRanges();
    }

    /** 是否允许点击屏幕或物理返回键关闭 */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /** 弹出和关闭时是否有动画 */
    public void setCanShowAnim(boolean canShowAnim) {
        // Zero clears the window animation, so the dialog appears without one.
        dialog.getWindow().setWindowAnimations(canShowAnim ? android.R.style.Animation_InputMethod : 0);
    }

    private Calendar getSelected() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds so only the five picked fields count; the month
        // is the picker value minus one because Calendar months start at 0.
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
                hourPicker.getValue(), minutePicker.getValue());
        return c;
    }

    private void setValues(Calendar time) {
        // Clamps to the range: with a start in 2020, for example, a time in 2019 opens at the
        // start time. The chosen Calendar is only read, never changed.
        Calendar c = time.before(startTime) ? startTime : time.after(endTime) ? endTime : time;
        yearPicker.setMinValue(startTime.get(Calendar.YEAR));
        yearPicker.setMaxValue(endTime.get(Calendar.YEAR));
        yearPicker.setValue(c.get(Calendar.YEAR));
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(c.get(Calendar.MONTH) + 1);
        dayPicker.setMinValue(1);
        // Days are first allowed 1 to 31, and updateRanges cuts them to the real month length.
        dayPicker.setMaxValue(31);
        dayPicker.setValue(c.get(Calendar.DAY_OF_MONTH));
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setValue(c.get(Calendar.HOUR_OF_DAY));
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(c.get(Calendar.MINUTE));
        updateRanges();
    }

    /**
     * Narrows each field to what the fields before it allow: e.g. in the start year the months
     * begin at the start month, and the days end at the month's last day.
     */
    private void updateRanges() {
        int year = yearPicker.getValue();
        boolean atStart = year == startTime.get(Calendar.YEAR);
        boolean atEnd = year == endTime.get(Calendar.YEAR);
        // Worked trace with start 2020-03-15 08:30 and end 2021-02-10 18:00: in 2020 the months
        // run 3 to 12; in March 2020 the days run 15 to 31; on the 15th the hours run 8 to 23; at
        // 08 the minutes run 30 to 59.
        setRange(monthPicker, atStart ? startTime.get(Calendar.MONTH) + 1 : 1, atEnd ? endTime.get(Calendar.MONTH) + 1 : 12);

        int month = monthPicker.getValue();
        // atStart and atEnd stay true only while every earlier field equals its bound, so a middle
        // month frees the day, hour and minute ranges entirely.
        atStart = atStart && month == startTime.get(Calendar.MONTH) + 1;
        atEnd = atEnd && month == endTime.get(Calendar.MONTH) + 1;
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        // The real month length comes from the first of that month, e.g. 28 for February 2021 or
        // 29 for February 2020.
        int daysInMonth = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(dayPicker, atStart ? startTime.get(Calendar.DAY_OF_MONTH) : 1, atEnd ? endTime.get(Calendar.DAY_OF_MONTH) : daysInMonth);

        int day = dayPicker.getValue();
        atStart = atStart && day == startTime.get(Calendar.DAY_OF_MONTH);
        atEnd = atEnd && day == endTime.get(Calendar.DAY_OF_MONTH);
        setRange(hourPicker, atStart ? startTime.get(Calendar.HOUR_OF_DAY) : 0, atEnd ? endTime.get(Calendar.HOUR_OF_DAY) : 23);

        int hour = hourPicker.getValue();
        atStart = atStart && hour == startTime.get(Calendar.HOUR_OF_DAY);
        atEnd = atEnd && hour == endTime.get(Calendar.HOUR_OF_DAY);
        setRange(minutePicker, atStart ? startTime.get(Calendar.MINUTE) : 0, atEnd ? endTime.get(Calendar.MINUTE) : 59);

        // The year range is never narrowed here; only its wrapping follows loop.
        yearPicker.setWrapSelectorWheel(loop);
    }

    private void setRange(NumberPicker picker, int min, int max) {
        // NumberPicker moves its value inside the new bounds itself.
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(loop);
    }
}
