package com.fenvilin.pt.delivery;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom date picker with year, month and day wheels. setRange limits the years, setTime sets
 * the date shown, setCyclic lets the wheels wrap around. Confirm hands the chosen date to the
 * OnDateSelectedListener and closes the dialog.
 */
public class DatePickerDialog extends Dialog {

    public enum Mode {
        YEAR_MONTH_DAY
    }

    private final Mode mode;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final TextView titleView;
    private OnDateSelectedListener onDateSelectedListener;

    public DatePickerDialog(Context context, Mode mode) {
        super(context, R.style.Dialog);
        this.mode = mode;
        setContentView(R.layout.dialog_date_picker);
        if (getWindow() != null) {
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(params);
        }
        titleView = findViewById(R.id.txt_datePicker_title);
        yearPicker = findViewById(R.id.picker_datePicker_year);
        monthPicker = findViewById(R.id.picker_datePicker_month);
        dayPicker = findViewById(R.id.picker_datePicker_day);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        NumberPicker.OnValueChangeListener updateDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(updateDays);
        monthPicker.setOnValueChangedListener(updateDays);
        Calendar now = Calendar.getInstance();
        // Runs before setTime because NumberPicker clamps setValue to its min and max. The year
        // wheel starts at 0, so setRange clamps it to the start year first.
        setRange(now.get(Calendar.YEAR) - 10, now.get(Calendar.YEAR) + 10);
        setTime(now.getTime());
        findViewById(R.id.btn_datePicker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_datePicker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDateSelectedListener != null) {
                    Calendar c = Calendar.getInstance();
                    c.clear();
                    // Calendar months count from 0, the picker's from 1. clear() above zeroes the
                    // time fields, so the date is at midnight.
                    c.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
                    onDateSelectedListener.onDateSelected(c.getTime());
                }
                dismiss();
            }
        });
    }

    public void setRange(int startYear, int endYear) {
        int current = yearPicker.getValue();
        yearPicker.setMinValue(startYear);
        yearPicker.setMaxValue(endYear);
        // Keeps the shown year inside the new range: with 2000–2010 and 2024 shown, the wheel
        // moves to 2010.
        yearPicker.setValue(Math.max(startYear, Math.min(endYear, current)));
        updateDayRange();
    }

    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) c.setTime(date);
        yearPicker.setValue(c.get(Calendar.YEAR));
        monthPicker.setValue(c.get(Calendar.MONTH) + 1);
        // Days are updated before the day is set, so a 31 is not clamped to the previous month's
        // shorter maximum. A null date shows today.
        updateDayRange();
        dayPicker.setValue(c.get(Calendar.DAY_OF_MONTH));
    }

    public void setCyclic(boolean cyclic) {
        yearPicker.setWrapSelectorWheel(cyclic);
        monthPicker.setWrapSelectorWheel(cyclic);
        dayPicker.setWrapSelectorWheel(cyclic);
    }

    public void setShowTitle(boolean show) {
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.onDateSelectedListener = listener;
    }

    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Day 1 is used so that set() cannot roll into the next month. February 2024 gives a
        // maximum of 29.
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayPicker.setMinValue(1);
        // When the maximum shrinks, NumberPicker pulls the selected day down with it: 31 becomes
        // 30 when April is chosen.
        dayPicker.setMaxValue(max);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }
}
